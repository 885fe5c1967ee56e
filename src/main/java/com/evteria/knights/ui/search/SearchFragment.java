/*
 * Base for the search result tabs: holds the keyword and result presenter that subclasses fill in,
 * and reports itself as not lazy.
 */
package com.evteria.knights.ui.search;

import com.evteria.knights.BaseFragment;

public abstract class SearchFragment extends BaseFragment {
    protected SearchResultPresenter presenter;
    /*
        search key word
     */
    protected String keyword;

    @Override
    public boolean isLazy() {
        return false;
    }

    @Override
    protected void onLazyLoad() {

    }

    public SearchResultPresenter getPresenter() {
        return presenter;
    }
}
