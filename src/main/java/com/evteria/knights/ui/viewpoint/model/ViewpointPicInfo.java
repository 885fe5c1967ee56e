/*
 * Extracts the picture list of a viewpoint post, plus its id, type, game id and activity name, for
 * a PIC row. Both constructors reach bindInfo. It walks every row and item of the mixed content
 * and keeps, in order, the content of items whose type is 2.
 */
package com.evteria.knights.ui.viewpoint.model;

import com.evteria.knights.ui.comment.data.ContentRow;
import com.evteria.knights.ui.comment.data.Horizontal;
import com.evteria.knights.ui.comment.data.MixedContent;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.knightscircle.feed.ViewpointFeed;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewpointPicInfo extends ViewpointItem {

    private int sourceType;
    private String viewpointId;//观点ID
    private String activityName;
    private ArrayList<String> pictures;
    private long gameId;

    public ViewpointPicInfo(ViewpointFeed viewpointFeed) {
        this.type = ViewpointType.PIC;

        if (viewpointFeed != null) {
            ViewpointInfo viewpointInfo = viewpointFeed.getViewpointInfo();
            if (viewpointInfo != null) {
                bindInfo(viewpointInfo);
            }
        }
    }

    public ViewpointPicInfo(ViewpointInfo viewpointInfo) {
        this.type = ViewpointType.PIC;
        bindInfo(viewpointInfo);
    }

    private void bindInfo(ViewpointInfo viewpointInfo) {
        if (viewpointInfo != null) {
            this.viewpointId = viewpointInfo.getViewpointId();
            this.sourceType = viewpointInfo.getDataType();
            this.gameId = viewpointInfo.getGameId();

            MixedContent mixedContent = viewpointInfo.getMixedContent();
            // With no mixed content or no rows, pictures stays null rather than empty, and
            // activityName is not read either.
            if (mixedContent != null && !AppUtils.isListEmpty(mixedContent.getRows())) {
                List<Horizontal> rows = mixedContent.getRows();
                if (!AppUtils.isListEmpty(rows)) {
                    // The list is created as soon as rows exist, so a post whose rows hold no
                    // type-2 items yields an empty list, not null.
                    pictures = new ArrayList<>();
                    for (Horizontal horizontal : rows) {
                        List<ContentRow> forms = horizontal.getItems();
                        if (!AppUtils.isListEmpty(forms)) {
                            for (ContentRow form : forms) {
                                if (form.getContentType() == 2) {
                                    pictures.add(form.getContent());
                                }
                            }
                        }
                    }
                    // Activity name is read only inside this branch, so it depends on the post
                    // having mixed-content rows.
                    if (viewpointInfo.getActivityInfo() != null) {
                        activityName = viewpointInfo.getActivityInfo().getName();
                    }
                }
            }
        }
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getViewpointId() {
        return viewpointId;
    }

    public String getActivityName() {
        return activityName;
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect this object.
     */
    public ArrayList<String> getPictures() {
        return pictures;
    }

    public long getGameId() {
        return gameId;
    }

}
