/*
 * Abstract base for game list presenters that only passes the context up to BaseContext.
 */
package com.evteria.knights.ui.gamelist;

import android.content.Context;

import com.evteria.knights.BaseContext;

public abstract class BaseGameListPresenter extends BaseContext {
    public BaseGameListPresenter(Context context) {
        super(context);
    }
}
