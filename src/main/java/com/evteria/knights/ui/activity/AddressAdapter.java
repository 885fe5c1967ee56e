/*
 * Adapts a list of AddressModel entries for a BaseListAdapter-backed list. Each row is inflated
 * from wid_address_item, and when the inflated view is an AddressItem, the row's model and
 * position are handed to that widget to render.
 */
package com.evteria.knights.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.activity.model.AddressModel;
import com.evteria.knights.ui.activity.widget.AddressItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

/**
 * adapter
 */
public class AddressAdapter extends BaseListAdapter<AddressModel> {
    private LayoutInflater inflater;

    public AddressAdapter(Context context) {
        super(context);
        // The inflater is taken once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.wid_address_item, parent, false);
    }

    @Override
    public void bindItemView(View v, final int position, final AddressModel model) {
        // A row whose root view is not an AddressItem is left unbound rather than failing on the
        // cast.
        if (v instanceof AddressItem) {
            AddressItem item = (AddressItem) v;
            item.bind(model, position);
        }
    }
}
