/*
 * An empty subclass of BaseFragment that adds no fields or behavior.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import com.evteria.knights.BaseFragment;

public class GameInfoBaseFragment extends BaseFragment {
}
