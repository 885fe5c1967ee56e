/*
 * Drives the self-update dialog. bindResult fills the title, size, numbered change notes and
 * cancel label from the update result, and setDialog then makes the dialog uncancelable for a
 * mandatory update. The update button installs a cached APK when it is valid, downloads at once on
 * Wi-Fi, or first asks for confirmation on other networks. Mandatory downloads keep the dialog
 * open with a progress bar fed by downloadListener; optional ones download without progress and
 * close the dialog.
 */
package com.evteria.knights.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.MainHandler;
import com.evteria.knights.R;
import com.evteria.knights.update.KnightsSelfUpdateResult;
import com.evteria.knights.util.AppUpdater;
import com.evteria.knights.util.AppUtils;

/**
 * 骑士自更新用的Dialog相关View
 */
public class KnightsUpdateDialogView extends BaseDialog implements View.OnClickListener {

    private String sizeText;

    private TextView titleView;
    private TextView versionSizeView;
    private LinearLayout updateArea;
    private TextView downloadTitleView;
    private TextView updateButton;
    private TextView cancelButton;
    private TextView tipButton;
    private TextView updateTipView;

    private ProgressBar progressBar;
    private ViewStub progressStub;

    private View mustUpdateTip;
    private KnightsSelfUpdateResult updateResult;

    public KnightsUpdateDialogView(Context context) {
        super(context);
        initViews();
    }

    public KnightsUpdateDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout into this view from the constructor, so the fields are ready before any
     * other method runs.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_knights_update, this);
        titleView = (TextView) view.findViewById(R.id.update_title);
        versionSizeView = (TextView) view.findViewById(R.id.version_size);
        updateArea = (LinearLayout) view.findViewById(R.id.update_area);
        downloadTitleView = (TextView) view.findViewById(R.id.download_title);
        updateButton = (TextView) view.findViewById(R.id.update_btn);
        updateButton.setOnClickListener(this);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        tipButton = (TextView) view.findViewById(R.id.tip_btn);
        tipButton.setOnClickListener(this);
        updateTipView = (TextView) view.findViewById(R.id.update_tip);
        mustUpdateTip = findViewById(R.id.must_update_tip);
        progressStub = (ViewStub) view.findViewById(R.id.progress_stub);
    }

    /**
     * Becomes true only after an update press finds a valid cached APK; bindResult then shows the
     * already-downloaded title.
     */
    private boolean downloaded;

    /**
     * Callbacks are posted through the main handler before touching views. This listener is passed
     * only for mandatory updates, after the progress stub has been inflated, so progressBar is set
     * by then.
     */
    private AppUpdater.DownloadListener downloadListener = new AppUpdater.DownloadListener() {
        @Override
        public void onProgress(final float percent) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // percent is a fraction: 0.375 becomes a progress of 37.
                    progressBar.setProgress((int) (percent * 100));
                }
            });
        }

        @Override
        public void onDownloadComplete() {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Hides the progress bar and re-enables both buttons; a second update press
                    // re-checks the cache and installs.
                    progressBar.setVisibility(GONE);
                    updateButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    updateButton.setText(getResources().getString(R.string.install_now));
                }
            });
        }
    };

    /**
     * Must be called before setDialog, which reads the stored result to set cancelability.
     */
    public void bindResult(KnightsSelfUpdateResult result) {
        this.updateResult = result;
        if (null != result) {
            String size = result.getFileSize();
            // The size string must be an integer. If it is not, sizeText and the title are left
            // unchanged.
            if (AppUtils.isInteger(size)) {
                sizeText = AppUtils.formatSize(Long.parseLong(size), "%.2f", getContext());
                if (!downloaded) {
                    versionSizeView.setVisibility(VISIBLE);
                    versionSizeView.setText(sizeText);
                    titleView.setText(getResources().getString(R.string.update_title, result.getVersionNumber()));
                } else {
                    titleView.setText(R.string.update_has_download);
                }
            }
            String messages = result.getMessagePage();
            if (!TextUtils.isEmpty(messages)) {
                // CRLF line breaks become LF, and the outer blank space is trimmed before
                // splitting.
                messages = messages.replace("\r\n", "\n").trim();
                if (!TextUtils.isEmpty(messages)) {
                    if (messages.contains("\n")) {
                        String[] messagePieces = messages.split("\n");
                        if (null != messagePieces && messagePieces.length > 0) {
                            // Numbers follow the piece position, empty pieces included: a\n\nb
                            // splits into three pieces and shows 1、a and 3、b.
                            int index = 1;
                            TextView view;
                            for (String piece : messagePieces) {
                                view = createLine(index, piece);
                                // 空行不生成TextView
                                if (null != view) {
                                    updateArea.addView(view);
                                }
                                index += 1;
                            }
                        }
                    } else {
                        TextView view = createLine(1, messages);
                        updateArea.addView(view);
                    }
                } else {
                    TextView view = createLine(1, messages);
                    if (null != view) {
                        updateArea.addView(view);
                    }
                }
            } else {
                // With no notes at all, the list and its heading are hidden but keep their space.
                updateArea.setVisibility(INVISIBLE);
                downloadTitleView.setVisibility(INVISIBLE);
            }
            // A mandatory update shows a warning and turns cancel into an exit button.
            if (result.isMust()) {
                mustUpdateTip.setVisibility(VISIBLE);
                cancelButton.setText(R.string.exit);
            } else {
                mustUpdateTip.setVisibility(GONE);
                cancelButton.setText(R.string.cancel_update);
            }
        }
    }

    /**
     * Returns null for a null or empty piece, so callers must check before adding it.
     */
    private TextView createLine(int index, String piece) {
        TextView tv = null;
        if (!TextUtils.isEmpty(piece)) {
            tv = new TextView(getContext());
            tv.setGravity(Gravity.LEFT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_font_size_42));
            tv.setTextColor(getResources().getColor(R.color.color_black_trans_60));
            tv.setText(String.valueOf(index) + "、" + piece);
        }
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Nothing responds until both bindResult and setDialog have supplied their objects.
        if (null == updateResult || null == dialog) {
            return;
        }
        switch (v.getId()) {
            case R.id.update_btn:
                // The cache check needs an integer size and the version number. A true result also
                // changes the title on a later bindResult.
                downloaded = AppUtils.isInteger(updateResult.getFileSize()) && AppUpdater.isCachedApkValid(
                        Long.valueOf(updateResult.getFileSize()), updateResult.getVersionNumber());
                if (downloaded) {
                    AppUpdater.installPendingApk(getContext());
                    // A mandatory dialog stays open while the install starts.
                    if (!updateResult.isMust()) {
                        dialog.dismiss();
                    }
                } else {
                    if (AppUtils.isWifiConnected(KnightsApp.getAppContext())) {
                        startUpdate();
                    } else {
                        // On a network other than Wi-Fi, the size is shown with a confirm button
                        // and the notes are hidden to make room. Confirming starts the download
                        // the same way.
                        updateTipView.setText(getResources().getString(R.string.update_network_tip, sizeText));
                        updateTipView.setVisibility(VISIBLE);
                        tipButton.setVisibility(VISIBLE);
                        downloadTitleView.setVisibility(GONE);
                        updateArea.setVisibility(GONE);
                    }
                }
                break;
            case R.id.tip_btn:
                tipButton.setVisibility(GONE);
                updateTipView.setVisibility(GONE);
                downloadTitleView.setVisibility(VISIBLE);
                updateArea.setVisibility(VISIBLE);
                startUpdate();
                break;
            case R.id.cancel:
                // For a mandatory update, cancel ends the app process instead of closing the
                // dialog.
                if (updateResult.isMust()) {
                    Process.killProcess(Process.myPid());
                    System.exit(1001);
                }
                if (null != dialog) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without a dialog. A ViewStub can be inflated only once, so the null check keeps
     * a repeated start from inflating it twice.
     */
    private void startUpdate() {
        if (null != dialog) {
            if (updateResult.isMust()) {
                if (null == progressBar) {
                    progressBar = (ProgressBar) progressStub.inflate();
                }
                AppUpdater.startDownload(updateResult.getDownloadPath(), getContext(), updateResult.getVersionNumber(), downloadListener);
                // Both buttons stay disabled until onDownloadComplete, so the mandatory download
                // cannot be cancelled or started again meanwhile.
                updateButton.setEnabled(false);
                updateButton.setText(R.string.is_updating);
                cancelButton.setEnabled(false);
            } else {
                AppUpdater.startDownload(updateResult.getDownloadPath(), getContext(), updateResult.getVersionNumber(), null);
                dialog.dismiss();
            }
        }
    }

    @Override
    public void setDialog(AlertDialog dialog) {
        super.setDialog(dialog);
        if (null != updateResult && null != dialog) {
            if (updateResult.isMust()) {
                dialog.setCancelable(false);
            } else {
                dialog.setCancelable(true);
            }
        }
    }
}
