/*
 * Shows a share card that sends an image or a web page to one of five targets, and closes when
 * dragged down farther than the touch slop. Callers set the title, summary, image path and web
 * URL, then call setShareType after inflation to pick the card label and the way each target
 * shares. For type 0 the image file goes through an explicit intent, with a helper as fallback;
 * other types share a web page through the helpers. A click on a target goes through
 * onShareTargetClicked, for type 2 after a possible image download; it dismisses the dialog, tags
 * the host page's ShareInfo and calls the per-target method, which reads the fields set earlier
 * and the shared shareInfo.
 */
package com.evteria.knights.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BackgroundTask;
import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.account.sina.WeiboShareHelper;
import com.evteria.knights.account.weixin.WeixinManager;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.FileUtils;

import java.io.File;

/**
 * 分享
 */
public class ShareDialogView extends BaseDialog implements View.OnClickListener {
    private WeiboShareHelper weiboHelper;
    private WeixinManager wxHelper;
    private QqAccountManager qqHelper;
    private ShareInfo shareInfo;
    private boolean pendingShare = false;
    private int shareType = 0;
    private TextView wxButton;
    private TextView wxCircleButton;
    private TextView qqButton, qzoneButton;
    private TextView weiboButton;
    private TextView cardTitleView;
    private String title;
    private String summary;
    private String imagePath;
    private String webUrl;
    private int touchSlop;
    private GestureDetector gestureDetector;

    /**
     * Moves the view vertically with the finger. distanceY is the old position minus the new one,
     * so a downward drag gives a negative value and a negative scrollY, which shifts the content
     * down. Any positive scrollY is reset to 0, so the card follows a downward drag but never
     * rises above its rest position. Example: dragging down 30 px and then up 50 px ends at
     * scrollY 0, not 20.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                        float distanceY) {
                    scrollBy(0, (int) distanceY);
                    if (getScrollY() > 0) {
                        scrollTo(0, 0);
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            };

    public ShareDialogView(Context context) {
        super(context);
        init();
    }

    public ShareDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Needs an Activity context, because the context is cast for the Weibo helper and for later
     * share calls. The touch listener feeds every event to the gesture detector, and being
     * clickable lets the inherited touch handling keep the gesture, so the ACTION_UP check in
     * onTouchEvent can be reached.
     */
    private void init() {
        wxHelper = WeixinManager.getInstance();
        qqHelper = QqAccountManager.getInstance();
        weiboHelper = new WeiboShareHelper((Activity) getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setClickable(true);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // The system touch slop is the drag distance up to which onTouchEvent snaps the card back
        // instead of dismissing it.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Must be called after onFinishInflate, because updateShareLabel writes to cardTitleView,
     * which is only looked up there. The type also decides the client tag and which share path
     * runs on click.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
        updateShareLabel();
    }

    /**
     * 0, 1 and 2 pick the comment, activity and game labels; any other value leaves the label as
     * it was.
     */
    private void updateShareLabel() {
        if (shareType == 0) {
            cardTitleView.setText(R.string.share_comment);
        } else if (shareType == 1) {
            cardTitleView.setText(R.string.share_activity);
        } else if (shareType == 2) {
            cardTitleView.setText(R.string.share_game);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Binds the five target buttons and the card title from the inflated layout, so this view must
     * be inflated from XML that holds these ids before any setter touches the title.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        wxButton = (TextView) findViewById(R.id.share_wx);
        wxButton.setOnClickListener(this);
        wxCircleButton = (TextView) findViewById(R.id.share_wx_circle);
        wxCircleButton.setOnClickListener(this);
        qqButton = (TextView) findViewById(R.id.share_qq);
        qqButton.setOnClickListener(this);
        qzoneButton = (TextView) findViewById(R.id.share_qzone);
        qzoneButton.setOnClickListener(this);
        weiboButton = (TextView) findViewById(R.id.share_wb);
        weiboButton.setOnClickListener(this);
        cardTitleView = (TextView) findViewById(R.id.card_title);
    }

    /**
     * On release, a drag of at most touchSlop pixels snaps back to rest and a longer one dismisses
     * the dialog. With a touchSlop of 16, a finger lifted at scrollY -10 restores the card, while
     * -40 closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (Math.abs(getScrollY()) <= touchSlop) {
                    scrollTo(0, 0);
                } else {
                    dialog.dismiss();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * For type 2, a remote image is first fetched in a background task and imagePath is replaced
     * with the result before the target runs; other types go straight to the target.
     */
    @Override
    public void onClick(final View view) {
        if (shareType == 2) {
            BackgroundHandler.getInstance().post(new BackgroundTask() {
                @Override
                public boolean runOnMainThread() {
                    return true;
                }

                @Override
                public Object compute() {
                    // Only paths starting with http are downloaded, into the download directory
                    // under a file named by the current millisecond time. If the status is not OK
                    // or the download throws, the original path is returned, so the later share
                    // gets the URL string as its image path.
                    if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("http")) {// 图片为网络上的
                        HttpRequest request = new HttpRequest(imagePath);
                        File f = FileUtils.getDownloadDir();
                        final File file = new File(f, "" + System.currentTimeMillis());
                        try {
                            if (request.download(file) == RequestStatus.OK) {
                                return file.getAbsolutePath();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return imagePath;
                }
            }, new BackgroundTask.ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    // The field is overwritten with the local path, so the share calls that follow
                    // read the downloaded file.
                    imagePath = result;
                    onShareTargetClicked(view);
                }
            });
        } else {
            onShareTargetClicked(view);
        }
    }

    /**
     * 公共
     */
    private void onShareTargetClicked(View view) {
        // The dialog closes before any share starts, even when the share then stops with a toast.
        if (dialog != null) {
            dialog.dismiss();
        }
        // A comment share (type 0) needs an image, so without one nothing is sent.
        if (shareType == 0 && TextUtils.isEmpty(imagePath)) {
            AppUtils.showLongToastForRes(R.string.share_failed);
        } else {
            // Page data comes from the host activity, so the context must be a BaseActivity; when
            // it returns null, the client tag step is skipped.
            shareInfo = ((BaseActivity) getContext()).getPageData(false);
            if (shareInfo != null) {
                // The client tag follows the share type and is later passed to each helper and
                // sent in the reports.
                if (shareType == 0) {
                    shareInfo.client = "share_comment";
                } else if (shareType == 1) {
                    shareInfo.client = "share_web";
                } else if (shareType == 2) {
                    shareInfo.client = "share_game";
                }
            }
            switch (view.getId()) {
                case R.id.share_wx:
                    if (wxHelper.isWeixinInstalled()) {
                        shareToWeixin();
                    } else {
                        AppUtils.showLongToastForRes(R.string.install_weixin);
                    }
                    break;
                case R.id.share_wx_circle:
                    // The circle target passes true to the Weixin helper, where the plain Weixin
                    // target passes false.
                    if (shareType == 0) {
                        wxHelper.shareImage(title, summary, imagePath, true, shareInfo);
                    } else {
                        wxHelper.shareWebpage(webUrl, title, summary, imagePath, true, shareInfo);
                    }
                    break;
                case R.id.share_qq:
                    shareToQq();
                    break;
                case R.id.share_qzone:
                    shareToQzone();
                    break;
                case R.id.share_wb:
                    if (weiboHelper.isWeiboAppInstalled()) {
                        shareToWeibo();
                    } else {
                        AppUtils.showLongToastForRes(R.string.install_weibo);
                    }
                    break;
            }
        }
    }

    /**
     * For type 0, the image file is handed to a fixed external activity through an explicit
     * ACTION_SEND intent with a file URI, and then a report tagged wx is sent. Any Throwable, such
     * as the activity not being found, falls back to the helper's shareImage. Because the report
     * is inside the try, a failure while reporting also triggers the fallback. Other types share
     * the web page through the helper with false as the flag.
     */
    public void shareToWeixin() {
        if (shareType == 0) {
            //投稿分享图片
            try {
                Intent intent = new Intent();
                ComponentName comp =
                        new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                getContext().startActivity(intent);
                new XmClientReport.XmClientReportBuilder()
                        .setClient(shareInfo.client)
                        .setDetail("wx")
                        .setOrigin(shareInfo.origin)
                        .build()
                        .send();
            } catch (Throwable e) {
                wxHelper.shareImage(title, summary, imagePath, false, shareInfo);
            }
        } else {
            wxHelper.shareWebpage(webUrl, title, summary, imagePath, false, shareInfo);
        }
    }

    /**
     * Sets the channel to qq first, so both the direct intent and the helper fallback see it. The
     * same shareInfo is stored on the QqAccountManager singleton before the activity is started
     * for a result. The fallback passes a null URL and 5 for type 0, and webUrl and 1 otherwise;
     * its flag is true here and false for qzone.
     */
    public void shareToQq() {
        shareInfo.channel = "qq";
        if (shareType == 0) {
            //投稿分享图片
            try {
                QqAccountManager.getInstance().setShareInfo(shareInfo);
                Intent intent = new Intent();
                ComponentName comp =
                        new ComponentName("com.tencent.mobileqq",
                                "com.tencent.mobileqq.activity.JumpActivity");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                ((Activity) getContext()).startActivityForResult(intent, 10103);
                new XmClientReport.XmClientReportBuilder()
                        .setClient(shareInfo.client)
                        .setDetail("qq")
                        .setOrigin(shareInfo.origin)
                        .build()
                        .send();
            } catch (Throwable e) {
                qqHelper.share(((Activity) getContext()), title, summary, imagePath, null,
                        5, true, shareInfo);
            }
        } else {
            qqHelper.share(((Activity) getContext()), title, summary, imagePath, webUrl,
                    1, true, shareInfo);
        }
    }

    /**
     * Uses setPackage rather than a component, so the system picks the package's activity that
     * takes ACTION_SEND images. The fallback needs a non-empty summary and only logs an error
     * without one; web page shares skip both of these steps.
     */
    public void shareToWeibo() {
        if (shareType == 0) {
            try {
                Intent intent = new Intent();
                intent.setPackage("com.sina.weibo");
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                getContext().startActivity(intent);
                new XmClientReport.XmClientReportBuilder()
                        .setClient(shareInfo.client)
                        .setDetail("wb")
                        .setOrigin(shareInfo.origin)
                        .build()
                        .send();
            } catch (Throwable e) {
                if (TextUtils.isEmpty(summary)) {
                    LogFacade.error("summary is null share weibo fail");
                } else {
                    weiboHelper.shareMultiMsg(((Activity) getContext()), summary, imagePath, null, shareInfo);
                }
            }
        } else {
            weiboHelper.shareWebPage(((Activity) getContext()), title, summary, webUrl, imagePath, shareInfo);
        }
    }

    /**
     * Follows the same flow as shareToQq, with the channel qzone and false as the helper flag;
     * this intent names its component but sets no action.
     */
    public void shareToQzone() {
        shareInfo.channel = "qzone";
        if (shareType == 0) {
            //投稿分享图片
            try {
                QqAccountManager.getInstance().setShareInfo(shareInfo);
                Intent intent = new Intent();
                ComponentName comp =
                        new ComponentName("com.tencent.mobileqq",
                                "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                intent.setComponent(comp);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                ((Activity) getContext()).startActivityForResult(intent, 10103);
                new XmClientReport.XmClientReportBuilder()
                        .setClient(shareInfo.client)
                        .setDetail("qzone")
                        .setOrigin(shareInfo.origin)
                        .build()
                        .send();
            } catch (Throwable e) {
                qqHelper.share(((Activity) getContext()), title, summary, imagePath, null,
                        5, false, shareInfo);
            }
        } else {
            qqHelper.share(((Activity) getContext()), title, summary, imagePath, webUrl,
                    1, false, shareInfo);
        }
    }
}
