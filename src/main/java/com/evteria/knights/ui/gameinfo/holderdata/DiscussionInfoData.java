/*
 * Builds a discussion summary item from a ViewpointInfo by copying its title, author, like count,
 * creation time and ids. It then walks the mixed content rows to pick a first text and a second
 * piece of content. The fields are filled only by fromViewpoint and read back through the getters
 * by the holder that shows the item.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import android.text.TextUtils;

import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.ContentRow;
import com.evteria.knights.ui.comment.data.Horizontal;
import com.evteria.knights.ui.comment.data.MixedContent;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.viewpoint.model.ViewpointType;

/**
 * 讨论的item
 */
public class DiscussionInfoData extends BaseHolderData {

    private String title;
    protected String viewpointId;
    private String firstText;
    private String secondText;
    private boolean secondIsVideo;
    private int owner;
    private int dataType;
    protected ViewpointType type;
    private User user;
    private int likeCount;
    private long time;

    public String getTitle() {
        return title;
    }

    public String getViewpointId() {
        return viewpointId;
    }

    public long getTime() {
        return time;
    }

    public String getSecondText() {
        return secondText;
    }

    public boolean isSecondIsVideo() {
        return secondIsVideo;
    }

    public int getDataType() {
        return dataType;
    }

    public User getUser() {
        return user;
    }

    public int getLikeCount() {
        return likeCount;
    }


    /**
     * Gives null when viewpointInfo is null or has no mixed content; otherwise it returns an item
     * even when no row matched, with firstText and secondText still null.
     */
    public static DiscussionInfoData fromViewpoint(ViewpointInfo viewpointInfo) {
        DiscussionInfoData itemData = new DiscussionInfoData();
        if (viewpointInfo != null) {
            itemData.type = ViewpointType.DISCUSSION_INFO;
            MixedContent mc = viewpointInfo.getMixedContent();
            if (mc != null) {
                itemData.title = viewpointInfo.getTitle();
                itemData.owner = viewpointInfo.getOwner();
                itemData.dataType = viewpointInfo.getDataType();
                itemData.viewpointId = viewpointInfo.getViewpointId();
                itemData.user = viewpointInfo.getUser();
                itemData.likeCount = viewpointInfo.getLikeCnt();
                itemData.time = viewpointInfo.getCreateTime();
                // Each field keeps the first item that fits, in row order. Content type 1 sets
                // firstText after trimming. The earlier of a type 3 or type 2 item sets
                // secondText, as the video URL with secondIsVideo true or as the plain content
                // with it false. For example, items of type 3, then 2, then 1 take the video URL
                // from the first item and the text from the last, and the type 2 item is skipped.
                for (int i = 0; i < mc.getRows().size(); i++) {
                    Horizontal horizontal = (Horizontal) mc.getRows().get(i);
                    for (int j = 0; j < horizontal.getItems().size(); j++) {
                        ContentRow item = (ContentRow) horizontal.getItems()
                                .get(j);
                        if (TextUtils.isEmpty(itemData.firstText) && item.getContentType() == 1) {
                            itemData.firstText = item.getContent().trim();
                        } else if (TextUtils.isEmpty(itemData.secondText) && item.getContentType() == 3) {
                            itemData.secondIsVideo = true;
                            itemData.secondText = item.getVideoInfo().getVideoUrl();
                        } else if (TextUtils.isEmpty(itemData.secondText) && item.getContentType() == 2) {
                            itemData.secondIsVideo = false;
                            itemData.secondText = item.getContent();
                        }
                        if (!TextUtils.isEmpty(itemData.firstText) && !TextUtils.isEmpty(itemData.secondText)) {
                            // Only the inner loop ends here; the outer loop keeps going, but
                            // nothing changes once both fields are non-empty.
                            break;
                        }
                    }
                }
                return itemData;
            }
        }
        return null;
    }
}
