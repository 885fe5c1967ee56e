/*
 * Lays out a cup image beside a white count label in a horizontal row, with both children aligned
 * to the bottom. The style given to the constructor only picks the image's fixed pixel size. Both
 * child views are built in the constructor, so setCupData can be called right after construction.
 */
package com.evteria.knights.ui.achievement.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class CupPersonalView extends LinearLayout {

    private ImageView cupImage ;
    private TextView countText;
    private  int type;

    public CupPersonalView (Context context,int style) {
        super(context);
        this.type = style;
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        cupImage = new ImageView(getContext());
        LayoutParams lp;
        // Styles 2 and 3 pick larger image boxes; any other value, including 0 or 1, falls back to
        // the smallest size.
        switch (type){
            case 2:
                lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_98),
                        getResources().getDimensionPixelSize(R.dimen.view_dimen_120));
                break;
            case 3:
                lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_170),
                        getResources().getDimensionPixelSize(R.dimen.view_dimen_138));
                break;
            default:
                lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_82),
                        getResources().getDimensionPixelSize(R.dimen.view_dimen_109));
                break;
        }
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        cupImage.setLayoutParams(lp);
        addView(cupImage);

        countText = new TextView(getContext());
        // The dimension is already converted to pixels, so COMPLEX_UNIT_PX keeps setTextSize from
        // scaling it a second time.
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.view_dimen_30));
        countText.setTextColor(getResources().getColor(R.color.white));
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.view_dimen_2);
        countText.setLayoutParams(lp);
        addView(countText);
    }

    public void setCupData(int imgRes, int count) {
        cupImage.setImageResource(imgRes);
        // Concatenating with an empty string turns the int into text; passing the int straight to
        // setText would be read as a string resource id.
        countText.setText("" + count);
    }
}
