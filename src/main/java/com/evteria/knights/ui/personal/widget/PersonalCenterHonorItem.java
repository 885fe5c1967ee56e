/*
 * Shows up to five honor badges as equal-width icons in a row, and opens the honor list when the
 * row is tapped. bindData stores the model that openHonorList later reads. It then reuses the icon
 * frames already in the content area, adds new ones from createHonorView only where a slot is
 * missing, and trims surplus ones. Each icon's picture comes from loadHonorImage, which picks the
 * activated or inactive picture for each honor. A tap does nothing until a non-null model has been
 * bound.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.honor.HonorListActivity;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.personal.model.HonorListModel;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;

/**
 * 个人中心荣誉区
 */

public class PersonalCenterHonorItem extends LinearLayout {
    private LinearLayout contentArea;
    /**
     * Last model passed to bindData, null until then; openHonorList reads only its user id.
     */
    private HonorListModel honorData;

    public PersonalCenterHonorItem(Context context) {
        super(context);
        initView();
    }

    public PersonalCenterHonorItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View container = inflate(getContext(), R.layout.wid_personal_cente_honor_item, this);
        setBackgroundColor(getResources().getColor(R.color.color_1b1d25));
        // Top and bottom padding come from dimension resources; there is no horizontal padding, so
        // the weighted icon frames span the full width.
        this.setPadding(0, getResources().getDimensionPixelSize(R.dimen.main_padding_40), 0, getResources().getDimensionPixelSize(R.dimen.main_padding_60));
        contentArea = (LinearLayout) container.findViewById(R.id.honor_content_area);

        // The listener sits on the whole widget, so a tap anywhere on it, not only on an icon,
        // opens the list.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openHonorList();
            }
        });
    }

    /**
     * The model is stored before the empty check, so a click still opens the list for a user with
     * no honors. For a null or empty list, the icons already shown are removed.
     */
    public void bindData(HonorListModel model) {
        this.honorData = model;
        if (model == null || AppUtils.isListEmpty(model.getHonors())) {
            contentArea.removeAllViews();
            return;
        }
        ArrayList<HonorInfoModel> honorList = model.getHonors();

        // Trims from the end until no more children remain than honors; e.g. with four icons shown
        // and two honors now bound, two are removed, leaving two frames whose images are reloaded
        // below.
        while (honorList.size() < contentArea.getChildCount()) {
            contentArea.removeViewAt(contentArea.getChildCount() - 1);
        }

        // At most five slots are filled; with seven honors and no children, five frames are
        // created and the last two honors are skipped.
        for (int i = 0; i < honorList.size() && i < 5; i++) {
            if (contentArea.getChildAt(i) == null) {
                contentArea.addView(createHonorView(honorList.get(i)));
            } else {
                // Existing children are taken to be frames built by createHonorView, whose first
                // child is the icon; a frame without children is left as it is.
                FrameLayout frameLayout = (FrameLayout) contentArea.getChildAt(i);
                if (frameLayout.getChildCount() == 0) {
                    continue;
                }
                if (frameLayout.getChildAt(0) instanceof RecyclerImageView) {
                    loadHonorImage((RecyclerImageView) frameLayout.getChildAt(0), honorList.get(i));
                }
            }
        }
    }

    private View createHonorView(HonorInfoModel model) {
        if (model == null) {
            return null;
        }
        FrameLayout honorFrame = new FrameLayout(getContext());
        // 使用 LinearLayout 父控件的LayoutParams，weight为1
        LinearLayout.LayoutParams frameLP = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        frameLP.weight = 1;
        frameLP.gravity = Gravity.CENTER_VERTICAL;
        honorFrame.setLayoutParams(frameLP);

        RecyclerImageView honorIcon = new RecyclerImageView(getContext());
        FrameLayout.LayoutParams iconLP = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_110), FrameLayout.LayoutParams.WRAP_CONTENT);
        iconLP.gravity = Gravity.CENTER;
        honorIcon.setLayoutParams(iconLP);
        honorIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // With adjustViewBounds and wrap-content height, the icon's height follows the picture's
        // aspect ratio at the fixed width.
        honorIcon.setAdjustViewBounds(true);
        honorFrame.addView(honorIcon);

        loadHonorImage(honorIcon, model);
        return honorFrame;
    }

    private void loadHonorImage(RecyclerImageView honorIcon, HonorInfoModel model) {
        // Activated honors show the big picture and others the inactive picture; the same icon
        // view is reused, so a rebind can switch between them.
        if (model.isActivated()) {
            ImageLoader.getInstance().load(ImageUrl.create(model.getBigPicUrl()), honorIcon, 0);
        } else {
            ImageLoader.getInstance().load(ImageUrl.create(model.getNoActivePicUrl()), honorIcon, 0);
        }
    }

    public void openHonorList() {
        // Passes the bound model's user id as the "uuid" extra for the list screen.
        if (honorData != null) {
            Intent intent = new Intent(getContext(), HonorListActivity.class);
            intent.putExtra("uuid", honorData.getUserId());
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
