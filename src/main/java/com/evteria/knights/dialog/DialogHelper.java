/*
 * Static helpers that build and show the app's dialogs. Each creates an AlertDialog with
 * AlertDialog.Builder and passes it to a custom dialog view through setDialog, so the view can
 * dismiss it. It then calls show() and sets the view as the dialog's content. Many helpers then
 * reshape the window: they clear the decor padding and set the width to MATCH_PARENT, and some add
 * bottom gravity, a dim amount and an enter/exit animation. The *Res variants resolve string
 * resources and hand off to the String versions.
 */
package com.evteria.knights.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evteria.knights.R;
import com.evteria.knights.dialog.datepicker.KnightsDatePickerDialog;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.userpermission.SelectListDialogView;
import com.evteria.knights.ui.userpermission.UserPermissionManager;
import com.evteria.knights.update.KnightsSelfUpdateResult;
import com.evteria.knights.util.AppUtils;

import java.util.Date;
import java.util.List;

public class DialogHelper {
    /**
     * Resolves the three string ids with context.getString, which throws
     * Resources.NotFoundException for an unknown id, and hands off to showSimpleDialog.
     */
    public static void showSimpleDialogRes(Context context, int titleRes, int okRes, int cancelRes, final BaseDialog.DialogClickListener dialogClickListener) {
        showSimpleDialog(context, context.getString(titleRes), context.getString(okRes), context.getString(cancelRes), dialogClickListener);
    }

    public static void showSimpleDialog(Context context, String title, String okText, String cancelText, final BaseDialog.DialogClickListener dialogClickListener) {
        SimpleDialogView simpleDialogView = new SimpleDialogView(context);
        // Builder.create() only builds the dialog; nothing appears until show() is called below.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        simpleDialogView.setTitle(title);
        simpleDialogView.setOKText(okText);
        simpleDialogView.setCancelText(cancelText);
        simpleDialogView.setDialog(alertDialog);
        simpleDialogView.setOnDialogClickListener(dialogClickListener);
        alertDialog.show();
        // AlertDialog installs its own layout while it is first shown, so setting the view before
        // show() would be undone; this order is repeated in every helper here.
        alertDialog.setContentView(simpleDialogView);
    }

    public static void showIntentDialogRes(Context context, int titleRes, int descRes, final Intent intent, final BaseDialog.DialogClickListener dialogClickListener) {
        showIntentDialog(context, context.getString(titleRes), context.getString(descRes), intent, dialogClickListener);
    }

    /**
     * Title, description and both button texts all come from resources; no Intent is attached, so
     * null goes to setIntent.
     */
    public static void showOkCancelDialogRes(Context context, int titleRes, int descRes, int okTextRes, int cancelTextRes, final BaseDialog.DialogClickListener dialogClickListener) {
        showNormalDialogFull(context, context.getString(titleRes), context.getString(descRes),
                context.getString(okTextRes), context.getString(cancelTextRes), null, dialogClickListener);
    }

    /**
     * The same without a title resource: the title is R.string.tip, as in showNormalDialog.
     */
    public static void showOkCancelDialogRes(Context context, int descRes, int okTextRes, int cancelTextRes, final BaseDialog.DialogClickListener dialogClickListener) {
        showOkCancelDialogRes(context, R.string.tip, descRes, okTextRes, cancelTextRes, dialogClickListener);
    }
    /**
     * Unlike showNormalDialogFull, the title is always R.string.tip, both button texts are set
     * even when empty, and no Intent is attached. The OK button also gets its own background and
     * text colour resources.
     */
    public static void showNormalDialog(Context context, String desc, String okText, String cancelText, final BaseDialog.DialogClickListener dialogClickListener) {
        NormalDialogView normalDialogView = new NormalDialogView(context);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        normalDialogView.setTitle(context.getString(R.string.tip));
        normalDialogView.setDesc(desc);
        normalDialogView.setOkText(okText);
        normalDialogView.setCancelText(cancelText);
        normalDialogView.setDialog(alertDialog);
        normalDialogView.setOnDialogClickListener(dialogClickListener);
        normalDialogView.setOkStyle(R.drawable.bg_corner_100_ffda44_selector, R.color.color_black_trans_90);
        alertDialog.show();
        alertDialog.setContentView(normalDialogView);
    }

    /**
     * Fixed-text wrapper over showNormalDialog: the tip text and both button labels come from
     * resources, and the listener is passed through unchanged.
     */
    public static void showBindPhoneDialog(Context context, final BaseDialog.DialogClickListener dialogClickListener) {
        showNormalDialog(context, context.getString(R.string.not_bind_phone_tip), context.getString(R.string.continue_bind), context.getString(R.string.not_now_bind), dialogClickListener);
    }

    public static void showIntentDialog(Context context, String title, String desc, final Intent intent, final BaseDialog.DialogClickListener dialogClickListener) {
        // Null button texts make showNormalDialogFull skip setOkText and setCancelText, so the
        // view's own default labels stay.
        showNormalDialogFull(context, title, desc, null, null, intent, dialogClickListener);
    }


    public static void showUsageDialog(Context context, String title, String desc, final Intent intent) {
        // No click listener is given, so setOnDialogClickListener receives null; only the Intent
        // and the two usage button labels are supplied.
        showNormalDialogFull(context, title, desc, context.getString(R.string.usage_ok), context.getString(R.string.usage_cancel), intent, null);
    }

    /**
     * 按钮文字为空时保留默认文字
     */
    private static void showNormalDialogFull(Context context, String title, String desc, String okButtonText, String cancelBtnText, final Intent intent, final BaseDialog.DialogClickListener dialogClickListener) {
        NormalDialogView normalDialogView = new NormalDialogView(context);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // The Intent may be null, as it is for the showOkCancelDialogRes variants.
        normalDialogView.setIntent(intent);
        normalDialogView.setTitle(title);
        normalDialogView.setDesc(desc);
        if (!TextUtils.isEmpty(okButtonText)) {
            normalDialogView.setOkText(okButtonText);
        }
        if (!TextUtils.isEmpty(cancelBtnText)) {
            normalDialogView.setCancelText(cancelBtnText);
        }
        normalDialogView.setDialog(alertDialog);
        normalDialogView.setOnDialogClickListener(dialogClickListener);
        alertDialog.show();
        alertDialog.setContentView(normalDialogView);
    }

    public static void showUsageStatsDialog(Context context, BaseDialog.DialogClickListener listener) {
        // The layout's root must be a UsageStatsDialogView or the cast throws ClassCastException;
        // inflating with a null parent leaves the view unattached so setContentView can take it.
        UsageStatsDialogView usageStatsDialogView = (UsageStatsDialogView) LayoutInflater.from(context).inflate(R.layout.dialog_usage_stats, null);
        usageStatsDialogView.setOnDialogClickListener(listener);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        usageStatsDialogView.setDialog(alertDialog);
        alertDialog.show();
        alertDialog.setContentView(usageStatsDialogView);
        Window window = alertDialog.getWindow();
        // Clearing the decor padding and setting the width to MATCH_PARENT lets the content reach
        // both screen edges instead of the default inset dialog width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public static void showBottomSelectDialog(Context context, int top, int bottom, BottomSelectDialogView.SelectDialogListener listener) {
        BottomSelectDialogView bottomSelectDialogView = (BottomSelectDialogView) LayoutInflater.from(context).inflate(R.layout.dialog_bottom_select_view, null);
        bottomSelectDialogView.setSelectDialogListener(listener);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        bottomSelectDialogView.setDialog(alertDialog);
        // The top and bottom ints are passed unchanged to setTopViewText and setBottomViewText.
        bottomSelectDialogView.setTopViewText(top);
        bottomSelectDialogView.setBottomViewText(bottom);
        alertDialog.show();
        alertDialog.setContentView(bottomSelectDialogView);
        Window window = alertDialog.getWindow();
        // The sheet sits at the bottom, full width, on a black decor background, with the rest of
        // the screen dimmed by 0.8.
        window.setDimAmount(0.8f);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundResource(R.color.black);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


    public static void showShareDialog(Context context, String path, DialogInterface.OnDismissListener onDismissListener) {
        // When the context is null or not an Activity, only an error is logged and no dialog
        // appears.
        if (context != null && context instanceof Activity) {
            // Showing a window for an Activity that is finishing or destroyed fails with a
            // BadTokenException from the window manager, so the call returns quietly instead.
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
            ShareDialogView shareDialogView = (ShareDialogView) LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            shareDialogView.setDialog(alertDialog);
            shareDialogView.setImagePath(path);
            // The summary always comes from R.string.share_comment_to_wb; unlike
            // createShareDialog, no title, web URL or share type is set.
            shareDialogView.setSummary(context.getResources().getString(R.string.share_comment_to_wb));
            alertDialog.show();
            alertDialog.setContentView(shareDialogView);
            // The listener is attached after show(), but it still fires on any later dismissal.
            alertDialog.setOnDismissListener(onDismissListener);
            Window window = alertDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            // A dim of 0 leaves the screen behind fully visible; DialogBottomInOut supplies the
            // window's enter and exit animation.
            window.setDimAmount(0f);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.DialogBottomInOut;
            window.setAttributes(params);
        } else {
            LogFacade.error("showShareDialog context is NULL");
        }
    }

    /**
     * Unlike showShareDialog, this has no Activity check and takes every share field from the
     * caller. The dim is 0.6, and the view is returned while its dialog is already showing, so the
     * caller can adjust it further.
     */
    public static ShareDialogView createShareDialog(Context context, String path, String title, String summary, String webUrl, int shareType) {
        ShareDialogView shareDialogView = (ShareDialogView) LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        shareDialogView.setDialog(alertDialog);
        shareDialogView.setImagePath(path);
        shareDialogView.setSummary(summary);
        shareDialogView.setTitle(title);
        shareDialogView.setWebUrl(webUrl);
        shareDialogView.setShareType(shareType);
        alertDialog.show();
        alertDialog.setContentView(shareDialogView);
        Window window = alertDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0.6f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.DialogBottomInOut;
        window.setAttributes(params);
        return shareDialogView;
    }

    public static void showUpdateDialog(Context context, KnightsSelfUpdateResult result) {
        KnightsUpdateDialogView knightsUpdateDialogView = new KnightsUpdateDialogView(context);
        // The update result is bound into the view before any dialog exists; the dialog is then
        // attached and shown at its default size.
        knightsUpdateDialogView.bindResult(result);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        knightsUpdateDialogView.setDialog(alertDialog);
        alertDialog.show();
        alertDialog.setContentView(knightsUpdateDialogView);
    }

    public static void showShareAppDialog(Context context) {
        // The window is full width with no decor padding, like the usage stats dialog, and the
        // background is dimmed by 0.8.
        ShareAppDialogView shareDialogView = (ShareAppDialogView) LayoutInflater.from(context).inflate(R.layout.dialog_share_app, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        shareDialogView.setDialog(alertDialog);
        alertDialog.show();
        alertDialog.setContentView(shareDialogView);
        Window window = alertDialog.getWindow();
        window.setDimAmount(0.8f);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public static void showDatePickerDialog(Context context, Date date, KnightsDatePickerDialog.OnDaySelectListener daySelectListener) {
        // Inflating runs KnightsDatePickerDialog.onFinishInflate, which finds the pager and label
        // views. setSelectDay needs those views to build the month list, so it can only be called
        // after this line.
        KnightsDatePickerDialog datePickerDialogView = (KnightsDatePickerDialog) LayoutInflater.from(context).inflate(R.layout.dialog_date_picker_layout, null);
        datePickerDialogView.setOnDaySelectListener(daySelectListener);
        datePickerDialogView.setSelectDay(date);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        datePickerDialogView.setDialog(alertDialog);
        alertDialog.show();
        alertDialog.setContentView(datePickerDialogView);
        Window window = alertDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A date_select/show report is sent once the dialog is on screen; the picker itself later
        // reports today or the picked date.
        new XmClientReport.XmClientReportBuilder()
                .setClient("date_select")
                .setDetail("show").build().send();
    }


    public static void showHonorDetailDialog(Context context, HonorInfoModel honorInfoModel, BaseDialog.DialogClickListener dialogClickListener, boolean isFromEquipped) {
        HonorDetailDialogView honorDetailDialogView = (HonorDetailDialogView) LayoutInflater.from(context).inflate(R.layout.dialog_honor_detail_layout, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        honorDetailDialogView.setDialog(alertDialog);
        // showHonor receives the model and the equipped flag before the listener is set and before
        // the view becomes content.
        honorDetailDialogView.showHonor(honorInfoModel, isFromEquipped);
        honorDetailDialogView.setOnDialogClickListener(dialogClickListener);
        alertDialog.show();
        alertDialog.setContentView(honorDetailDialogView);
        Window window = alertDialog.getWindow();
        window.setDimAmount(0.8f);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public static void showShieldConfirmDialog(Context context, boolean showTop, String title, List<UserPermissionManager.ShieldReason> shieldReasons, ShieldConfirmDialog.ShieldListener shieldListener) {
        // Returns without showing anything when the title is empty, AppUtils.isListEmpty reports
        // no reasons, or the listener is null.
        if (TextUtils.isEmpty(title) || AppUtils.isListEmpty(shieldReasons) || shieldListener == null) {
            return;
        }
        // showTop goes straight to the ShieldConfirmDialog constructor.
        ShieldConfirmDialog shieldConfirmDialog = new ShieldConfirmDialog(context, showTop);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        shieldConfirmDialog.setDialog(alertDialog);
        shieldConfirmDialog.setTitle(title);
        shieldConfirmDialog.setOnShieldListener(shieldListener);
        shieldConfirmDialog.setReasonList(shieldReasons);
        alertDialog.show();
        alertDialog.setContentView(shieldConfirmDialog);
    }

    public static void showSelectListDialog(Context context, List<SelectListDialogView.SelectItem> itemList, IndexMatcher listener) {
        SelectListDialogView selectListDialogView = new SelectListDialogView(context);
        // The IndexMatcher listener is set first. The window is then shaped like
        // showBottomSelectDialog's: bottom gravity, full width, black decor background and 0.8
        // dim.
        selectListDialogView.setListener(listener);

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        selectListDialogView.setDialog(alertDialog);
        selectListDialogView.setItems(itemList, -1);
        alertDialog.show();
        alertDialog.setContentView(selectListDialogView);
        Window window = alertDialog.getWindow();
        window.setDimAmount(0.8f);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundResource(R.color.black);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
