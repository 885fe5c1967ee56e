/*
 * Snaps a RecyclerView so that one item sits centred after each fling, and reports the settled
 * item's adapter position to an OnPagerSelectListener. On a fling, findTargetSnapPosition picks a
 * position one step from the child nearest the start edge. The scroller from createSnapScroller
 * then asks calculateDistanceToFinalSnap for the centre offset and animates it quickly. When
 * scrolling goes idle, idleListener uses findSnapView to take the child closest to the centre and
 * passes its position on.
 */
package android.support.v7.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The support library's PagerSnapHelper (one item per fling, snapped to the center), which also
 * tells a listener the page it settles on.
 */
public class PagerSnapHelper extends SnapHelper {
    /**
     * Upper bound in milliseconds on calculateTimeForScrolling in the snap scroller. The
     * deceleration time that onTargetFound derives from it can still be longer than this.
     */
    private static final int MAX_SCROLL_ON_FLING_DURATION = 100; // ms

    @Nullable
    private OrientationHelper mVerticalHelper;
    @Nullable
    private OrientationHelper mHorizontalHelper;

    private OnPagerSelectListener pagerSelectListener;

    /**
     * Fires on every change to SCROLL_STATE_IDLE. A scroll that ends on the page it started from
     * therefore reports that same position again.
     */
    private final RecyclerView.OnScrollListener idleListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && pagerSelectListener != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View snapView = layoutManager == null ? null : findSnapView(layoutManager);
                if (snapView != null) {
                    int position = layoutManager.getPosition(snapView);
                    if (position != RecyclerView.NO_POSITION) {
                        pagerSelectListener.onPageSelect(position);
                    }
                }
            }
        }
    };

    public void setOnPagerSelectListener(OnPagerSelectListener listener) {
        pagerSelectListener = listener;
    }

    /**
     * Moves the idle listener from the old view to the new one. It is taken off mRecyclerView
     * before super replaces that field. It is removed before being added so that attaching the
     * same view twice does not register it twice. Passing null only detaches.
     */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(idleListener);
        }
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(idleListener);
            recyclerView.addOnScrollListener(idleListener);
        }
    }

    /**
     * Gives the x and y pixels to scroll so that the target's centre meets the container's centre.
     * A positive value means the target lies past the centre and the list must move forward.
     */
    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView) {
        // An axis the LayoutManager cannot scroll stays 0, so a vertical list yields {0, dy}.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, so a LayoutManager that scrolls both ways is judged on the
        // vertical axis only. One that scrolls neither way gives null.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    /**
     * Starts from the child with the smallest decorated start, even one partly scrolled off. A
     * forward fling moves one item on from it, and any other fling stays on it. Example: position
     * 5 partly off-screen with 6 beside it; velocityX 1200 gives 6, while -1200 or 0 gives 5.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
            int velocityY) {
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        View startMostChildView = null;
        if (layoutManager.canScrollVertically()) {
            startMostChildView = findStartView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            startMostChildView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
        }
        if (startMostChildView == null) {
            return RecyclerView.NO_POSITION;
        }
        final int centerPosition = layoutManager.getPosition(startMostChildView);
        if (centerPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        // Here horizontal velocity decides when both axes scroll, unlike the vertical-first view
        // lookup above. A velocity of exactly 0 counts as backward.
        final boolean forwardDirection;
        if (layoutManager.canScrollHorizontally()) {
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }
        boolean reverseLayout = false;
        if ((layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            // The vector toward the last item points to negative x or y when items run from the
            // end. This detects a reversed layout without knowing the LayoutManager's concrete
            // type.
            android.graphics.PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }
        // In a reversed layout, positions fall in the forward direction, so a forward fling from
        // position 5 gives 4 instead of 6.
        return reverseLayout
                ? (forwardDirection ? centerPosition - 1 : centerPosition)
                : (forwardDirection ? centerPosition + 1 : centerPosition);
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // LayoutManagers that cannot report scroll vectors get no snap scroller.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(mRecyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Once the target view is laid out, the default alignment is replaced by the
                // centre offset, so the scroll ends with the target centred rather than at an
                // edge.
                int[] snapDistances = calculateDistanceToFinalSnap(mRecyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // Timed by the longer of the two axis distances, so both axes finish together. A
                // time of 0 leaves the action unchanged.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi that is about 0.21 ms, so a 1080-pixel move
                // would take about 225 ms before the cap below.
                return 100f / displayMetrics.densityDpi;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return Math.min(MAX_SCROLL_ON_FLING_DURATION, super.calculateTimeForScrolling(dx));
            }
        };
    }

    /**
     * Signed distance along one axis. Example with clipToPadding: padded start 0 and total space
     * 1080 give a centre of 540. A child starting at 300 with measurement 400 has centre 500, so
     * the result is -40 and the list scrolls 40 pixels back.
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        // With clipToPadding the centre is that of the padded area; without it, half the helper's
        // end is used.
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    /**
     * Uses the same centre as distanceToCenter. The comparison is strict, so on a tie the lower
     * child index wins. Gives null when nothing is laid out.
     */
    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * The smallest start may be negative for a child partly scrolled off. Ties go to the lower
     * child index.
     */
    @Nullable
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        int startest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            if (childStart < startest) {
                startest = childStart;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Rebuilt whenever a different LayoutManager comes in, since each OrientationHelper is bound
     * to the one it was made for. mLayoutManager is readable because this class sits in the
     * support library's package.
     */
    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null || mVerticalHelper.mLayoutManager != layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null || mHorizontalHelper.mLayoutManager != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    /**
     * Told the position of the page a scroll settles on.
     */
    public interface OnPagerSelectListener {
        /**
         * Receives the adapter position of the child nearest the centre each time scrolling stops.
         */
        void onPageSelect(int position);
    }
}
