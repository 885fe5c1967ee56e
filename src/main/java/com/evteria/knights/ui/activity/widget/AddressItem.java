/*
 * Shows one address row in the address list and lets it be picked or edited. The row is inflated
 * from XML, and onFinishInflate looks up the child views and wires the edit icon. After that, bind
 * fills the views from an AddressModel, and select toggles that model's selected flag and icon.
 * The edit icon opens AddressActivity for the bound model and expects AddressListActivity to
 * handle the result.
 */
package com.evteria.knights.ui.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.activity.AddressActivity;
import com.evteria.knights.ui.activity.AddressListActivity;
import com.evteria.knights.ui.activity.model.AddressModel;

public class AddressItem extends FrameLayout implements AddressSelector{

    private ImageView selectView;
    private TextView namePhoneView;
    private TextView detailAddressView;
    private TextView miIdView;
    private ImageView editView;

    private AddressModel address;

    /**
     * Only the XML-inflation constructor exists, and child views stay null until onFinishInflate
     * runs, so bind and select must come after inflation.
     */
    public AddressItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps a reference to data, so select later changes the caller's model. A null data clears
     * that reference but leaves the views showing what they showed before.
     */
    public void bind(AddressModel data, final int position) {
        this.address = data;
        if (data != null) {
            namePhoneView.setText(getResources().getString(R.string.name_and_phone,
                    address.getReceivingPeople(), address.getPhoneNum()));
            StringBuilder sb = new StringBuilder();
            // Parts are joined with no separator, so province A, city B, district C and detail D
            // display as ABCD.
            sb.append(address.getProvince()).append(address.getCity())
                    .append(address.getDistrict()).append(address.getDetailAddress());
            detailAddressView.setText(sb.toString());

            if (TextUtils.isEmpty(address.getMiId())) {
                miIdView.setVisibility(GONE);
            } else {
                miIdView.setVisibility(VISIBLE);
                miIdView.setText(getResources().getString(R.string.str_mid, address.getMiId()));
            }

            selectView.setImageResource(this.address.isSelected() ? R.drawable.select_img : R.drawable.no_select_img);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        selectView = (ImageView) findViewById(R.id.select_view);
        namePhoneView = (TextView) findViewById(R.id.name_phone);
        detailAddressView = (TextView) findViewById(R.id.detail_address);
        miIdView = (TextView) findViewById(R.id.mi_id);
        editView = (ImageView) findViewById(R.id.edit_view);
        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddressActivity.class);
                // The model travels under the address_model key, and request code 2 marks this
                // edit when AddressListActivity gets the result. The cast requires the row to be
                // hosted in that activity.
                intent.putExtra("address_model", address);
                ((AddressListActivity)getContext()).startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Returns null without touching the icon when nothing is bound, as the AddressSelector
     * contract states.
     */
    @Override
    public AddressModel select(boolean selected) {
        if (address == null) {
            return null;
        }
        address.setSelected(selected);
        selectView.setImageResource(selected ? R.drawable.select_img : R.drawable.no_select_img);
        return address;
    }
}
