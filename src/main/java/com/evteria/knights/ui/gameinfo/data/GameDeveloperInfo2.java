/*
 * Reads developer details from a JSON object in one of two layouts, chosen by the op argument.
 */
package com.evteria.knights.ui.gameinfo.data;

import org.json.JSONObject;

public class GameDeveloperInfo2 {
    private int id;
    private String title;
    private String logo;
    private String countryFlag;//旗帜
    private String countryName;//国家
    private String productInfo;//游戏其他信息

    /**
     * op 0 reads the full record, with lowercase keys countryflag and countryname beside camelCase
     * productInfo; any other op reads only name into title. A null object leaves the strings null
     * and id at 0, while missing keys give optString's empty string and optInt's 0.
     */
    public GameDeveloperInfo2(int op, JSONObject jsonObject) {
        if (jsonObject != null) {
            if (op == 0) {
                id = jsonObject.optInt("id");
                title = jsonObject.optString("title");
                logo = jsonObject.optString("logo");
                countryFlag = jsonObject.optString("countryflag");
                countryName = jsonObject.optString("countryname");
                productInfo = jsonObject.optString("productInfo");
            } else {
                title = jsonObject.optString("name");
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProductInfo() {
        return productInfo;
    }
}
