/*
 * Hosts a paged home screen whose page 0 is a games list and whose later pages each show one
 * recommended viewpoint over a blurred game image. onLazyLoad starts the recommendation loader and
 * adds the game tab. Each loaded batch reaches showViewPoints through the handler, which appends
 * it to viewPointList, viewPointMap and the pager adapter, so page p (p ≥ 1) shows viewPointList[p
 * - 1]. onPageSelected hides the previous child, shows the new one, swaps the background and asks
 * for more items near the end. Backgrounds are fetched as thumbnails, blurred in a BackgroundTask,
 * cached per game id in DrawableCache and applied only while their game is still current.
 */
package com.evteria.knights.ui.homepage;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BackgroundTask;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.homepage.builder.RecommendVpLoader;
import com.evteria.knights.ui.homepage.builder.RecommendVpResult;
import com.evteria.knights.ui.homepage.feed.BannerInfo;
import com.evteria.knights.ui.homepage.feed.ViewpointItem;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class HomePageFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RecommendVpResult>,
        ViewPager.OnPageChangeListener, ImageLoader.LoadCallback {
    /**
     * Handler message that carries a loaded batch of ViewpointItem to showViewPoints.
     */
    private static final int MSG_SHOW_VIEW_POINTS = 153;
    private static final int VIEW_POINT_LOADED_ID = 1;
    private RecyclerImageView floatWindowView;
    private View foregroundView;
    private View rootView;
    private ImageView backgroundView;
    private DirectionalViewPager viewPager;
    private RecommendVpLoader recommendLoader;
    /**
     * Items in page order, offset by one: the game page sits at position 0, so page p shows index
     * p - 1. This class only appends to it.
     */
    private ArrayList<ViewpointItem> viewPointList;
    /**
     * Same items keyed by viewpoint id. Viewpoint tabs receive only that id in their arguments, so
     * they can fetch their item through getViewPointModel.
     */
    private ConcurrentHashMap<String, ViewpointItem> viewPointMap;
    /**
     * Child page last shown, kept so it can be hidden on page change, on pause and when this
     * fragment loses visibility.
     */
    private BaseFragment currentFragment;
    private FragmentTransaction fragmentTransaction;
    private TabFragmentAdapter pagerAdapter;
    private boolean viewReused;
    /**
     * Last value given to setUserVisibleHint; onResume restores the child and reloads only while
     * it is true.
     */
    private boolean visibleToUser;
    /**
     * Set by onRefresh; the next time the game page is selected its games are reloaded and the
     * flag is cleared.
     */
    private boolean pendingReturnToGame;
    private BannerInfo floatWindowModel;
    /**
     * Selected page, used by onResume to reload when sitting on the second-to-last page.
     */
    private int currentPosition;
    /**
     * Game id of the selected page's background; blurred results for any other id are cached but
     * not shown.
     */
    private String currentBackgroundGameId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A retained root view is returned as is, and viewReused makes onViewCreated skip its
        // setup, so the pager, adapter and pages already built survive.
        if (rootView != null) {
            viewReused = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_home_page_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null || viewReused) {
            return;
        }
        viewPointMap = new ConcurrentHashMap<>();
        viewPager = (DirectionalViewPager) view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);

        pagerAdapter = new TabFragmentAdapter(getActivity(), getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setBorderScroll(false);
        backgroundView = (ImageView) view.findViewById(R.id.background);
        foregroundView = view.findViewById(R.id.foreground);
        floatWindowView = (RecyclerImageView) view.findViewById(R.id.float_window);
        floatWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while detached, or when no float window with an activity URL is
                // set.
                if (getActivity() == null || floatWindowModel == null ||
                        TextUtils.isEmpty(floatWindowModel.getActivityUrl())) {
                    return;
                }
                // The pass-through bundle tags the opened page with origin home_page_float for
                // reporting.
                Bundle bundle = new Bundle();
                ChildOriginModel childOriginModel = new ChildOriginModel();
                childOriginModel.origin = "home_page_float";
                bundle.putParcelable("report_child_origin", childOriginModel);
                bundle.putBoolean("report_activity_layer", false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(floatWindowModel.getActivityUrl()));
                intent.putExtra("bundle_key_pass_through", bundle);
                LaunchUtils.startActivity(HomePageFragment.this.getActivity(), intent);
            }
        });
        viewPointList = new ArrayList<>();
    }

    /**
     * onLazyLoad calls this right after initLoader. Loader results reach showViewPoints only
     * through a queued handler message, so this tab lands at position 0, ahead of the viewpoint
     * tabs.
     */
    private void addGameFragment() {
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        pagerAdapter.addTab("Game", HomePageGameFragment.class, null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_SHOW_VIEW_POINTS:
                showViewPoints((ArrayList<ViewpointItem>) msg.obj);
                break;
        }
    }

    /**
     * Starts fetching the background for viewPointList[position]. Out-of-range indexes, items
     * without game info and games already cached are skipped. The thumbnail width is a third of
     * the screen's short side, e.g. a 1080 px short side gives w360. The game id goes in as the
     * target object so onSuccess knows which game the bitmap belongs to.
     */
    private void loadBackgroundAt(int position) {
        if (position < 0 || position >= viewPointList.size()) {
            return;
        }
        ViewpointItem model = viewPointList.get(position);
        GameInfoData gameInfo = model.getGameInfo();
        if (gameInfo == null) {
            return;
        }
        String videoPic = gameInfo.getVideoPic();
        String gameId = gameInfo.getGameId() + "";
        if (DrawableCache.getInstance().getDrawable(gameId) != null) {
            return;
        }
        ImageLoader.getInstance().loadPathWithOptions(
                ImageUrlBuilder.buildThumbnailUrlByParam("w" + ScreenInfo.getInstance().getShortSide() / 3, videoPic),
                null, this, gameId, null);
    }

    /**
     * Appends a batch behind the existing pages. Each item goes into the list and the id map, and
     * gets a new tab whose arguments hold only its viewpoint id. An empty batch changes nothing.
     */
    private void showViewPoints(ArrayList<ViewpointItem> dataList) {
        if (AppUtils.isListEmpty(dataList)) {
            return;
        }
        viewPointList.addAll(dataList);
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        for (ViewpointItem vp : dataList) {
            viewPointMap.put(vp.getViewpointId(), vp);
            Bundle bundle = new Bundle();
            bundle.putString("key_view_point_model_id", vp.getViewpointId());
            pagerAdapter.addTab(vp.hashCode() + "", HomePageViewPointFragment.class, bundle);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Lookup for the id stored in each viewpoint tab's arguments; returns null for an unknown id.
     */
    public ViewpointItem getViewPointModel(String vpId) {
        return viewPointMap.get(vpId);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogFacade.error("HomePageFragment onPause");
        // Hides the visible child while the host is paused; onResume shows it again when visible.
        if (currentFragment != null) {
            currentFragment.hideFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            if (currentFragment != null) {
                currentFragment.showFragment();
            }
            // Reloads when nothing has loaded yet or when sitting on the second-to-last page, e.g.
            // at position 8 with 10 pages.
            if (AppUtils.isListEmpty(viewPointList) || currentPosition == pagerAdapter.getCount() - 2) {
                if (recommendLoader != null) {
                    recommendLoader.forceLoad();
                }
            }
        }
    }

    @Override
    public Loader<RecommendVpResult> onCreateLoader(int id, Bundle args) {
        // Only VIEW_POINT_LOADED_ID is served; the loader is created once and reused.
        if (getActivity() == null) {
            return null;
        } else if (id == VIEW_POINT_LOADED_ID) {
            if (recommendLoader == null) {
                recommendLoader = new RecommendVpLoader(getActivity());
            }
            return recommendLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<RecommendVpResult> loader, RecommendVpResult data) {
        // Items go to the UI through the handler rather than being added here, so adapter changes
        // happen when the message is processed.
        if (data == null || data.isEmpty()) {
            return;
        }
        LogFacade.error("HomePage RecomViewPoint LoadFinished data size=" + data.getData().size());
        Message msg = Message.obtain();
        msg.obj = data.getData();
        msg.what = MSG_SHOW_VIEW_POINTS;
        handler.sendMessage(msg);

        if (data.getStatus() == RequestStatus.FIRST_REQUEST) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onLoaderReset(Loader<RecommendVpResult> loader) {

    }

    /**
     * Releases the loader and empties the shared blurred-background cache.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(VIEW_POINT_LOADED_ID);
        DrawableCache.getInstance().clear();
        System.gc();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        LogFacade.error("HomePageFragment onPageSelected position=" + position);
        // Before any page has been tracked, page 0 is treated as the one being left.
        if (currentFragment == null) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(0, false);
        }
        if (currentFragment != null) {
            currentFragment.hideFragment();
        }
        currentFragment = (BaseFragment) pagerAdapter.getFragment(position, false);
        if (currentFragment != null) {
            currentFragment.showFragment();
        }
        // Returning to the game page reloads its games only after onRefresh asked for it.
        if (currentFragment instanceof HomePageGameFragment) {
            if (pendingReturnToGame) {
                ((HomePageGameFragment) currentFragment).refreshGames();
            }
            pendingReturnToGame = false;
        }
        if (position == pagerAdapter.getCount() - 1) {
            AppUtils.showLongToastForRes(R.string.has_get_bottom);
        }
        // Page p shows viewPointList[p - 1], so this fetches the current page's background; page 0
        // gives -1, which is skipped.
        loadBackgroundAt(position - 1);
        // The game page has no background. A viewpoint page shows its cached blurred image if
        // present; otherwise onSuccess fills it in later, provided currentBackgroundGameId still
        // matches.
        if (position == 0) {
            backgroundView.setImageDrawable(null);
            backgroundView.setVisibility(View.GONE);
            foregroundView.setVisibility(View.GONE);
        } else {
            backgroundView.setVisibility(View.VISIBLE);
            foregroundView.setVisibility(View.VISIBLE);
            // Leaves the background unchanged when the selected page has no item in the list.
            if (position < 1 || position > viewPointList.size()) {
                return;
            }
            ViewpointItem item = viewPointList.get(position - 1);
            GameInfoData gameInfo = item.getGameInfo();
            if (gameInfo == null) {
                return;
            }
            currentBackgroundGameId = gameInfo.getGameId() + "";
            Drawable drawable = DrawableCache.getInstance().getDrawable(currentBackgroundGameId);
            if (drawable != null) {
                backgroundView.setImageDrawable(drawable);
            }
        }
        // Prefetches the next batch once within the last three pages, e.g. from position 7 on with
        // 10 pages.
        if (position >= pagerAdapter.getCount() - 3) {
            recommendLoader.forceLoad();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSuccess(Object targetObject, Bitmap bitmap) {
        // A String target is the game id passed by loadBackgroundAt; other targets and null
        // bitmaps are ignored.
        if (targetObject instanceof String && bitmap != null) {
            cacheBlurredBackground((String) targetObject, bitmap);
        }
    }

    @Override
    public void onError(Object targetObject) {

    }

    @Override
    public void onPlaceholder() {

    }

    /**
     * Blurs the bitmap in a BackgroundTask. The result callback caches the drawable under its game
     * id and shows it only if that game's page is still selected. Failed blurs and results that
     * arrive after detach are dropped.
     */
    private void cacheBlurredBackground(final String gameId, final Bitmap bitmap) {
        BackgroundHandler.getInstance().post(new BackgroundTask() {
            @Override
            public Object compute() {
                return createDrawable();
            }

            public Drawable createDrawable() {
                Activity activity = getActivity();
                if (activity != null) {
                    // Blur radius 8; blurBitmap overwrites the given bitmap in place.
                    Bitmap blurBitmap = blurBitmap(bitmap, 8.0f);
                    if (blurBitmap == null) {
                        return null;
                    }
                    return new BitmapDrawable(activity.getResources(), blurBitmap);
                }
                return null;
            }

            @Override
            public boolean runOnMainThread() {
                return true;
            }
        }, new BackgroundTask.ResultCallback<Drawable>() {
            @Override
            public void onResult(Drawable result) {
                if (result == null || getActivity() == null) {
                    return;
                }
                DrawableCache.getInstance().putDrawable(gameId, result);
                if (TextUtils.equals(gameId, currentBackgroundGameId)) {
                    backgroundView.setImageDrawable(result);
                }
            }
        });
    }

    /**
     * Visibility can change before the view exists, so only the flag is stored until the pager is
     * built. After that, the current child is shown or hidden to match.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (viewPager == null) {
            return;
        }
        if (currentFragment == null) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem(), false);
        }
        if (currentFragment != null) {
            if (isVisibleToUser) {
                currentFragment.showFragment();
            } else {
                currentFragment.hideFragment();
            }
        }

    }

    @Override
    public boolean isLazy() {
        return true;
    }

    /**
     * Deferred first load: starts the recommendation loader, then adds the games tab.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        getLoaderManager().initLoader(VIEW_POINT_LOADED_ID, null, this);
        addGameFragment();
    }

    /**
     * Runs the RenderScript intrinsic blur over 4-byte-per-pixel data, writes the output back into
     * the input bitmap and returns that same bitmap. Each call creates and destroys its own
     * RenderScript context.
     */
    private Bitmap blurBitmap(Bitmap bitmap, float radius) {
        if (getActivity() == null) {
            return null;
        }
        RenderScript rs = RenderScript.create(getActivity());
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createTyped(rs, overlayAlloc.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setRadius(radius);
        blur.setInput(overlayAlloc);
        blur.forEach(output);
        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    /**
     * Shows the floating banner only for a model with both a picture URL and an activity URL, and
     * hides it otherwise. The model is stored either way for the click handler.
     */
    public void setFloatWindow(BannerInfo model) {
        floatWindowModel = model;
        if (model == null || TextUtils.isEmpty(model.getPicUrl()) ||
                TextUtils.isEmpty(model.getActivityUrl())) {
            floatWindowView.setVisibility(View.GONE);
            return;
        }
        floatWindowView.setVisibility(View.VISIBLE);
        ImageUrl picImageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(0, model.getPicUrl()));
        ImageLoader.getInstance().load(picImageUrl, floatWindowView, 0);
    }

    @Override
    public ChildOriginModel getChildOriginModel() {
        // Nests the current child's reporting origin under this fragment's own. Falls back to page
        // 0 if no child is tracked yet, and returns null when either origin source is missing.
        ChildOriginModel m = super.getChildOriginModel();
        if (m == null) {
            return null;
        }
        if (currentFragment == null) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(0, false);
        }
        if (currentFragment == null) {
            return null;
        }
        ChildOriginModel child = currentFragment.getChildOriginModel();
        m.child = child;
        return m;
    }

    /**
     * Jumps back to the game page and flags it, so its games are reloaded when onPageSelected
     * reaches it.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        viewPager.setCurrentItem(0);
        pendingReturnToGame = true;
    }
}
