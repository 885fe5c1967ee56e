/*
 * Builds a discussion detail summary from a ViewpointInfo by copying its title, author, like
 * count, creation time and ids. It then scans the mixed content rows for a first text and a second
 * piece of content. Only fromViewpoint fills the fields, and the getters expose them to the holder
 * that draws the item.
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
 * 讨论详情的item
 */
public class DiscussionDetailData extends BaseHolderData {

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
     * Returns null when viewpointInfo or its mixed content is null; otherwise it returns a filled
     * item even if no row matched, with firstText and secondText left null.
     */
    public static DiscussionDetailData fromViewpoint(ViewpointInfo viewpointInfo) {
        DiscussionDetailData itemData = new DiscussionDetailData();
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
                // Rows are read in order, and each field takes the first item that matches.
                // Content type 1 fills firstText. Whichever of type 3 or type 2 comes first fills
                // secondText, as a video URL with secondIsVideo true or as plain content with it
                // false. For example, items of type 2, then 3, then 1 give secondText from the
                // type 2 item and firstText from the type 1 item; the type 3 item is ignored.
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
                            // This leaves only the inner loop; later rows are still visited, but
                            // once both fields are set no branch can change them.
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
