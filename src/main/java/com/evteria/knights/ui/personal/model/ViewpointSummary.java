/*
 * Extracts a plain-text summary from a viewpoint's mixed content by concatenating the text items
 * of every row, in row order and then item order.
 */
package com.evteria.knights.ui.personal.model;

import com.evteria.knights.ui.comment.data.ContentRow;
import com.evteria.knights.ui.comment.data.Horizontal;
import com.evteria.knights.ui.comment.data.MixedContent;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class ViewpointSummary {
    private ViewpointInfo viewpointInfo;
    /**
     * Starts as an empty string, so getText never returns null, even when the info is null or its
     * data type is one that is not scanned.
     */
    private String text = "";

    public ViewpointSummary(ViewpointInfo viewpointInfo) {
        if (viewpointInfo == null) {
            return;
        }
        this.viewpointInfo = viewpointInfo;
        // Only data types 12, 9 and 13 are scanned; any other type keeps the empty text.
        if (viewpointInfo.getDataType() == 12
                || viewpointInfo.getDataType() == 9
                || viewpointInfo.getDataType() == 13) {
            MixedContent mixedContent = viewpointInfo.getMixedContent();
            if (mixedContent != null && !AppUtils.isListEmpty(mixedContent.getRows())) {
                List<Horizontal> horizontalList = mixedContent.getRows();
                for (int i = 0; i < horizontalList.size(); i++) {
                    List<ContentRow> contentRowList = horizontalList.get(i).getItems();
                    if (!AppUtils.isListEmpty(contentRowList)) {
                        // Pieces are joined with no separator, so rows [["Hi", image], [" there"]]
                        // give "Hi there".
                        for (int j = 0; j < contentRowList.size(); j++) {
                            // only text items (type 1) contribute to the summary
                            text += contentRowList.get(j).getContentType()
                                    == 1 ? contentRowList.get(j).getContent()
                                    : "";
                        }
                    }
                }
            }
        }

    }

    public ViewpointInfo getViewpointInfo() {
        return viewpointInfo;
    }

    public String getText() {
        return text;
    }
}
