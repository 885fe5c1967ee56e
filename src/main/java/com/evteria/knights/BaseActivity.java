/*
 * Base activity that applies the status-bar style returned by getImmersiveMode() during onCreate
 * and sends usage reports through the report builders. onStart and onStop share the static
 * activeCount and foregroundStartTime to detect when the app goes to the background and report its
 * foreground run time. onResume and onPause share lastPauseTime and resumeTime to report launch
 * counts and each page's display time, both in whole seconds. Subclasses opt into an
 * ActivityHandler with usesHandler() and receive its messages in onHandleMessage(). The action bar
 * setters only take effect when the NORMAL style has created the DefaultActionBar.
 */
package com.evteria.knights;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.ReportManager2;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.widget.DefaultActionBar;
import com.evteria.knights.widget.MiuiStatusBarHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements PageTrackable {
    /**
     * Static count of started BaseActivity instances across all subclasses, raised in onStart and
     * lowered in onStop, so 0 means none is started.
     */
    public static int activeCount = 0;
    /**
     * Created in onCreate only when usesHandler() returns true, otherwise null; its pending
     * messages are cleared in onDestroy.
     */
    public ActivityHandler handler;
    /**
     * Set only when setupStatusBar runs with the NORMAL style; in every other case the title, back
     * icon, background, line and button setters below do nothing.
     */
    private DefaultActionBar actionBar;
    /**
     * Makes the intent parsing and page report in onResume happen only on the first resume of this
     * instance.
     */
    private boolean launchReported;
    private MiuiStatusBarHelper statusBarHelper;
    private String pageName;
    private ReportParams pageHelper;
    /**
     * Seconds since the epoch at the last onResume; set back to 0 after a successful run-time
     * report in onPause.
     */
    private long resumeTime; // for show page run time report
    /**
     * Static, so the 30-second check in onResume compares against the most recent pause of any
     * BaseActivity, not only this one.
     */
    private static long lastPauseTime;
    /**
     * Seconds since the epoch when activeCount went from 0 to 1; 0 means no foreground period is
     * being timed.
     */
    private static long foregroundStartTime;

    public enum StatusBarStyle {
        NONE, ImmersiveMode_LIGHT, ImmersiveMode_DARK, NORMAL, TRANSPARENT, CUSTOM;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two immersive styles and TRANSPARENT keep whatever theme the activity already has;
        // every other style switches to BaseAppTheme before any content view is set.
        if (getImmersiveMode() != StatusBarStyle.ImmersiveMode_DARK && getImmersiveMode() != StatusBarStyle.ImmersiveMode_LIGHT && getImmersiveMode() != StatusBarStyle.TRANSPARENT) {
             setTheme(R.style.BaseAppTheme);
        }

        if (usesHandler()) {
            handler = new ActivityHandler(this);
        }
        // The status bar height is cached in the shared ScreenInfo. An offset of 0 counts as not
        // yet measured, so on a device where the lookup gives 0 it is looked up again every time.
        if (ScreenInfo.getInstance().getOffset() == 0) {
            ScreenInfo.getInstance().setOffset(getStatusBarHeight(this));
        }
        // onResume null-checks pageHelper, but getPageData and getOriginModel call it directly, so
        // those two rely on onCreate having run.
        pageHelper = new ReportParams(this, this);

        setupStatusBar();

        // The value is an opaque black ARGB color; setNavigationBarColor2 applies it only on
        // Lollipop and later.
        setNavigationBarColor2(0xFF000000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message, so nothing reaches
            // onHandleMessage after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        ImageLoader.getInstance().release();
        View rootView = this.findViewById(android.R.id.content);
        AppUtils.recycleView(rootView);
    }

    @Override
    protected void onStop() {
        super.onStop();

        activeCount--;
        LogFacade.error("onStop");
        // When the last started activity stops, the app counts as backgrounded and the elapsed
        // foreground seconds are sent as run_time. For example, a start at 1000 and a stop at 1090
        // send "90".
        if (activeCount == 0) {
            // 在后台运行
            if (foregroundStartTime > 0) {
                long currentTime = System.currentTimeMillis() / 1000;
                long runTime = currentTime - foregroundStartTime;
                new XmClientReport.XmClientReportBuilder().setClient("run_time").setDetail("" + runTime).build().send();

                // Reset so that a later stop without a new foreground start cannot report the same
                // period again.
                foregroundStartTime = 0;
            }

            // Notifies the report manager only on the transition to background, not on every
            // activity stop.
            ReportManager2.getInstance().onPageStop(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            ScreenInfo.getInstance().detectNavBar(this);
            ScreenInfo.getInstance().updateNavBarVisible(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        activeCount++;
        // 在前台运行
        if (activeCount == 1) {
            foregroundStartTime = System.currentTimeMillis() / 1000;
        }
    }

    private void setupStatusBar() {
        statusBarHelper = new MiuiStatusBarHelper(this);
        // ImmersiveMode_DARK and ImmersiveMode_LIGHT only make the status bar translucent here,
        // and NONE falls to default and changes nothing.
        switch (getImmersiveMode()) {
            case ImmersiveMode_DARK:
                setTranslucentStatus(true);
                break;
            case ImmersiveMode_LIGHT:
                setTranslucentStatus(true);
                break;
            // NORMAL and CUSTOM both turn on the helper's dark mode and draw a white view behind
            // the translucent status bar. They then install an action bar view: DefaultActionBar
            // for NORMAL, and whatever createCustomView() returns for CUSTOM.
            case NORMAL:
                statusBarHelper.setDarkMode(true);
                setStatusBarColor(0xFFFFFFFF);
                setTranslucentStatus(true);
                setActionBarCustomView(createActionBar());
                break;
            case CUSTOM:
                statusBarHelper.setDarkMode(true);
                setStatusBarColor(0xFFFFFFFF);
                setTranslucentStatus(true);
                // setActionBarCustomView dereferences the view whenever an action bar exists, so a
                // subclass using CUSTOM is expected to override createCustomView() with a non-null
                // view.
                setActionBarCustomView(createCustomView());
                break;
            case TRANSPARENT:
                setTranslucentStatus(true);
                setStatusBarColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
    }

    /**
     * Defaults to NORMAL. It is read in onCreate and in both setContentView overloads, so an
     * override should return the same value each time.
     */
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.NORMAL;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // For every style except the two immersive ones, the first content child is set to fit
        // system windows. Its content is then padded below the translucent status bar instead of
        // being drawn under it.
        if (getImmersiveMode() != StatusBarStyle.ImmersiveMode_LIGHT && getImmersiveMode() != StatusBarStyle.ImmersiveMode_DARK) {
            ViewGroup content = (ViewGroup) (findViewById(android.R.id.content));
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (getImmersiveMode() != StatusBarStyle.ImmersiveMode_LIGHT && getImmersiveMode() != StatusBarStyle.ImmersiveMode_DARK) {
            ViewGroup content = (ViewGroup) (findViewById(android.R.id.content));
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    /**
     * A subclass returns true to have onCreate create the ActivityHandler.
     */
    protected boolean usesHandler() {
        return false;
    }

    /**
     * Called by ActivityHandler only while this activity is still reachable and not finishing.
     */
    protected void onHandleMessage(Message msg) {

    }

    /**
     * Only forwards to the status bar helper's setDarkMode; before onCreate creates the helper it
     * does nothing.
     */
    public void setStatusBarEnabled(boolean enabled) {
        if (statusBarHelper != null) {
            statusBarHelper.setDarkMode(enabled);
        }
    }

    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears just the translucent-status bit, leaves all other window flags as they
        // are, then reapplies the attributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void setActionBarCustomView(View view) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // On Lollipop and later the elevation is set to 0 so the custom view shows no shadow.
            // Setting the options to DISPLAY_SHOW_CUSTOM alone turns off the title and home
            // display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            view.setFitsSystemWindows(true);
            actionBar.setCustomView(view);
        }
    }

    protected void setStatusBarColor(int color) {
        // Adds a plain view of status-bar height at the top of the decor view to serve as the
        // colored background behind the translucent status bar.
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        if (ScreenInfo.getInstance().getOffset() == 0) {
            ScreenInfo.getInstance().setOffset(getStatusBarHeight(getWindow().getContext()));
        }
        int statusBarHeight = ScreenInfo.getInstance().getOffset();
        View statusBarView;

        // A second decor child whose height equals the status bar height is taken as the view
        // added by an earlier call. In that case only its color changes, so repeated calls do not
        // stack extra views.
        if (decor.getChildCount() > 1 && decor.getChildAt(1) != null && decor.getChildAt(1).getLayoutParams() != null && decor.getChildAt(1).getLayoutParams().height == statusBarHeight) {
            statusBarView = decor.getChildAt(1);
            statusBarView.setBackgroundColor(color);
            return;
        } else {
            statusBarView = new View(getWindow().getContext());
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        lp.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(color);
        decor.addView(statusBarView);
    }

    /**
     * Looks up the platform dimen status_bar_height by name and returns 0 when the resource id is
     * not found.
     */
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private View createActionBar() {
        // Kept in the field so the title and button setters can reach it later.
        actionBar = new DefaultActionBar(this);
        return actionBar;
    }

    /**
     * Converts the string resource with getString; does nothing when no DefaultActionBar exists.
     */
    public void setTitleRes(int title) {
        setActionBarTitle(getString(title));
    }

    public void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setTitleColor2(int color) {
        if (actionBar != null) {
            actionBar.setTitleColor(color);
        }
    }

    public void setBackIconRes(int res) {
        if(actionBar!=null){
            actionBar.setBackImgSrc(res);
        }
    }

    public void setActionBarBackground(int color) {
        if(actionBar!=null){
            actionBar.setBackgroundColor(color);
        }
    }

    public void setActionBarLineVisible2(boolean show){
        if(actionBar!=null){
            actionBar.setActionBarLineVisible(show);
        }
    }

    protected void addActionBarItem(String text,DefaultActionBar.ConfirmListener confirmListener) {
        if (actionBar != null) {
            actionBar.setOkButton(text,confirmListener);
        }
    }

    /**
     * Returns null by default; subclasses using the CUSTOM style override it to supply the action
     * bar view.
     */
    protected View createCustomView() {
        return null;
    }

    @Override
    public String getPageName() {
        // Computed once and cached. For example, SettingsActivity becomes SettingsAct; replace
        // changes every occurrence of "Activity" in the simple name. An anonymous subclass has an
        // empty simple name, so it stays empty and is recomputed on every call.
        if (TextUtils.isEmpty(pageName)) {
            pageName = this.getClass().getSimpleName();
            if (!TextUtils.isEmpty(pageName)) {
                pageName = pageName.replace("Activity", "Act");
            }
        }
        return pageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the hashed IMEI is still empty, device info is loaded on the background handler;
        // this repeats on each resume until the value is filled.
        if (TextUtils.isEmpty(DeviceInfo.imeiMd5)) {
            BackgroundHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DeviceInfo.getInstance(KnightsApp.getAppContext());
                }
            });
        }

        if (pageHelper != null) {
            // On the first resume the intent is always parsed, but the report is sent only if
            // shouldReportOnResume() allows it.
            if (!launchReported) {
                pageHelper.parseIntent(getIntent());
                if (shouldReportOnResume()) {
                    pageHelper.report();
                }
                launchReported = true;
            }

            // lastPauseTime starts at 0, so the first resume always sends launch_count. After that
            // it is sent only after a pause of more than 30 seconds: a pause at 1000 followed by a
            // resume at 1031 counts, while a resume at 1030 does not.
            long currentTime = System.currentTimeMillis() / 1000;
            if ((currentTime - lastPauseTime) > 30) {
                // 只有在被暂停过30秒以上的情况，才上报app launch flag
                new XmClientReport.XmClientReportBuilder().setClient("launch_count").build().send();
            }
            resumeTime = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both times are whole seconds, so a page shown for less than one second gives 0 and
        // nothing is sent.
        lastPauseTime = System.currentTimeMillis() / 1000;
        long pausePageTime = System.currentTimeMillis() / 1000;
        long showTimeForPage = pausePageTime - resumeTime;
        if (showTimeForPage > 0) {
            try {
                JSONObject extend = new JSONObject();
                extend.put("duration", showTimeForPage);
                extend.put("curPage", this.getPageName());
                extend.put("curPageId", this.getPageId());
                new XmClientReport.XmClientReportBuilder()
                        .setClient("knights_page_run_time")
                        .setExtend(extend)
                        .build()
                        .send();
                resumeTime = 0;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public ShareInfo getPageData(boolean snapshot) {
        return pageHelper.buildModel(snapshot);
    }

    protected boolean shouldReportOnResume() {
        return true;
    }

    public ReportParams getPageHelper() {
        return pageHelper;
    }

    @Override
    public String getPageId() {
        // The default id is the literal string "null", not a null reference; subclasses override
        // it.
        return "null";
    }

    @Override
    public OriginModel getOriginModel(boolean create) {
        OriginModel origin = new OriginModel();
        origin.origin = getPageName();
        origin.originDetail = getPageId();
        // getOriginModel ignores its argument and builds a new model on every call, taking the
        // page name, the page id and pageHelper's trace.
        origin.type = pageHelper.getTrace();
        return origin;
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity reachable.
     * Messages that arrive after the activity is collected, or while it is finishing, are dropped.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;

        public ActivityHandler(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            activityRef.get().onHandleMessage(msg);
        }
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // Both defaults return null for headers and referrer; subclasses override them to add
        // report details.
        return null;
    }


    @Override
    public String getPageReferrer() {
        return null;
    }

    /**
     * The argument is an ARGB color passed straight to setNavigationBarColor, and below Lollipop
     * the call does nothing.
     */
    public void setNavigationBarColor2(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(colorId);
        }
    }

}
