/*
 * Shows one maker row: avatar, nickname and, when a certificate name is present, a certificate
 * icon and text. bind stores the item and fills the views. A later click on the row reports that
 * item's uuid to the callback.
 */
package com.evteria.knights.ui.developer.makers.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.makers.model.MakerInfo;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

public class MKNormalHolder extends MKBaseHolder<MakerInfo> implements View.OnClickListener {

    @BindView(R.id.avatar)
    RecyclerImageView mAvater;// 头像

    @BindView(R.id.name)
    TextView mName;

    @BindView(R.id.cert)
    ImageView mCert;// 认证图片

    @BindView(R.id.cert_hint)
    TextView mCertHint;// 认证文字

    private DeveloperCallback mListener;

    private MakerInfo mItem;

    public MKNormalHolder(View itemView, DeveloperCallback listener) {
        // super binds the annotated views first, so mAvater is already set when it is used on the
        // next line.
        super(itemView);
        mAvater.setBackground(null);
        mListener = listener;
    }

    @Override
    public void bind(MakerInfo data) {
        mItem = data;
        // The click handler reads mItem when the click happens, so a recycled holder reports the
        // item from its latest bind.
        itemView.setOnClickListener(this);
        ImageUrlBuilder.displayUserImage(mAvater, data.getUuid(), data.getHeadImgTs());

        mName.setText(data.getNickname());
        // Both certificate views hide together when the name is null or empty, and otherwise show
        // together, so a recycled row never keeps the badge of its previous item.
        if (TextUtils.isEmpty(data.getCertName())) {
            mCert.setVisibility(View.GONE);
            mCertHint.setVisibility(View.GONE);
        } else {
            mCert.setVisibility(View.VISIBLE);
            mCertHint.setVisibility(View.VISIBLE);
            // Only cert types starting with "100_" get the cert_v drawable. A null, empty or other
            // type falls back to cert.
            if (!TextUtils.isEmpty(data.getCertType()) && data.getCertType().startsWith("100_")) {
                mCert.setImageResource(R.drawable.cert_v);
            } else {
                mCert.setImageResource(R.drawable.cert);
            }
            mCertHint.setText(data.getRemark());
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing when there is no callback or before the first bind.
        if (mListener != null && mItem != null) {
            mListener.onMakerClick(mItem.getUuid());
        }
    }
}
