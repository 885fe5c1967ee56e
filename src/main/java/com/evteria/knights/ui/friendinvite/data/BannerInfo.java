/*
 * Copies a banner protocol message into a plain holder of id, icon, action URL and status, read
 * straight from the message getters.
 */
package com.evteria.knights.ui.friendinvite.data;

import com.evteria.knights.proto.BannerInfoProto;

/**
 * Banner信息
 */

public class BannerInfo {
    private int bannerId;
    private String icon;
    private String actionUrl;
    private int status;

    /**
     * A null message gives null rather than an empty banner.
     */
    public static BannerInfo fromProto(BannerInfoProto.BannerInfo bannerInfo) {
        BannerInfo banner = null;
        if (bannerInfo != null) {
            banner = new BannerInfo();
            banner.bannerId = bannerInfo.getBannerId();
            banner.icon = bannerInfo.getIcon();
            banner.actionUrl = bannerInfo.getActionUrl();
            banner.status = bannerInfo.getStatus();
        }
        return banner;
    }
}
