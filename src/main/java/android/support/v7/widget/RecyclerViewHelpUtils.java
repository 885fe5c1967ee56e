package android.support.v7.widget;

import java.util.ArrayList;

/**
 * Reads a RecyclerView's recycler lists, which are package-private, hence this package.
 */
public class RecyclerViewHelpUtils {

    /**
     * Holders cached off screen, ready for reuse at their position.
     */
    public static ArrayList<RecyclerView.ViewHolder> getCacheView(RecyclerView recyclerView) {
        return recyclerView.mRecycler.mCachedViews;
    }

    /**
     * Holders scrapped during a layout pass but still attached.
     */
    public static ArrayList<RecyclerView.ViewHolder> getAttachedScrapView(RecyclerView recyclerView) {
        return recyclerView.mRecycler.mAttachedScrap;
    }
}
