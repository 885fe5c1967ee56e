/*
 * Offers app sharing from a dialog that shows a bundled QR image and five share buttons. The
 * hosting context must be a BaseActivity: construction casts it to Activity, and each click casts
 * it to BaseActivity to fetch page data. Every click, including close and the background, first
 * dismisses the dialog and tags the page's share info with the share_app ref. It then passes the
 * app name, the summary and a fixed download page address to the QQ, Weixin or Weibo helper.
 */
package com.evteria.knights.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.account.sina.WeiboShareHelper;
import com.evteria.knights.account.weixin.WeixinManager;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ShareInfo;

/**
 * 分享应用的Dialog
 *   ----------------
 * |                 |
 * |   二维码区域     |
 * |                 |
 *  ----------------
 * |                 |
 * |   分享按钮区域   |
 * |                 |
 *  ----------------
 */
public class ShareAppDialogView extends BaseDialog implements View.OnClickListener {

    // QQ和微信的分享方法
    private WeixinManager wxShareHelper;
    private QqAccountManager qqShareHelper;
    private int iconSize;
    // 以下是Share的基础信息
    private String appName;
    private String shareSummary;
    // 显示二维码的ImageView
    private ImageView qrView;
    private BitmapDrawable qrDrawable;
    // QQ分享按钮
    private TextView qqButton;
    // QQ空间分享按钮
    private TextView qzoneButton;
    // 微信分享按钮
    private TextView wxButton;
    // 朋友圈分享按钮
    private TextView wxCircleButton;
    // 微博分享按钮
    private TextView weiboButton;
    // 关闭按钮
    private View closeView;
    // 微博分享
    private WeiboShareHelper weiboShareHelper;

    public ShareAppDialogView(Context context) {
        super(context);
        initShareHelpers();
    }

    public ShareAppDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShareHelpers();
    }

    /**
     * Runs in the constructor so strings and helpers exist before any click. The Weibo helper gets
     * the context cast to Activity, and that cast fails for any other context.
     */
    private void initShareHelpers() {
        wxShareHelper = WeixinManager.getInstance();
        qqShareHelper = QqAccountManager.getInstance();
        weiboShareHelper = new WeiboShareHelper((Activity) getContext());
        appName = getResources().getString(R.string.app_name);
        shareSummary = getResources().getString(R.string.share_app_summary);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // setCompoundDrawables uses each drawable's own bounds, so every icon is first sized to a
        // square of view_dimen_120 pixels; without setBounds the icons would not show.
        iconSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_120);
        // A listener on the whole view means a press outside the buttons also reaches onClick and
        // only dismisses, since no case matches.
        setOnClickListener(this);
        qrView = (ImageView) findViewById(R.id.qr_view);
        // The cast requires qr_code to be a bitmap resource; a vector or shape drawable would
        // throw here.
        qrDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.qr_code);
        qrView.setImageDrawable(qrDrawable);
        qqButton = (TextView) findViewById(R.id.share_qq);
        qqButton.setOnClickListener(this);
        Drawable qqDrawable = getResources().getDrawable(R.drawable.bg_qq);
        qqDrawable.setBounds(0, 0, iconSize, iconSize);
        qqButton.setCompoundDrawables(null, qqDrawable, null, null);

        qzoneButton = (TextView) findViewById(R.id.share_qzone);
        qzoneButton.setOnClickListener(this);
        Drawable qzoneDrawable = getResources().getDrawable(R.drawable.bg_qzone);
        qzoneDrawable.setBounds(0, 0, iconSize, iconSize);
        qzoneButton.setCompoundDrawables(null, qzoneDrawable, null, null);

        wxButton = (TextView) findViewById(R.id.share_wx);
        wxButton.setOnClickListener(this);
        Drawable weixinDrawable = getResources().getDrawable(R.drawable.bg_weixin);
        weixinDrawable.setBounds(0, 0, iconSize, iconSize);
        wxButton.setCompoundDrawables(null, weixinDrawable, null, null);

        wxCircleButton = (TextView) findViewById(R.id.share_wx_circle);
        wxCircleButton.setOnClickListener(this);
        Drawable weixinCircleDrawable = getResources().getDrawable(R.drawable.bg_weixin_circle);
        weixinCircleDrawable.setBounds(0, 0, iconSize, iconSize);
        wxCircleButton.setCompoundDrawables(null, weixinCircleDrawable, null, null);

        weiboButton = (TextView) findViewById(R.id.share_wb);
        weiboButton.setOnClickListener(this);
        Drawable weiboDrawable = getResources().getDrawable(R.drawable.bg_weibo);
        weiboDrawable.setBounds(0, 0, iconSize, iconSize);
        weiboButton.setCompoundDrawables(null, weiboDrawable, null, null);

        // The close button needs no case of its own: the dismiss at the top of onClick is all it
        // does.
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (null != dialog) {
            dialog.dismiss();
        }
        // The share info may be null. The helpers receive it as it is, and only a non-null one is
        // tagged.
        BaseActivity activity = (BaseActivity) getContext();
        ShareInfo shareInfo = activity.getPageData(false);
        if (null != shareInfo) {
            shareInfo.ref = "share_app";
        }
        switch (v.getId()) {
            // The two Weixin cases differ only in the boolean flag, which is true for the circle
            // button.
            case R.id.share_wx:
                wxShareHelper.shareWebpage("http://a.app.qq.com/o/simple.jsp?pkgname=com.evteria.knights", appName,
                        shareSummary, null, false, shareInfo);
                break;
            case R.id.share_wx_circle:
                wxShareHelper.shareWebpage("http://a.app.qq.com/o/simple.jsp?pkgname=com.evteria.knights", appName,
                        shareSummary, null, true, shareInfo);
                break;
            // The QQ and QQ zone shares likewise differ only in the boolean after the fixed 1
            // argument.
            case R.id.share_qq:
                qqShareHelper.share((Activity) getContext(), appName, shareSummary, null,
                        "http://a.app.qq.com/o/simple.jsp?pkgname=com.evteria.knights", 1, true, shareInfo);
                break;
            case R.id.share_qzone:
                qqShareHelper.share((Activity) getContext(), appName, shareSummary, null,
                        "http://a.app.qq.com/o/simple.jsp?pkgname=com.evteria.knights", 1, false, shareInfo);
                break;
            case R.id.share_wb:
                // Weibo sharing needs a summary. An empty one is logged as an error and nothing is
                // shared, though the dialog is already closed.
                if (TextUtils.isEmpty(shareSummary)) {
                    LogFacade.error("summary is null share weibo fail");
                } else {
                    weiboShareHelper.shareMultiMsg((Activity) getContext(), shareSummary,
                            null, "http://a.app.qq.com/o/simple.jsp?pkgname=com.evteria.knights", shareInfo);
                }
                break;
        }
    }
}
