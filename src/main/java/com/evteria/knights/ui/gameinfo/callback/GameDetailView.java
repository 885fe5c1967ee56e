/*
 * View contract that moves a detail page between loading, hidden-loading, empty and error states.
 */
package com.evteria.knights.ui.gameinfo.callback;

public interface GameDetailView {

    public void hideLoading();

    public void showLoading();

    public void showEmpty();

    public void showError();
}
