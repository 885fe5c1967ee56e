/*
 * Callbacks of the relation list screen: title, starting the load, loading and empty states, and
 * appending rows.
 */
package com.evteria.knights.ui.personal;

import java.util.List;

public interface RelationListView {
    void setTitleRes(int titleRes);

    void loadRelations(long uuid, int relationType);

    void hideLoading();

    void showEmptyText(int textRes);

    void showRelations(List relations);
}
