/*
 * Holds the developer's comment for the detail list's comment row.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model;

import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.request.GameInfoResult;

public class CommentItem extends BaseHolderData {
    private CommentInfo comment;

    public static CommentItem fromResponse(GameInfoResult data) {
        CommentItem item = null;
        // The result stays null unless data, its developer and that developer's comment are all
        // non-null, and the fragment then leaves the row out.
        if (data != null && data.getDeveloper() != null && data.getDeveloper().getComment() != null) {
            item = new CommentItem();
            item.comment = data.getDeveloper().getComment();
        }
        return item;
    }

    public CommentInfo getComment() {
        return comment;
    }
}
