/*
 * A vertical header that shows one honor's picture, name, description, rule, owner section,
 * owner-list title and an optional activity link. bindHonor picks image width, margins and title
 * decorations by whether the honor type is 2, then fills the text views and shows or hides the
 * owner and activity areas. An expand toggle and bindHonor share the expanded flag: a click flips
 * it and updates the toggle, and both report the state to the listener. For bindHonor to report
 * it, the listener must be set first. Tapping the activity area opens the stored activity URL with
 * a view intent.
 */
package com.evteria.knights.ui.honor.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.widget.RecyclerImageView;

public class HonorDetailHeadView extends LinearLayout {
    private RecyclerImageView honorImage;
    private TextView honorNameView;
    private TextView descView;
    private TextView ruleView;
    private TextView expandView;
    private TextView titleView;
    private View activityArea;
    private TextView activityNameView;
    private View ownerArea;

    private HonorInfoModel honorInfo;
    private ActivityInfo activityInfo;
    /**
     * Filled in bindHonor from dimension resources chosen by honor type, then copied into the
     * image's and name's layout params.
     */
    private int imageTopMargin;
    private int nameTopMargin;
    private int imageWidth;
    private ExpandListener expandListener;
    /**
     * Starts true, so a bind before any click reports expanded to the listener.
     */
    private boolean expanded = true;

    public HonorDetailHeadView(Context context) {
        super(context);
        initViews();
    }

    public HonorDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * A null honor is stored, but every view keeps whatever it showed before.
     */
    public void bindHonor(HonorInfoModel honorInfo) {
        this.honorInfo = honorInfo;
        if (honorInfo != null) {
            // Type 2 gets its own name margin, image margin and image width; every other type
            // shares the second set.
            if (honorInfo.getHonorType() == 2) {
                nameTopMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_80);
                imageTopMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_66);
                imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_389);
            } else {
                nameTopMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_70);
                imageTopMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_70);
                imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_408);
            }
            // The cast fails with ClassCastException unless the image's params are LinearLayout
            // params. setLayoutParams is called again so the new margin and width take effect.
            LayoutParams lp = (LayoutParams) honorImage.getLayoutParams();
            if (lp != null) {
                lp.topMargin = imageTopMargin;
                lp.width = imageWidth;
                honorImage.setLayoutParams(lp);
            }
            lp = (LayoutParams) honorNameView.getLayoutParams();
            if (lp != null) {
                lp.topMargin = nameTopMargin;
                honorNameView.setLayoutParams(lp);
            }
            ImageLoader.getInstance().load(ImageUrl.create(this.honorInfo.getBigPicUrl()), honorImage, 0);
            honorNameView.setText(honorInfo.getName());
            // Null or empty text skips the update, so on a rebind the view keeps its earlier text
            // rather than being cleared.
            if (!TextUtils.isEmpty(honorInfo.getDescription())) {
                descView.setText(honorInfo.getDescription().trim());
            }
            if (!TextUtils.isEmpty(honorInfo.getRule())) {
                ruleView.setText(honorInfo.getRule().trim());
            }
            // The owner area is hidden only when the count is exactly zero; any other count shows
            // it.
            if (honorInfo.getOwnerCount() == 0) {
                ownerArea.setVisibility(GONE);
            } else {
                ownerArea.setVisibility(VISIBLE);
            }
            if (honorInfo.getHonorType() == 2) {
                honorNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cert_title_left, 0, R.drawable.cert_title_right, 0);
            } else {
                honorNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.epic_title_left, 0, R.drawable.epic_title_right, 0);
            }
            // The honor name is formatted into the owner-list title string resource.
            titleView.setText(getResources().getString(R.string.honor_owner_list_title, honorInfo.getName()));
            // The current state is reported on every bind, so the listener can sync its content
            // without waiting for a click.
            if (expandListener != null) {
                expandListener.onExpandChanged(expanded);
            }
            activityInfo = honorInfo.getActivityInfo();
            // The area is shown only when activity info exists with both a non-empty name and URL.
            // The field is kept for the click handler below.
            if (activityInfo == null || TextUtils.isEmpty(activityInfo.getName()) || TextUtils.isEmpty(activityInfo.getActUrl())) {
                activityArea.setVisibility(GONE);
            } else {
                activityArea.setVisibility(VISIBLE);
                activityNameView.setText(activityInfo.getName());
            }
        }
    }

    public void setExpandListener(ExpandListener l) {
        this.expandListener = l;
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Padding is horizontal only; top and bottom are zero.
        setPadding(getResources().getDimensionPixelSize(R.dimen.main_padding_90), 0, getResources().getDimensionPixelSize(R.dimen.main_padding_90), 0);
        setBackgroundResource(R.drawable.bg_honor_detail_head_view);
        // With this view as root, the layout is attached here and inflate returns this view, so
        // the lookups below search its children.
        View view = inflate(getContext(), R.layout.wid_honor_detail_head_view, this);
        honorImage = (RecyclerImageView) view.findViewById(R.id.honor_view);
        ownerArea = view.findViewById(R.id.owner_area);
        honorNameView = (TextView) view.findViewById(R.id.honor_name);
        descView = (TextView) view.findViewById(R.id.desc);
        ruleView = (TextView) view.findViewById(R.id.rule);
        expandView = (TextView) view.findViewById(R.id.expand);
        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip first, then match the toggle to the new state: expanded shows the collapse
                // text and retract icon, collapsed shows the more text and icon.
                expanded = !expanded;
                if (expanded) {
                    expandView.setText(getResources().getString(R.string.collapsed));
                    expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sub_category_retract_bg, 0);
                } else {
                    expandView.setText(R.string.more);
                    expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sub_category_more_bg, 0);
                }
                if (expandListener != null) {
                    expandListener.onExpandChanged(expanded);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.title_honor_name);
        activityNameView = (TextView) findViewById(R.id.activity_name);
        activityArea = findViewById(R.id.activity_area);
        activityArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is checked again at click time because activityInfo is replaced on each
                // bind.
                if (activityInfo != null && !TextUtils.isEmpty(activityInfo.getActUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String link = activityInfo.getActUrl();
                    // web links are opened through the app's own url scheme
                    if (link.startsWith("http")) {
                        // A link starting with http, which covers https too, is prefixed with the
                        // app scheme. Any other link is parsed unchanged.
                        link = "knights://openurl/" + link;
                    }
                    intent.setData(Uri.parse(link));
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
    }

    /**
     * Receives true when the content should be shown expanded and false when collapsed.
     */
    public interface ExpandListener {
        void onExpandChanged(boolean isExpand);
    }
}
