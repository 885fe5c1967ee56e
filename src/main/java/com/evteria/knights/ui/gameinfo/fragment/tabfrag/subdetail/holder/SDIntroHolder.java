/*
 * Shows a game's introduction in an expandable text view, with a hint below it that toggles
 * expansion. bindData passes the text and the stored expanded flag to ExtendTextView and reacts to
 * its callbacks. Taps on the hint, or on the text itself through a forwarded click, start the
 * expand or collapse animation through onClick.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model.IntroItem;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.util.TextFormatter;

public class SDIntroHolder extends BaseItemHolder<IntroItem> {

    @BindView(R.id.desc)
    ExtendTextView mDesc;
    @BindView(R.id.extend_hint)
    TextView mExtendHint;

    /**
     * Holds the expanded flag between binds, so a recycled row restores the state the user left it
     * in.
     */
    private IntroItem model;

    public SDIntroHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(IntroItem model, int position, int type) {
        this.model = model;
        if (!TextUtils.isEmpty(this.model.getIntro())) {
            mDesc.setVisibility(View.VISIBLE);
            mDesc.bindText(this.model.getIntro(), this.model.isExpanded(), new ExtendTextView.ExtendListener() {
                @Override
                public void onNotExtendable() {
                    // Text too short to expand needs no toggle; INVISIBLE keeps the hint's space
                    // in the layout.
                    mExtendHint.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onStateChanged(boolean state, int bindPosition, String bindObject, int visiblePosition) {
                    // The new state is written back to the model first, so the next bindData
                    // passes it in.
                    SDIntroHolder.this.model.setExpanded(state);
                    if (state) {
                        mExtendHint.setVisibility(View.VISIBLE);
                        mExtendHint.setText(TextFormatter.getAppString(R.string.extend));
                        mExtendHint.requestLayout();
                    } else {
                        mExtendHint.setVisibility(View.VISIBLE);
                        mExtendHint.setText(TextFormatter.getAppString(R.string.collapsed));
                        mExtendHint.requestLayout();
                    }
                }

                @Override
                public void onClick(View view) {
                    // A tap on the text goes through the hint's click, so both taps reach the same
                    // onClick.
                    mExtendHint.performClick();
                }

                @Override
                public void onAnimationStart2() {
                }
            });
        } else {
            // With no text, both views are hidden and no listener is attached.
            mDesc.setVisibility(View.GONE);
            mExtendHint.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.extend_hint})
    public void onClick(View view) {
        if (model != null) {
            switch (view.getId()) {
                case R.id.extend_hint:
                    // The empty check matches bindData, which attaches no listener when there is
                    // no intro.
                    if (!TextUtils.isEmpty(model.getIntro())) {
                        mDesc.startExtendAnimation();
                    }
                    break;
            }
        }
    }
}
