/*
 * Callbacks the presenter uses to pass the activity id, title and comment rows to the page showing
 * them.
 */
package com.evteria.knights.ui.viewpoint;

import com.evteria.knights.PageMarker;
import com.evteria.knights.ui.allcomment.item.ItemBase;

public interface ViewPointListView extends PageMarker {
    void setActId(int actId);

    void showTitle(String title);

    void showComments(ItemBase[] items);

    void clearComments();
}
