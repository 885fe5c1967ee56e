/*
 * Shows a developer's introduction text in a collapsible ExtendTextView with a hint label that
 * toggles it. bindData stores the item and hands the text and its saved collapsed flag to the text
 * view. The text view's listener writes each new state back into the item and relabels the hint.
 * Tapping the hint, or anything that reaches the listener's onClick, runs the expand/collapse
 * animation, and an empty introduction hides both views.
 */
package com.evteria.knights.ui.developer.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.data.IntroductionData;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.util.TextFormatter;

/**
 * Description:开发商页面简介Holder
 */
public class DpDescItemHolder extends BaseHolder<IntroductionData> {
    /**
     * The bound item, kept so the state listener and the click handler can read and update it
     * after binding; null until the first bindData call.
     */
    private IntroductionData descItem;
    @BindView(R.id.desc)
    ExtendTextView mDesc;
    @BindView(R.id.extend_hint)
    TextView mExtendHint;

    public DpDescItemHolder(View itemView, DeveloperCallback callback) {
        super(itemView, callback);
    }

    @Override
    public void bindData(IntroductionData introductionData) {
        this.descItem = introductionData;
        if (!TextUtils.isEmpty(descItem.getIntroduction())) {
            mDesc.setVisibility(View.VISIBLE);
            // The item's isVisible flag is the initial state and is overwritten from
            // onStateChanged, so the collapsed or expanded state survives the holder being rebound
            // to the same item.
            mDesc.bindText(descItem.getIntroduction(), descItem.isVisible(), new ExtendTextView.ExtendListener() {
                @Override
                public void onStateChanged(boolean collapsed, int pos, String text, int type) {
                    // Stores the collapsed flag in isVisible; the hint then reads the extend
                    // string while collapsed and the collapsed string while expanded.
                    descItem.setVisible(collapsed);
                    if (collapsed) {
                        mExtendHint.setVisibility(View.VISIBLE);
                        mExtendHint.setText(TextFormatter.getAppString(R.string.extend));
                        mExtendHint.requestLayout();
                    } else {
                        mExtendHint.setVisibility(View.VISIBLE);
                        mExtendHint.setText(KnightsApp.getInstance().getResources().getString(R.string.collapsed));
                        mExtendHint.requestLayout();
                    }
                }

                @Override
                public void onNotExtendable() {
                    // INVISIBLE rather than GONE keeps the hint's space in the layout when the
                    // text is too short to need toggling.
                    mExtendHint.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationStart2() {

                }

                @Override
                public void onClick(View view) {
                    // Routes clicks reported by the text view through the hint's click path, so
                    // both end up in onClick below.
                    mExtendHint.performClick();
                }
            });
        } else {
            mDesc.setVisibility(View.GONE);
            mExtendHint.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.extend_hint})
    public void onClick(View v) {
        // Guards against a click before any bindData; the empty-introduction check avoids
        // animating text that was never bound.
        if (descItem != null) {
            switch (v.getId()) {
                case R.id.extend_hint:
                    if (!TextUtils.isEmpty(descItem.getIntroduction())) {
                        mDesc.startExtendAnimation();
                    }
                    break;
            }
        }
    }
}
