/*
 * Section header row with a title, action link and extra text. It is built either from a header
 * proto or with a fixed localized title, and counts as empty when the title is null or blank.
 */
package com.evteria.knights.ui.homepage.feed;

import android.text.TextUtils;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.proto.ChannelProto;

public class SectionHeaderItem extends ListItem {
    private String title;
    private String actionUrl;
    private String extra;

    public SectionHeaderItem(ChannelProto.SectionHeaderData data) {
        if (data != null) {
            title = data.getTitle();
            actionUrl = data.getActionUrl();
            extra = data.getExtra();
            // The topic id is stored through setCount and read back by getTopicId. This
            // constructor leaves the view type unset.
            setCount(data.getTopicId());
        }
    }

    public SectionHeaderItem() {
        setType(ItemViewType.TYPE_TITLE);
        // Requires the application context to be available when called.
        title = KnightsApp.getAppContext().getResources().getString(R.string.video_comprehensive_title);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(title);
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
