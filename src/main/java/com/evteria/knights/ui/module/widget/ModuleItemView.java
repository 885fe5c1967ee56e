package com.evteria.knights.ui.module.widget;

/**
 * Contract for module views: refresh, selection, reporting and teardown.
 */
public interface ModuleItemView {
    void refresh();

    void setItemSelected(boolean selected);

    void release();

    int getViewSize();

    void stopReport();

    void onDetach();
}
