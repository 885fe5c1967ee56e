/*
 * Shows a dark row made of a blank spacer and an extend button. bind shows the button only when
 * the FlagData flag is set, and attaches this view as the spacer's click listener. A tap on the
 * spacer calls refresh on the GameInfoView passed to the constructor, if one was given.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.FlagData;

public class ExtendBtnItemHolderView extends LinearLayout implements View.OnClickListener{
    @BindView(R.id.blank)
    View blank;
    @BindView(R.id.extend_btn)
    View extendBtn;

    private FlagData data;

    private GameInfoView listener;

    public ExtendBtnItemHolderView(Context context, GameInfoView gameInfoExtendListener) {
        super(context, null);
        inflate(context, R.layout.game_info_extend_btn_item_dark, this);
        // Must run after inflate so the @BindView fields are filled; the spacer sizing below would
        // otherwise dereference a null field.
        ButterKnife.bind(this);
        // Sizes the blank spacer from GameInfoActivity.VIDEO_HEIGHT. requestLayout makes the new
        // height take effect.
        blank.getLayoutParams().height = GameInfoActivity.VIDEO_HEIGHT;
        blank.requestLayout();
        this.listener = gameInfoExtendListener;
    }

    public void bind(FlagData obj, int relativePos, int absPos) {
        data = obj;
        if (data.isFlag()) {
            extendBtn.setVisibility(View.VISIBLE);
        } else {
            extendBtn.setVisibility(View.GONE);
        }
        // Only the spacer gets this listener here; the extend button has no listener set in this
        // class.
        blank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            listener.refresh();
        }
    }

    /**
     * Sum of the two children's laid-out heights; before the first layout pass both read 0, so the
     * result is 0.
     */
    public int getTotalHeight(){
        return blank.getHeight() + extendBtn.getHeight();
    }
}
