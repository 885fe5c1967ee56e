package com.evteria.knights.ui.tavern.callback;

/**
 * Reports the current first/last item positions together with the previous pair.
 */
public interface TavernRangeListener {
    public void onRangeChanged(int firstItemPosition, int lastItemPosition, int beforeFirstItemPosition, int beforeLastItemPosition);
}
