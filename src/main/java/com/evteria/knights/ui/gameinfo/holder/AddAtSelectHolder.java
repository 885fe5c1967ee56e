/*
 * Shows the users already chosen on the add-mention screen as a row of label views. The list
 * container is looked up once inflation finishes. Each bindData call then rebuilds the container's
 * children from the option strings, so binding must come after inflation.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holderdata.SelectHolderData;
import com.evteria.knights.ui.gameinfo.view.AtLabelView;
import com.evteria.knights.ui.gameinfo.view.BamAutoLineList;

/**
 * 添加At用户页面，选择的用户的view
 */
public class AddAtSelectHolder extends RelativeLayout {
    private BamAutoLineList listView;

    public AddAtSelectHolder(Context context) {
        super(context);
    }

    public AddAtSelectHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so this lookup cannot happen in the
        // constructors, and bindData relies on it having run first.
        listView = (BamAutoLineList)findViewById(R.id.at_user_area);
    }

    public void bindData(SelectHolderData data) {
        if (data != null) {
            // Old labels are cleared first so that rebinding replaces the row instead of appending
            // to it; null data leaves the current labels as they are.
            listView.removeAllViews();
            for (String option : data.getOptions()) {
                AtLabelView labelView = new AtLabelView(getContext(), option);
                labelView.setTextBackground(R.drawable.bg_corner_100_color_2d353f);
                listView.addView(labelView);
            }
        }

    }
}
