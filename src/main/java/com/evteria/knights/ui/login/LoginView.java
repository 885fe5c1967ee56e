/*
 * Callbacks the presenter uses for loading state and closing.
 */
package com.evteria.knights.ui.login;

import com.evteria.knights.PageMarker;

public interface LoginView extends PageMarker {
    public void showLoading();

    public void hideLoading();

    public void closeLogin();
}
