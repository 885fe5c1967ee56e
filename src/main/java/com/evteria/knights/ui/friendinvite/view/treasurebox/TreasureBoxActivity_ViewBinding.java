/*
 * Connects TreasureBoxActivity to its layout. The constructor looks up each required view, casts
 * it to its field's type and forwards clicks on get_btn and close_btn to the activity's onClick.
 * unbind nulls the fields, detaches both listeners and drops the target. A lookup fails with the
 * quoted field description if the layout lacks that view.
 */
package com.evteria.knights.ui.friendinvite.view.treasurebox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TreasureBoxActivity_ViewBinding<T extends TreasureBoxActivity> implements Unbinder {
    protected T target;

    /**
     * The two clickable views are kept here so that unbind can detach their listeners; close_btn
     * has no field on the activity.
     */
    private View getBtnView;
    private View closeView;

    @UiThread
    public TreasureBoxActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.get_btn, "field 'mGetBtn' and method 'onClick'");
        target.mGetBtn = Utils.castView(view, R.id.get_btn, "field 'mGetBtn'", TextView.class);
        getBtnView = view;
        // Debouncing suppresses taps that follow too closely on a previous one, so a quick double
        // tap on get_btn reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mGetHintArea = Utils.findRequiredViewAsType(source, R.id.get_hint_area, "field 'mGetHintArea'", ViewGroup.class);
        target.mBlankBottomArea = Utils.findRequiredView(source, R.id.blank_bottom_area, "field 'mBlankBottomArea'");
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already cleared and throws, instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mGetBtn = null;
        target.mGetHintArea = null;
        target.mBlankBottomArea = null;

        getBtnView.setOnClickListener(null);
        getBtnView = null;

        closeView.setOnClickListener(null);
        closeView = null;

        this.target = null;
    }
}
