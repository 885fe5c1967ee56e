/*
 * ButterKnife binding for DownloadListFragment. The constructor finds the recycler view and empty
 * cover in the inflated view and assigns them to the fragment, failing if either id is missing.
 * unbind nulls both fields and the target, and a second unbind throws IllegalStateException.
 */
package com.evteria.knights.ui.download.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

/**
 * 代码生成工具生成的ButterKnife代码
 */
public class DownloadListFragment_ViewBinding<T extends DownloadListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DownloadListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mCover = Utils.findRequiredView(source, R.id.empty_cover, "field 'mCover'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mRecyclerView = null;
        target.mCover = null;
        this.target = null;
    }
}
