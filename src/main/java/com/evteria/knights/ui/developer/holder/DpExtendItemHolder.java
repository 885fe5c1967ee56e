/*
 * Shows a developer's basic info card: logo, name, an optional country flag and name, a summary,
 * and an extend button whose visibility follows the item's visible flag. The constructor clears
 * the image views' backgrounds once. bindData refills every view from the data on each rebind, and
 * getItemHeight exposes the laid-out height to callers.
 */
package com.evteria.knights.ui.developer.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.data.DeveloperInfoData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * Description:开发商基本信息Holder
 */
public class DpExtendItemHolder extends BaseHolder<DeveloperInfoData> {
    @BindView(R.id.extend_btn)
    View mExtendBtn;
    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.country_flag)
    RecyclerImageView mCountryFlag;
    @BindView(R.id.country_name)
    TextView mCountryName;
    @BindView(R.id.summary)
    TextView mSummary;

    public DpExtendItemHolder(View itemView, DeveloperCallback callback) {
        super(itemView, callback);
        // Cleared once here so only the loaded images show, without the views' default
        // backgrounds.
        mAvatar.setBackground(null);
        mCountryFlag.setBackground(null);
    }

    @Override
    public void bindData(DeveloperInfoData developerInfoData) {
        ImageUrlBuilder.displayImageSimple(mAvatar, developerInfoData.getLogo());
        mName.setText(developerInfoData.getTitle());
        // Flag and country name appear only as a pair; if either string is empty both views are
        // GONE, so neither shows alone.
        if (!TextUtils.isEmpty(developerInfoData.getCountryFlag()) && !TextUtils.isEmpty(developerInfoData.getCountryName())) {
            mCountryFlag.setVisibility(View.VISIBLE);
            mCountryName.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayImage(mCountryFlag, developerInfoData.getCountryFlag());
            mCountryName.setText(developerInfoData.getCountryName());
        } else {
            mCountryFlag.setVisibility(View.GONE);
            mCountryName.setVisibility(View.GONE);
        }
        mSummary.setText(developerInfoData.getSummary());
        // INVISIBLE instead of GONE keeps the button's space, so the card's layout doesn't shift
        // when it toggles.
        mExtendBtn.setVisibility(developerInfoData.isVisible() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns the view's laid-out height, which is 0 until the item has been laid out.
     */
    public int getItemHeight() {
        return itemView.getHeight();
    }
}
