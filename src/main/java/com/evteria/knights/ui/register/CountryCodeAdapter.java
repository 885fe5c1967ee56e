/*
 * Shows a list that mixes header rows with country rows and picks each row's layout from its
 * CountryCode type. Rows of type 2 get the country item layout, and every other type gets the
 * header layout. Binding is chosen by the class of the inflated view, and a country row also looks
 * at the row after it to decide its divider.
 */
package com.evteria.knights.ui.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.register.model.CountryCode;
import com.evteria.knights.ui.register.widegt.CountryCodeItem;
import com.evteria.knights.ui.register.widegt.CountryHeaderItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class CountryCodeAdapter extends BaseListAdapter<CountryCode> {
    private LayoutInflater inflater;

    public CountryCodeAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Any viewType other than 2 inflates the header layout, including the base class's
        // fallback type used when getItem returns null.
        if (viewType == 2) {
            return inflater.inflate(R.layout.wid_country_code_item, parent, false);
        } else {
            return inflater.inflate(R.layout.wid_country_header_item, parent, false);
        }
    }

    @Override
    public void bindItemView(View view, int position, CountryCode item) {
        if (view instanceof CountryCodeItem) {
            // no divider after the last item or before a header
            boolean showDivider = true;
            if (position == dataList.size() - 1) {
                showDivider = false;
            } else {
                CountryCode nextItem = dataList.get(position + 1);
                // Type 1 marks a header. For example, with rows [header A, Albania, header B],
                // Albania at position 1 finds type 1 at position 2 and hides its divider.
                if (nextItem.getType() == 1)
                    showDivider = false;
            }
            ((CountryCodeItem) view).bindCountry(item, showDivider);
        } else if (view instanceof CountryHeaderItem) {
            ((CountryHeaderItem) view).bindCountry(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        CountryCode country = getItem(position);
        // The row type comes from the data itself, and it is the value createItemView receives as
        // viewType.
        return country == null ? super.getItemViewType(position) : country.getType();
    }
}
