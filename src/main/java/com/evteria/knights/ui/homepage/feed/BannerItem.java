/*
 * Wraps a banner proto's action URL as a list row. The row counts as empty when that URL is null
 * or blank; the constructor never sets a view type.
 */
package com.evteria.knights.ui.homepage.feed;

import android.text.TextUtils;

import com.evteria.knights.proto.ChannelProto;

public class BannerItem extends ListItem {
    private String actionUrl;

    public BannerItem(ChannelProto.BannerData data) {
        if (data != null) {
            actionUrl = data.getActionUrl();
        }
    }

    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(actionUrl);
    }
}
