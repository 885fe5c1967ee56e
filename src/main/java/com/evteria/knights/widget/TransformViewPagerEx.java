/*
 * Used for the home page comment carousel: given the comment model currently shown, it finds the
 * following model in a CommentPagerAdapter, wrapping to the first after the last. It then acts on
 * the attached HomePageSingleCommentItemDark child that holds that same model instance. Both
 * public methods share getNextModel and the same child scan; they differ only in the call made on
 * the match.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.ui.module.model.CommentItemModel;
import com.evteria.knights.ui.module.widget.CommentPagerAdapter;
import com.evteria.knights.ui.module.widget.HomePageSingleCommentItemDark;

/**
 * 主页评论轮播切换ViewPager
 */
public class TransformViewPagerEx extends ViewPagerEx {
    public TransformViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 对下一项对应的评论视图调用reportClick
     */
    public void refreshNextItem(CommentItemModel model) {
        CommentItemModel nextModel = getNextModel(model);
        if (nextModel != null) {
            for (int i = 0; i < getChildCount(); i++) {
                // Models are matched by reference, and only currently attached children are
                // scanned, so if no child holds the next model nothing is called.
                if (getChildAt(i) instanceof HomePageSingleCommentItemDark && nextModel == ((HomePageSingleCommentItemDark) getChildAt(i)).getModel()) {
                    ((HomePageSingleCommentItemDark) getChildAt(i)).reportClick();
                }
            }
        }
    }

    /**
     * 对下一项对应的评论视图调用openPersonalCenter
     */
    public void onNextItemClicked(CommentItemModel model) {
        // Dereferences the passed model's data and user before anything else, so the model and
        // this chain must be non-null.
        LogFacade.info("clickViewName=" + model.getData().getUser().getName());
        CommentItemModel nextModel = getNextModel(model);
        if (nextModel != null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof HomePageSingleCommentItemDark && nextModel == ((HomePageSingleCommentItemDark) getChildAt(i)).getModel()) {
                    LogFacade.info("clickViewName=" + nextModel.getData().getUser().getName());
                    ((HomePageSingleCommentItemDark) getChildAt(i)).openPersonalCenter();
                }
            }
        }
    }

    /**
     * 取得下一项的数据,最后一项之后回到第一项
     */
    private CommentItemModel getNextModel(CommentItemModel model) {
        CommentItemModel nextModel = null;
        // With any other adapter type, null is returned and both callers do nothing.
        if (getAdapter() instanceof CommentPagerAdapter) {
            int index = ((CommentPagerAdapter) getAdapter()).indexOf(model);
            // With five items, index 4 wraps to item 0 and index 2 gives item 3; with one item,
            // index 0 returns itself.
            if (index + 1 == getAdapter().getCount()) {
                nextModel = ((CommentPagerAdapter) getAdapter()).getModelAt(0);
            } else {
                nextModel = ((CommentPagerAdapter) getAdapter()).getModelAt(index + 1);
            }
        }

        return nextModel;
    }
}
