/*
 * Shows a clickable holy-cup card for a user. bindCupModel copies the counts out of a
 * HolyCupModel, then either builds one cup view per tier under an active title or shows only an
 * inactive title. A tap anywhere on the card opens HolyCupListActivity with the model's uuid and
 * the active flag. The stored model and isActive are shared by binding and the click path, so a
 * click before a non-null bind does nothing.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.achievement.activity.HolyCupListActivity;
import com.evteria.knights.ui.achievement.view.CupPersonalView;
import com.evteria.knights.ui.personal.model.HolyCupModel;
import com.evteria.knights.util.LaunchUtils;

public class PersonalCenterCupItem extends LinearLayout {
    private LinearLayout contentArea;
    private TextView titleView;
    private HolyCupModel cupModel;

    private int firstConquerorCount;
    private int conquerorCount;
    private int goldCount;
    private int silverCount;
    private int copperCount;

    /**
     * Set by bindCupModel and forwarded as the isActive extra when the list opens.
     */
    private boolean isActive = false;

    public PersonalCenterCupItem(Context context) {
        super(context);
        initView();
    }

    public PersonalCenterCupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View inflateView = inflate(getContext(), R.layout.wid_personal_cente_holycup_item, this);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color_1b1d25));
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.main_padding_40), 0, 0);
        contentArea = (LinearLayout) inflateView.findViewById(R.id.holycup_content_area);
        titleView = (TextView) inflateView.findViewById(R.id.holycup_title);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCupList();
            }
        });
    }

    public void bindCupModel(HolyCupModel cupModel) {
        this.cupModel = cupModel;
        // A null model is stored but leaves the views and isActive unchanged; openCupList then
        // does nothing.
        if (cupModel != null) {
            isActive = cupModel.getActiveCount() > 0;
            // Old cup views are cleared first so that rebinding does not stack a second set of
            // cups.
            contentArea.removeAllViews();
            firstConquerorCount = cupModel.getFirstConquerorCount();
            conquerorCount = cupModel.getConquerorCount();
            goldCount = cupModel.getGoldCount();
            silverCount = cupModel.getSilverCount();
            copperCount = cupModel.getCopperCount();
            if (isActive) {
                titleView.setTextColor(getResources().getColor(R.color.color_white_trans_90));
                // getDimensionPixelSize already returns pixels, so the size is applied in raw
                // pixel units instead of being scaled again as sp.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_42));
                titleView.setText(R.string.holycup);
                addCupViews();
            } else {
                titleView.setTextColor(getResources().getColor(R.color.color_white_trans_60));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_39));
                titleView.setText(R.string.holycup_no_active_holycup);
            }
        }
    }

    /**
     * Adds up to five cups from left to right. The first-conqueror cup appears only when its count
     * is above zero, while the other four always appear, even with a count of zero. isFirst marks
     * which cup gets no left margin. With firstConquerorCount 0, the conqueror cup starts flush
     * and gold, silver and copper each get the 48 margin. With firstConquerorCount 2, only the
     * first-conqueror cup is flush.
     */
    private void addCupViews() {
        boolean isFirst = true;
        if (firstConquerorCount > 0) {
            contentArea.addView(createCupView(R.drawable.holycup_icon_first_conqueror, firstConquerorCount, 3, true));
            isFirst = false;
        }
        contentArea.addView(createCupView(R.drawable.holycup_icon_conqueror, conquerorCount, 2, isFirst));
        contentArea.addView(createCupView(R.drawable.holycup_icon_gold, goldCount, 1, false));
        contentArea.addView(createCupView(R.drawable.holycup_icon_silver, silverCount, 1, false));
        contentArea.addView(createCupView(R.drawable.holycup_icon_copper, copperCount, 1, false));
    }

    private CupPersonalView createCupView(int resId, int count, int type, boolean isFirst) {
        // The type argument (3, 2 or 1 from addCupViews) is passed straight to CupPersonalView.
        CupPersonalView cupPersonalView = new CupPersonalView(getContext(), type);
        cupPersonalView.setCupData(resId, count);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (!isFirst) {
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_48);
        }
        cupPersonalView.setLayoutParams(params);
        return cupPersonalView;
    }

    public void openCupList() {
        // The null check is needed because the card is clickable from initView onward, possibly
        // before any model has been bound.
        if (cupModel != null) {
            Intent intent = new Intent(getContext(), HolyCupListActivity.class);
            intent.putExtra("uuid", cupModel.getUuid());
            intent.putExtra("isActive", isActive);
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
