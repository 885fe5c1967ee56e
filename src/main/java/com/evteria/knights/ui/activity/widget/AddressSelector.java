package com.evteria.knights.ui.activity.widget;

import com.evteria.knights.ui.activity.model.AddressModel;

/**
 * Use this interface to mark whether the model is selected or not.
 */
public interface AddressSelector {
    /**
     * Mark the model with selected or no select.
     *
     * @param selected is set as selected
     * @return selected model or null if there is no model
     */
    AddressModel select(boolean selected);
}
