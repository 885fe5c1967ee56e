/*
 * Pages through a list of image URLs full-screen, each page being the view of a BigPicPresenter
 * that loads one URL in the given display mode. instantiateItem takes a presenter from
 * presenterPool when one is waiting and creates one otherwise. destroyItem detaches the page view
 * and returns its presenter to the pool, so presenters are reused across pages instead of being
 * built for each one.
 */
package com.evteria.knights.ui.gameinfo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.ui.gameinfo.presenter.BigPicPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览中显示大图详情的ViewPager适配器
 */

public class BigPicPagerAdapter extends PagerAdapter {

    protected List<String> imageUrls = new ArrayList<String>();

    protected BaseActivity activity;

    protected int displayMode;
    /**
     * Holds presenters whose pages have left the container; starts with room for three.
     */
    protected List<BigPicPresenter> presenterPool = new ArrayList<BigPicPresenter>(3);

    public BigPicPagerAdapter(BaseActivity activity, int displayMode) {
        this.activity = activity;
        this.displayMode = displayMode;
    }

    public void setImageUrls(List<String> imageUrls) {
        if (imageUrls != null) {
            // Null is ignored and the previous list stays; a non-null list is stored as given and
            // all pages are refreshed.
            this.imageUrls = imageUrls;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BigPicPresenter presenter = null;
        // Takes the first pooled presenter; a reused presenter is reloaded with the URL for the
        // new position before its view is added back.
        if (presenterPool.size() > 0 && presenterPool.get(0) != null) {
            presenter = presenterPool.remove(0);
        } else {
            presenter = new BigPicPresenter(activity);
        }

        presenter.loadPictures(imageUrls.get(position), displayMode);
        container.addView(presenter.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return presenter;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the presenter itself, so a view belongs to a page when it is that
        // presenter's view.
        return view == ((BigPicPresenter) object).getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BigPicPresenter presenter = (BigPicPresenter) object;
        container.removeView(presenter.getView());
        presenterPool.add(presenter);
    }
}
