package com.evteria.knights.ui.register.model;

/**
 * One row of the country code list: type 1 is an index header (its name is the index letter),
 * type 2 a country with its dialling code.
 */
public class CountryCode {
    private int type;
    private String name;
    private String code;

    public CountryCode(int type, String name, String code) {
        this.type = type;
        this.name = name;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getLetter() {
        return type == 1 ? name : null;
    }
}
