/*
 * Base fragment that tracks whether it is resumed and whether it is visible to the user, and
 * combines the two to drive a one-time lazy load, a delayed page report and display-time reports.
 * onResume and onPause set resumed, while setUserVisibleHint sets userVisible and is also reached
 * through showFragment and hideFragment. Whichever of the two becomes true second triggers
 * onLazyLoad. Visible time starts when visibility or resume begins and is sent as
 * knights_page_run_time in whole seconds when it ends. The PageReporter built in onCreate supplies
 * the origin model and sends the delayed report.
 */
package com.evteria.knights;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.XmClientReport;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements PageInfoProvider {
    protected View rootView;
    protected boolean resumed;
    private boolean userVisible;
    /**
     * Makes onLazyLoad run at most once per fragment instance, from either onResume or
     * setUserVisibleHint.
     */
    private boolean lazyLoaded;
    private String pageName;
    protected FragmentHandler handler;
    private PageReporter originTracker;

    private VisibilityListener visibilityListener;
    /**
     * Holds the same value as userVisible but is readable by subclasses.
     */
    protected boolean visible = false;
    /**
     * Seconds since the epoch when the current visible period began; 0 means no period is running.
     */
    private long pageStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (usesHandler()) {
            handler = new FragmentHandler(this);
        }
        // Uses getActivity(), so the fragment must be attached when onCreate runs.
        originTracker = new PageReporter(getActivity(), this, this);
        originTracker.fillFrom(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Pausing while visible closes and reports the current period; otherwise the start time is
        // dropped so a stale value is never reported later.
        if (userVisible) {
            trackVisibleTime(false);
        } else {
            pageStartTime = 0;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Covers the order where the fragment became visible before it was resumed.
        if (this.isLazy() && userVisible && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }

        if (userVisible) {
            trackVisibleTime(true);
        }
    }

    public void onHandleMessage(Message msg) {

    }

    protected boolean usesHandler() {
        return false;
    }

    public void showFragment() {
        this.setUserVisibleHint(true);
    }

    public void hideFragment() {
        this.setUserVisibleHint(false);
    }

    @Override
    public String getPageName() {
        if (TextUtils.isEmpty(pageName)) {
            pageName = this.getClass().getSimpleName();
            if (!TextUtils.isEmpty(pageName)) {
                pageName = pageName.replace("Fragment", "Frag");
            }
        }
        return pageName;
    }

    public ChildOriginModel getChildOriginModel() {
        ChildOriginModel origin = new ChildOriginModel();
        origin.origin = getPageName();
        origin.originDetail = getPageId();
        return origin;
    }

    @Override
    public String getPageId() {
        return "null";
    }

    public boolean isLazy() {
        return false;
    }

    protected void onLazyLoad() {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        visible = isVisibleToUser;
        // Covers the order where the fragment is already resumed when it becomes visible;
        // whichever path first sees all conditions does the load.
        if (resumed && !lazyLoaded && isLazy() && isVisibleToUser) {
            lazyLoaded = true;
            onLazyLoad();
        }

        // The report runs 500 ms later on the background handler. pageReported is set only when
        // that runnable runs, and from then on no further hints schedule a report. Returning false
        // from isDelayLoadEnabled() skips the report entirely.
        if (isVisibleToUser && !pageReported && isDelayLoadEnabled()) {
            BackgroundHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BaseFragment.this.originTracker != null) {
                        pageReported = true;
                        BaseFragment.this.originTracker.report();
                    }
                }
            }, 500);
        }

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(isVisibleToUser);
        }
        // Runs on every hint change, whether or not the fragment is resumed. Becoming visible
        // restarts the timer and becoming hidden reports it; for example, shown at 200 and hidden
        // at 215 sends a duration of 15.
        trackVisibleTime(isVisibleToUser);
    }

    /**
     * Starting overwrites any running start time. Stopping sends a report only when a start is
     * recorded and at least one whole second has passed, and only a successful send clears the
     * start time.
     */
    private void trackVisibleTime(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            pageStartTime = System.currentTimeMillis() / 1000;
        } else {
            if (pageStartTime != 0) {
                long endTime = System.currentTimeMillis() / 1000;
                long duration = endTime - pageStartTime;
                if (duration > 0) {
                    try {
                        JSONObject extend = new JSONObject();
                        extend.put("duration", duration);
                        extend.put("curPage", this.getPageName());
                        extend.put("curPageId", this.getPageId());
                        new XmClientReport.XmClientReportBuilder()
                                .setClient("knights_page_run_time")
                                .setExtend(extend)
                                .build()
                                .send();
                        pageStartTime = 0;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void onRefresh() {
    };

    public void onPositionChanged(int position) {
    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * Returns null before onCreate has created the tracker.
     */
    public OriginModel getOriginModel() {
        if (originTracker != null) {
            return originTracker.getOrigin();
        }

        return null;
    }

    /**
     * Drops messages once the fragment has been collected, has no activity or is no longer added.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null || fragmentRef.get().getActivity()==null || !fragmentRef.get().isAdded()) {
                return;
            }

            fragmentRef.get().onHandleMessage(msg);
        }
    }

    /**
     * Set to true by the delayed report runnable; once true, later visible hints schedule no
     * report.
     */
    private boolean pageReported;

    public boolean isDelayLoadEnabled() {
        return true;
    }

    /**
     * Notified on every setUserVisibleHint call with the new value, after the lazy load and the
     * report scheduling.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean userVisible);
    }
}
