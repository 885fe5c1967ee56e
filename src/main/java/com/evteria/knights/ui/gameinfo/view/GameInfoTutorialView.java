/*
 * Tutorial overlay that loops a pointing-hand hint while attached and removes itself on tap,
 * recording under "sp_key_gameinfo_tutorial" in preferences that it was dismissed. Attaching
 * starts the loop and detaching stops it, so removal from the parent also ends the animation.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.knights.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GameInfoTutorialView extends RelativeLayout {

    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.hand)
    ImageView hand;

    private AnimatorSet animatorSet;

    public GameInfoTutorialView(Context context) {
        this(context, null);
    }

    public GameInfoTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.game_info_tutorial_view, this);
        ButterKnife.bind(this);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a parent there is nothing to remove, so the preference is not written
                // either.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(GameInfoTutorialView.this);
                    PreferenceUtil.putBoolean("sp_key_gameinfo_tutorial", true);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    private void startAnimation() {
        // Clearing any running set first keeps repeated attaches from stacking two loops.
        stopAnimation();

        List<Animator> animations = new ArrayList<>();

        AnimatorSet set = new AnimatorSet();
        // Three evenly spaced keyframes over 1500 ms: in the first 750 ms the hand slides 80 dp
        // down and fades from 1 to 0.5, then it holds for the last 750 ms before the set ends.
        set.play(ObjectAnimator.ofFloat(hand, View.TRANSLATION_Y, 0, ScreenUtils.dpToPx(80f), ScreenUtils.dpToPx(80f))).
                with(ObjectAnimator.ofFloat(hand, View.ALPHA, 1f, 0.5f, 0.5f));
        set.setDuration(1500);
        animations.add(set);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animations);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting on end is what makes the loop, and each pass builds a fresh set.
                startAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        animatorSet.start();
    }

    private void stopAnimation() {
        if (animatorSet != null) {
            // Listeners are removed before cancel because cancelling an AnimatorSet reports
            // onAnimationEnd, which would otherwise start a new pass.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
