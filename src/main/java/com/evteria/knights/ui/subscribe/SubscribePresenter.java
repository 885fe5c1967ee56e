/*
 * Connects load results to the page's view. isLoggedIn asks AccountManager2. handleLoadMessage
 * takes the SubscribeGamesResult from the message and replaces the view's rows with it.
 */
package com.evteria.knights.ui.subscribe;

import android.content.Context;
import android.os.Message;

import com.evteria.knights.BaseContext;
import com.evteria.knights.PageMarker;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.subscribe.request.SubscribeGamesResult;

public class SubscribePresenter extends BaseContext {

    private SubscribeView view;

    public SubscribePresenter(Context context, PageMarker marker) {
        super(context);
        // The marker must also implement SubscribeView, or this cast throws.
        view = (SubscribeView) marker;
    }

    public boolean isLoggedIn() {
        return AccountManager2.getInstance().isLoggedIn();
    }

    public void handleLoadMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }

        SubscribeGamesResult games = (SubscribeGamesResult) msg.obj;
        // Clearing first matters because showData appends rather than replaces.
        if (!view.isDataEmpty()) {
            view.clearData();
        }
        view.showData(games);
    }

}
