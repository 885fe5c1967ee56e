/*
 * Binds the hint and hand fields of a GameInfoTutorialView from the given source view, and fails
 * if either required view is missing or has the wrong type.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class GameInfoTutorialView_ViewBinding<T extends GameInfoTutorialView> implements Unbinder {
    protected T target;

    @UiThread
    public GameInfoTutorialView_ViewBinding(T target, View source) {
        this.target = target;
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
        target.hand = Utils.findRequiredViewAsType(source, R.id.hand, "field 'hand'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding happens once: a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.hint = null;
        target.hand = null;

        this.target = null;
    }
}
