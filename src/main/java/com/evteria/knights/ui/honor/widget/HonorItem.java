/*
 * Builds in code a vertical cell with an honor image, a one-line name and a hidden worn tag. The
 * layout type from the constructor decides the image width and the name's top margin, and whether
 * the image sits in a frame over a small rounded bar. bindHonor loads the activated or inactive
 * picture and stores whether a dialog may be shown. A click then either opens the honor detail
 * dialog or starts the detail activity with the honor id.
 */
package com.evteria.knights.ui.honor.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.honor.HonorDetailActivity;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.widget.RecyclerImageView;

public class HonorItem extends LinearLayout {
    private RecyclerImageView honorImage;
    private TextView nameView;
    private TextView wornTag;
    private HonorInfoModel honorInfo;
    private BaseDialog.DialogClickListener dialogListener;
    private boolean canShowDialog;
    private int imageWidth;
    private int nameTopMargin;
    /**
     * Set in the constructor before initViews reads it. Changing it later has no effect on the
     * built views.
     */
    private int layoutType;

    public HonorItem(Context context, int type) {
        super(context);
        this.layoutType = type;
        initViews();
    }

    public void setOnDialogClickListener(BaseDialog.DialogClickListener l) {
        dialogListener = l;
    }

    private void initViews() {
        // Type 2 uses the smaller image dimension and no gap above the name; every other type gets
        // the larger image and a top margin.
        if (layoutType == 2) {
            imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_150);
            nameTopMargin = 0;
        } else {
            imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_180);
            nameTopMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_30);
        }
        setOrientation(VERTICAL);
        honorImage = new RecyclerImageView(getContext());
        honorImage.setScaleType(ImageView.ScaleType.CENTER);
        honorImage.setAdjustViewBounds(true);
        // For type 2 the image and a bar are stacked in a FrameLayout. The bar is added first, so
        // the image draws on top of it.
        if (layoutType == 2) {
            FrameLayout group = new FrameLayout(getContext());
            View oval = new View(getContext());
            oval.setBackgroundResource(R.drawable.bg_corner_20_2d353f);
            // The bar is a fixed-size rounded view pinned to the bottom centre of the frame.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_120), getResources().getDimensionPixelSize(R.dimen.view_dimen_10));
            flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            group.addView(oval, flp);
            flp = new FrameLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bottom margin keeps the image's bottom edge above the frame's bottom, where the
            // bar sits.
            flp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_8);
            flp.gravity = Gravity.CENTER_HORIZONTAL;
            group.addView(honorImage, flp);
            addView(group);
        } else {
            LayoutParams lp = new LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(honorImage, lp);
        }
        nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        // Pixel units are used because getDimensionPixelSize already returns pixels. Passing the
        // value as sp would scale it a second time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_33));
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(getResources().getColor(R.color.color_white_trans_60));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = nameTopMargin;
        addView(nameView, lp);
        wornTag = new TextView(getContext());
        wornTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_30));
        wornTag.setTextColor(getResources().getColor(R.color.color_white_trans_40));
        wornTag.setGravity(Gravity.CENTER);
        wornTag.setBackgroundResource(R.drawable.bg_corner_100_black30);
        // Hidden at first; bindHonor decides whether it shows.
        wornTag.setVisibility(GONE);
        wornTag.setText(R.string.weared_honor);
        lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.view_dimen_120), getResources().getDimensionPixelSize(R.dimen.view_dimen_48));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_21);
        addView(wornTag, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (honorInfo != null) {
                    // The dialog appears only when binding allowed it and the honor is activated.
                    // Otherwise, including for an inactive honor, the detail screen opens.
                    if (canShowDialog && honorInfo.isActivated()) {
                        DialogHelper.showHonorDetailDialog(getContext(), honorInfo, dialogListener, false);
                    } else {
                        Intent intent = new Intent(getContext(), HonorDetailActivity.class);
                        // The detail screen receives the honor id under the "honor_id" extra.
                        intent.putExtra("honor_id", honorInfo.getHonorId());
                        LaunchUtils.startActivity(getContext(), intent);
                    }
                }
            }
        });
    }

    /**
     * A null honor clears the stored honor, so clicks do nothing, but the views and the dialog
     * flag keep their last values.
     */
    public void bindHonor(HonorInfoModel honor, boolean canShowDialog) {
        this.honorInfo = honor;
        if (honor != null) {
            // Activated honors load the big picture and others the inactive picture. A load
            // position of zero is passed in both cases.
            if (honor.isActivated()) {
                ImageLoader.getInstance().load(ImageUrl.create(honor.getBigPicUrl()), honorImage, 0);
            } else {
                ImageLoader.getInstance().load(ImageUrl.create(honor.getNoActivePicUrl()), honorImage, 0);
            }
            this.canShowDialog = canShowDialog;
            nameView.setText(honor.getName());
            // The worn tag shows only when all three hold: dialogs are allowed, the type is 1, and
            // the honor is worn.
            if (canShowDialog && honor.getHonorType() == 1 && honor.isWeared()) {
                wornTag.setVisibility(VISIBLE);
            } else {
                wornTag.setVisibility(GONE);
            }
        }
    }
}
