/*
 * Shows one gallery video as a cover image. A highlight background and a triangle are shown only
 * while the video is selected. bind keeps the item and its position so that a later click on the
 * cover can report both to the listener.
 */
package com.evteria.knights.ui.developer.videogallery.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.developer.videogallery.callback.VGItemListener;
import com.evteria.knights.ui.developer.videogallery.model.VGVideo;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

public class VGNormalHolder extends VGBaseHolder<VGVideo> {

    @BindView(R.id.banner)
    RecyclerImageView mBanner;

    @BindView(R.id.color_bg)
    View mColorBg;

    @BindView(R.id.upper_triangle)
    View mUpperTriangle;

    private VGItemListener listener;

    private int position = 0;
    private VGVideo item;

    public VGNormalHolder(View itemView, VGItemListener listener) {
        // The base constructor binds the views, so they are non-null on the next lines. Both
        // highlight views start hidden until bind decides.
        super(itemView, listener);
        this.listener = listener;
        mBanner.setBackground(null);
        mColorBg.setVisibility(View.GONE);
        mUpperTriangle.setVisibility(View.GONE);
    }

    @Override
    public void bind(VGVideo data, int position) {
        this.item = data;
        // The stored position counts the adapter's leading spacer, so it matches the row, not the
        // index in the caller's video list.
        this.position = position;

        if (!TextUtils.isEmpty(data.getCover())) {
            ImageUrlBuilder.displayImage(mBanner, data.getCover());
        } else {
            mBanner.setBackgroundColor(Color.BLACK);
        }

        // Both branches set visibility, so a recycled holder never keeps the highlight of its
        // previous item.
        if (data.isSelected()) {
            mColorBg.setVisibility(View.VISIBLE);
            mUpperTriangle.setVisibility(View.VISIBLE);
        } else {
            mColorBg.setVisibility(View.GONE);
            mUpperTriangle.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.banner})
    public void onClick(View view) {
        // Clicks that arrive before the first bind are dropped.
        if (item == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.banner:
                listener.onItemClick(item, position);
                break;
            default:
                break;
        }
    }
}
