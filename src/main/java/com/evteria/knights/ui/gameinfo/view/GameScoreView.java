/*
 * Rating widget built around a StarBar. Each new star score is stored and mapped to a grade hint
 * in the rank text, and a low score can open a feedback dialog through AlertDialogActivity once
 * per view. During a gesture the widget asks its parent not to intercept, so a drag across the
 * stars is not taken over by an enclosing scroller. getScore returns the last score reported, or 0
 * before any.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.activity.AlertDialogActivity;
import com.evteria.knights.util.TextFormatter;

/**
 * 游戏评分控件
 *
 */

public class GameScoreView extends LinearLayout {
    private TextView rankTextView;
    private StarBar starBar;
    private int score = 0;
    private boolean canShowDialog = true;

    public GameScoreView(Context context) {
        super(context);
        initView();
    }

    public GameScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent p = this.getParent();
        p.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ev.getX();
        ev.getY();

        // ViewGroup clears the disallow flag at the start of each gesture, so it is requested
        // again from the down event onward. Whether to intercept is still left to super.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                requestParentDisallowIntercept(true);
                break;
            default:
                break;
        }




        return super.onInterceptTouchEvent(ev);
    }

    private void initView() {
        inflate(getContext(), R.layout.wid_game_score_view_layout, this);
        rankTextView = (TextView) findViewById(R.id.score_rank);
        starBar = (StarBar) findViewById(R.id.starbar_score);
        starBar.setOnStarChangeListener(new StarBar.StarChangeListener() {
            @Override
            public void onStarChange(int score, boolean isUpNow) {
                if (GameScoreView.this.score != score) {
                    GameScoreView.this.score = score;
                    updateRankText();
                }

                // canShowDialog is never set back to true, so the dialog opens at most once for
                // this view, and only when isUpNow is false and the stored score is 2 or less.
                if (!isUpNow && GameScoreView.this.score <= 2 && canShowDialog) {
                    canShowDialog = false;

                    AlertDialogActivity.start(getContext(),
                            TextFormatter.getAppString(R.string.feedback_type_dialog_title),
                            TextFormatter.getAppString(R.string.feedback_type_dialog_desc)
                            , TextFormatter.getAppString(R.string.feedback_ok),
                            TextFormatter.getAppString(R.string.feedback_cancel),
                            GameScoreView.class.hashCode(),
                            null, 0L);
                }
            }
        });
    }

    private void updateRankText() {
        String text = "";

        // Scores map in pairs: 1–2 to d, 3–4 to c, 5–6 to b, 7–8 to a, and 9–10 to s. A score of 0
        // or anything outside 1–10 gives empty text. For example, 6 falls in 5–6 and shows b_hint.
        if (score >= 1 && score < 3) {
            text = TextFormatter.getAppString(R.string.d_hint);
        } else if (score >= 3 && score < 5) {
            text = TextFormatter.getAppString(R.string.c_hint);
        } else if (score >= 5 && score < 7) {
            text = TextFormatter.getAppString(R.string.b_hint);
        } else if (score >= 7 && score < 9) {
            text = TextFormatter.getAppString(R.string.a_hint);
        } else if (score >= 9 && score <= 10) {
            text = TextFormatter.getAppString(R.string.s_hint);
        }

        // The text is set only when it changes, which avoids a redundant update on every star
        // event.
        if (!TextUtils.equals(text, rankTextView.getText())) {
            rankTextView.setText(text);
        }
    }

    public int getScore() {
        return score;
    }
}
