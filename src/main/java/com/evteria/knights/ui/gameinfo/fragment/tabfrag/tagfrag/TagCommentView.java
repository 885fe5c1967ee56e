/*
 * Callback for a tag comment view to receive holder rows with start position, change flag and
 * module id.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag;

import com.evteria.knights.ui.comment.view.BaseViewCallback;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

import java.util.List;

public interface TagCommentView extends BaseViewCallback {
    void showComments(List<BaseHolderData> dataList, int beginPos, boolean isChanged, int moduleId);
}
