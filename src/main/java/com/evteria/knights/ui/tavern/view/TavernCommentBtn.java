/*
 * Floating button that inflates its own layout, binds its text view and pops in and out with scale
 * animations. show and hide start an animation only when visibility would change; the show
 * animation makes the view visible as it starts and the hide animation sets it GONE when it ends,
 * so visibility changes at the outer edge of each animation. blink plays a third scale animation
 * only while neither of the others is running. Callers store an activity id, a title and a style
 * through setters, and of these only the style changes what is drawn.
 */
package com.evteria.knights.ui.tavern.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;

public class TavernCommentBtn extends RelativeLayout {

    private String title;
    @BindView(R.id.txt)
    TextView mTxt;

    Animation showAnim;
    Animation hideAnim;
    Animation blinkAnim;
    /**
     * Stays -1 until a caller sets an id; nothing in this class reads it.
     */
    private long actId = -1;

    public TavernCommentBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.tavern_comment_btn, this);
        ButterKnife.bind(this);

        // Default background, which setTypeTavern restores for any type other than 1 or 3.
        setBackgroundResource(R.drawable.tavern_comment_btn);

        showAnim = AnimationUtils.loadAnimation(context, R.anim.scale_to_100);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        hideAnim = AnimationUtils.loadAnimation(context, R.anim.scale_to_0);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays VISIBLE until this runs, which is why blink also checks that the
                // hide animation has finished.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        blinkAnim = AnimationUtils.loadAnimation(context, R.anim.scale_to_blink);
        blinkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Tapping routes to show, which does nothing while the button is already visible.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void show() {
        if (getVisibility() != VISIBLE) {
            startAnimation(showAnim);
        }
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            startAnimation(hideAnim);
        }
    }

    public void blink() {
        if (getVisibility() == VISIBLE) {
            // An animation counts as running when it has started but not yet ended; starting the
            // blink then would replace the running show or hide animation.
            if ((!hideAnim.hasStarted() || hideAnim.hasEnded()) &&
                    (!showAnim.hasStarted() || showAnim.hasEnded())
                    ) {
                startAnimation(blinkAnim);
            }
        }
    }

    public void setText(CharSequence txt) {
        mTxt.setText(txt);
    }

    public CharSequence getText() {
        return mTxt.getText();
    }

    public long getActId() {
        return actId;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTypeTavern(int type) {
        // Types 1 and 3 hide the text and swap the background; type 2, for example, keeps the text
        // and the default background.
        if (type == 1) {
            mTxt.setVisibility(GONE);
            setBackgroundResource(R.drawable.send_btn_sub);
        } else if (type == 3) {
            mTxt.setVisibility(GONE);
            setBackgroundResource(R.drawable.publish_topic_video);
        } else {
            mTxt.setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.tavern_comment_btn);
        }
    }

}
