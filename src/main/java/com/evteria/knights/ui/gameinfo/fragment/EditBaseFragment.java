/*
 * Editor fragment contract: publish the comment and report whether input exists.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import com.evteria.knights.BaseFragment;

public abstract class EditBaseFragment extends BaseFragment {
    public abstract void publishComment();

    public abstract boolean hasContent();
}
