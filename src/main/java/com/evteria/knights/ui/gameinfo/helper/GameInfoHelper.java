/*
 * Keeps the game page's video header in step with whichever of two scrolling views is in front,
 * and switches between them through over-scroll gestures. The constructor installs listeners on
 * the detail layout, the picture-wall layout, the picture-wall list, the cover and the collapse
 * button, and these work through setPicWallShown and attachTo. Two pieces of state are shared:
 * picWallShown decides which listener may move the header, and scrollSource makes followScroll and
 * followList ignore any view except the one last attached. release cancels the fly animation and
 * removes these listeners.
 */
package com.evteria.knights.ui.gameinfo.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evteria.knights.R;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.view.OverScrollViewLayout;
import com.evteria.knights.util.ScreenUtils;

/**
 * Drives the game page's header: the video area follows the list in front (the detail list or
 * the picture wall), pulling the detail list down opens the picture wall and pulling the wall up
 * (or the collapse button) closes it. Also plays the "fly to downloads" dot after a download
 * starts, and keeps only one video playing.
 */
public class GameInfoHelper {

    private GameInfoActivity activity;

    private boolean picWallShown = false;

    /**
     * The list the video area follows, set by attachTo.
     */
    private View scrollSource;

    /**
     * Only the latest fly animation is kept; starting another cancels the previous one, and the
     * cancel removes its dot.
     */
    private AnimatorSet flyAnimator;

    /**
     * Example with a video height of 500 px: a fling-driven pull of 200 px arms the opening of the
     * wall, while a plain pull has to reach 1000 px.
     */
    private final int overScrollThreshold = 2 * GameInfoActivity.VIDEO_HEIGHT / 5;
    private final int overScrollLimit = 2 * GameInfoActivity.VIDEO_HEIGHT;

    public GameInfoHelper(GameInfoActivity activity) {
        this.activity = activity;
        scrollSource = activity.mGameinfoOsvLayout;

        // 详情上拉动画，自动展开图墙
        activity.mGameinfoOsvLayout.setOverScrollListener(new OverScrollViewLayout.OverScrollListener() {
            private boolean armed = false;

            @Override
            public void onTopBoundaryCrossed(boolean armed, boolean byVelocity) {
            }

            @Override
            public void onScrollYChanged(int scrollY) {
                if (!picWallShown) {
                    followScroll(scrollY);
                }
            }

            @Override
            public void onScrollYChangedNested(int scrollY, boolean byVelocity) {
                // Only downward pulls (scrollY at or below 0) touch the cover and the wall;
                // scrolling the content up is handled by onScrollYChanged.
                if (scrollY <= 0) {
                    // The cover fades as the pull grows and is gone at 1.25 × the video height.
                    float alpha = -scrollY * 0.8f / GameInfoActivity.VIDEO_HEIGHT;
                    if (alpha > 1.0f)
                        alpha = 1.0f;
                    if (alpha < 0.0f)
                        alpha = 0.0f;
                    GameInfoHelper.this.activity.mPicWallCover.setAlpha2(1.0f - alpha);
                    // Calls with byVelocity only record whether the pull passed the threshold. The
                    // next call without it opens the wall if that was recorded or if the pull
                    // reached the limit.
                    if (byVelocity) {
                        armed = (-scrollY >= overScrollThreshold);
                    } else if (armed || -scrollY >= overScrollLimit) {
                        armed = false;
                        setPicWallShown(true);
                    }
                }
            }
        });

        // 图墙下拉动画，自动收回图墙
        activity.mPicWallOsvLayout.setOverScrollListener(new OverScrollViewLayout.OverScrollListener() {
            private boolean armed = false;

            @Override
            public void onTopBoundaryCrossed(boolean armed, boolean byVelocity) {
            }

            @Override
            public void onScrollYChanged(int scrollY) {
                // The collapse was armed by a pull past 75 dp; the next plain scroll change after
                // that closes the wall once and disarms.
                if (armed) {
                    armed = false;
                    setPicWallShown(false);
                }
            }

            @Override
            public void onScrollYChangedNested(int scrollY, boolean byVelocity) {
                GameInfoActivity a = GameInfoHelper.this.activity;
                // The hint shows only for a fling-driven pull taller than the collapse button plus
                // one line of hint text, and it grows to fill the pull below the button: scrollY
                // 300 with a 100 px button makes it 200 px tall.
                if (scrollY > 0 && byVelocity && scrollY > a.mCollapsBtn.getHeight() + a.mCollapsBtnHint.getTextSize()) {
                    a.mCollapsBtnHint.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = a.mCollapsBtnHint.getLayoutParams();
                    lp.height = scrollY - a.mCollapsBtn.getHeight();
                    a.mCollapsBtnHint.requestLayout();
                    // Past 75 dp the hint switches to the release text and arms the collapse;
                    // falling back below disarms it again.
                    if (scrollY >= ScreenUtils.dpToPx(75f)) {
                        armed = true;
                        a.mCollapsBtnHint.setText(R.string.release_collaps_hint);
                    } else {
                        armed = false;
                        a.mCollapsBtnHint.setText(R.string.up_collaps_hint);
                    }
                } else {
                    a.mCollapsBtnHint.setVisibility(View.INVISIBLE);
                }
            }
        });

        activity.mPicWallRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (picWallShown) {
                    followList(recyclerView);
                }
            }
        });

        // 防止穿透
        activity.mPicWallCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 收回按钮点击
        activity.mCollapsBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event keeps the button receiving the gesture after
                // ACTION_DOWN, so the wall closes when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setPicWallShown(false);
                }
                return true;
            }
        });
    }

    public boolean isPicWallShown() {
        return picWallShown;
    }

    /**
     * Opens or closes the picture wall; the video area then follows the list in front.
     */
    public void setPicWallShown(boolean shown) {
        picWallShown = shown;
        if (shown) {
            activity.mGameinfoOsvLayout.setVisibility(View.INVISIBLE);
            activity.mPicWallCover.setVisibility(View.INVISIBLE);
            activity.mCollapsBtn.setVisibility(View.VISIBLE);
            attachTo(activity.mPicWallRv);
        } else {
            activity.mCollapsBtn.setVisibility(View.INVISIBLE);
            activity.mCollapsBtnHint.setVisibility(View.INVISIBLE);
            // Closing resets the wall to its top and the cover to fully opaque, so the next
            // opening starts from a fresh state. It then scrolls the detail back to 0 over 300 ms
            // while the header follows it.
            activity.mPicWallRv.scrollToPosition(0);
            activity.mGameinfoOsvLayout.setVisibility(View.VISIBLE);
            activity.mPicWallCover.setVisibility(View.VISIBLE);
            activity.mPicWallCover.setAlpha2(1.0f);
            activity.mGameinfoOsvLayout.animateScrollTo(0, 300);
            attachTo(activity.mGameinfoOsvLayout);
        }
        // The title bar is selected only with the detail in front and scrolled past the video
        // height; with the wall open it is always cleared.
        activity.mTitleBar.setSelected(!shown && activity.mGameinfoOsvLayout.getScrollY() > GameInfoActivity.VIDEO_HEIGHT);
    }

    /**
     * The video area follows the given list from now on, and the player goes back into the video
     * area if something took it out.
     */
    public void attachTo(View source) {
        // scrollSource is set before following so that the guards in followScroll and followList
        // accept the new source.
        scrollSource = source;
        if (activity.videoPlayer != null && activity.videoPlayer.getParent() == null) {
            activity.mVideoArea.addView(activity.videoPlayer);
        }
        if (source instanceof RecyclerView) {
            followList((RecyclerView) source);
        } else if (source != null) {
            followScroll(source.getScrollY());
        }
    }

    private void followScroll(int scrollY) {
        if (scrollSource != activity.mGameinfoOsvLayout) {
            return;
        }
        // A negative scrollY, which is a downward over-pull, leaves the header at rest; a positive
        // one moves it up by the same amount.
        activity.mVideoArea.setTranslationY(scrollY > 0 ? -scrollY : 0);
        // Example: a video height of 500 and a title bar of 120 select the title bar from scrollY
        // 381 on.
        activity.mTitleBar.setSelected(scrollY > GameInfoActivity.VIDEO_HEIGHT - activity.mTitleBar.getTitleBarHeight());
    }

    private void followList(RecyclerView recyclerView) {
        if (scrollSource != recyclerView) {
            return;
        }
        // The cast assumes the wall list uses a LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        // The header moves with the first row and leaves the screen once the first row is gone.
        if (manager.findFirstVisibleItemPosition() > 0) {
            activity.mVideoArea.setTranslationY(-GameInfoActivity.VIDEO_HEIGHT);
        } else {
            View first = manager.findViewByPosition(0);
            // Row 0's top is clamped to at most 0, so the header never moves below its resting
            // place.
            activity.mVideoArea.setTranslationY(first == null ? 0 : Math.min(0, manager.getDecoratedTop(first)));
        }
        // At the very top of the list the header is reset to 0 regardless of the row positions.
        if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
            activity.mVideoArea.setTranslationY(0);
        }
    }

    /**
     * After the download button's circle has shrunk (centre startX, startY of the button, radius
     * startRadius): a dot flies from there to the title bar's download icon.
     */
    public void onDownloadProgress(int startX, int startY, int startRadius) {
        int[] root = new int[2];
        int[] from = new int[2];
        int[] to = new int[2];
        activity.mRootVG.getLocationInWindow(root);
        activity.mDownloadBtn.getLocationInWindow(from);
        ImageView target = activity.mTitleBar.getDownloadBtn();
        target.getLocationInWindow(to);
        // The dot is as wide as the shrunk circle, and at least 1 px so that it still exists for a
        // radius of 0.
        int size = Math.max(2 * startRadius, 1);
        final ImageView dot = new ImageView(activity);
        dot.setImageResource(R.drawable.dl_loading_icon);
        activity.mRootVG.addView(dot, new ViewGroup.LayoutParams(size, size));
        // Positions are taken relative to the root view. The start puts the dot's centre on the
        // circle centre inside the button, and the end puts it on the target icon's centre.
        // Example: root at (0, 50), button at (100, 850), centre (60, 30) and radius 20 give a
        // start of (140, 810).
        float x0 = from[0] - root[0] + startX - startRadius;
        float y0 = from[1] - root[1] + startY - startRadius;
        float x1 = to[0] - root[0] + target.getWidth() / 2f - startRadius;
        float y1 = to[1] - root[1] + target.getHeight() / 2f - startRadius;
        if (flyAnimator != null) {
            flyAnimator.cancel();
        }
        flyAnimator = new AnimatorSet();
        flyAnimator.playTogether(ObjectAnimator.ofFloat(dot, View.TRANSLATION_X, x0, x1),
                ObjectAnimator.ofFloat(dot, View.TRANSLATION_Y, y0, y1));
        flyAnimator.setDuration(500);
        // The dot is removed both when the flight ends and when it is cancelled, so a cancelled
        // flight leaves no stray view.
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                activity.mRootVG.removeView(dot);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                activity.mRootVG.removeView(dot);
            }
        });
        flyAnimator.start();
    }

    /**
     * Level 1004 means a player started: when another player (a video in the tabs) starts, the
     * header video pauses, so only one plays.
     */
    public void onPlayPosition(PlayPosition position) {
        // position.position is compared with the header player's id, so the header's own start
        // never pauses it; it is paused only while resumed.
        if (position.level == 1004 && activity.videoPlayer != null
                && position.position != activity.videoPlayer.getPlayerId()
                && activity.videoPlayer.isResumed()) {
            activity.videoPlayer.pause();
        }
    }

    public void release() {
        if (flyAnimator != null) {
            flyAnimator.cancel();
            flyAnimator = null;
        }
        activity.mGameinfoOsvLayout.setOverScrollListener(null);
        activity.mPicWallOsvLayout.setOverScrollListener(null);
        // clearOnScrollListeners removes every scroll listener on the wall list, not only the one
        // added here.
        activity.mPicWallRv.clearOnScrollListeners();
    }
}
