/*
 * Decodes a feed's content bytes as a ViewpointInfo protobuf, converts it into the UI
 * ViewpointInfo model, and then derives two flags, video and picture, that decide how the entry is
 * shown. The decoding happens during the FeedItem constructor through parseContent, so all state
 * is set once when the object is built. The getters for activity, game and first topic return null
 * when no content was decoded.
 */
package com.evteria.knights.ui.knightscircle.feed;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.FeedsProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.ContentRow;
import com.evteria.knights.ui.comment.data.Horizontal;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;
import com.evteria.knights.util.AppUtils;

/**
 * 观点相关信息
 */
public class ViewpointFeed extends FeedItem {

    private int ownerId;
    private ViewpointInfo viewpointInfo;
    private boolean video;
    private boolean picture;

    public ViewpointFeed(FeedsProto.FeedInfo feedInfo) {
        super(feedInfo);
    }

    @Override
    public void parseContent(ByteString content) {
        com.evteria.knights.proto.ViewpointInfoProto.ViewpointInfo viewpoint = null;
        // A malformed payload is logged and leaves viewpoint null, so ownerId, viewpointInfo and
        // both flags keep their defaults (0, null, false).
        try {
            viewpoint = ViewpointInfoProto.ViewpointInfo.parseFrom(content);
        } catch (InvalidProtocolBufferException e) {
            LogFacade.error("", "", e);
        }
        if (viewpoint != null) {
            this.ownerId = viewpoint.getOwner();
            viewpointInfo = ViewpointInfo.fromViewpointProto(viewpoint);
            // 数据类型3为视频
            video = viewpointInfo.getDataType() == 3;
            // A feed counts as video either by its data type or, failing that, by any
            // mixed-content row with content type 3. For example, data type 1 with one row item of
            // type 3 still sets video to true.
            if (!video) {
                video = hasVideoRow(viewpointInfo);
            }
            // picture is computed independently, so an entry can have both flags set;
            // FeedsListResult checks video first.
            picture = hasPictureRow(viewpointInfo);
        }
    }

    /**
     * 是否存在contentType 为3的item
     *
     * @param viewpointInfo 观点
     * @return 是否存在contentType为3的item
     */
    private boolean hasVideoRow(ViewpointInfo viewpointInfo) {
        if (viewpointInfo == null) {
            return false;
        }
        if (viewpointInfo.getMixedContent() != null && !AppUtils.isListEmpty(viewpointInfo.getMixedContent().getRows())) {
            for (Horizontal h : viewpointInfo.getMixedContent().getRows()) {
                for (ContentRow row : h.getItems()) {
                    if (row.getContentType() == 3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否存在contentType 为2的item
     *
     * @param viewpointInfo 观点
     * @return 是否存在contentType为2的item
     */
    private boolean hasPictureRow(ViewpointInfo viewpointInfo) {
        if (viewpointInfo == null) {
            return false;
        }
        if (viewpointInfo.getMixedContent() != null && !AppUtils.isListEmpty(viewpointInfo.getMixedContent().getRows())) {
            for (Horizontal h : viewpointInfo.getMixedContent().getRows()) {
                for (ContentRow row : h.getItems()) {
                    if (row.getContentType() == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ViewpointInfo getViewpointInfo() {
        return viewpointInfo;
    }

    public ActivityInfo getActivityInfo() {
        return viewpointInfo != null ? viewpointInfo.getActivityInfo() : null;
    }

    public TopicInfo getFirstTopic() {
        if (viewpointInfo != null && !AppUtils.isListEmpty(viewpointInfo.getTopics())) {
            return viewpointInfo.getTopics().get(0);
        }
        return null;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean hasPicture() {
        return picture;
    }

    public GameInfo getGameInfo() {
        return viewpointInfo != null ? viewpointInfo.getGameInfo() : null;
    }
}
