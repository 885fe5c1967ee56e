/*
 * Shows the pending self-update stored as JSON under "knights_new_version_info" in KeyValueStore,
 * and lets the user install or download it. loadVersionInfo parses that JSON into updateResult and
 * pushes the version, size, description lines and release date into NewVersionView. onUpdateClick
 * and refreshButtonState both need updateResult, so they do nothing until loadVersionInfo has
 * parsed a record with a download path. Before each decision they re-check whether a cached APK
 * matching the advertised size and version is valid. startDownload and refreshButtonState take
 * turns on the button: one disables and dims it, the other restores it once AppUpdater reports no
 * running download.
 */
package com.evteria.knights.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.store.KeyValueStore;
import com.evteria.knights.update.KnightsSelfUpdateResult;
import com.evteria.knights.util.AppUpdater;
import com.evteria.knights.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @module 骑士自身版本更新的presenter
 */
public class SelfUpdatePresenter extends BaseContext {
    /**
     * Receives every display call; it is set once in the constructor.
     */
    private NewVersionView view;
    /**
     * Stays null when nothing is stored or the JSON fails to parse, which turns onUpdateClick and
     * refreshButtonState into no-ops.
     */
    private KnightsSelfUpdateResult updateResult;
    /**
     * Whether a valid cached APK exists for this version and size; it is recomputed before each
     * use because a download may finish between calls.
     */
    private boolean installed;
    /**
     * Human-readable size, set only when the advertised size is an integer string; it is filled
     * into the mobile-network confirmation text.
     */
    private String fileSize;

    public SelfUpdatePresenter(Context context, NewVersionView newVersionView) {
        super(context);
        this.view = newVersionView;
    }

    public void loadVersionInfo() {
        String knightsInfo = KeyValueStore.getInstance().getString("knights_new_version_info");
        if (knightsInfo == null) {
            return;
        }
        // A JSONException leaves updateResult as it was (null on a first call), so the check below
        // returns early.
        try {
            updateResult = new KnightsSelfUpdateResult(new JSONObject(knightsInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a download path there is nothing to install or fetch, so the view is left
        // untouched.
        if (updateResult == null || TextUtils.isEmpty(updateResult.getDownloadPath())) {
            return;
        }

        // The cached-APK check compares byte length, so it runs only for a numeric size string.
        if (AppUtils.isInteger(updateResult.getFileSize())) {
            installed = AppUpdater.isCachedApkValid(Long.valueOf(updateResult.getFileSize()), updateResult
                    .getVersionNumber());
        }

        view.setVersionName(updateResult.getVersionNumber());
        String fileSize = updateResult.getFileSize();
        if (AppUtils.isInteger(fileSize)) {
            // Two decimals are requested from AppUtils.formatSize, which chooses the unit text.
            this.fileSize = AppUtils.formatSize(Long.parseLong(fileSize), "%.2f", context);
            view.setVersionSize(this.fileSize);
            view.setDescAreaVisibility(View.VISIBLE);
        }

        String messagePage = updateResult.getMessagePage();
        if (!TextUtils.isEmpty(messagePage)) {
            // Normalising CRLF to LF lets one split produce one row per line; for example "a\r\nb"
            // gives rows 1 "a" and 2 "b".
            messagePage = messagePage.replace("\r\n", "\n");
            if (!TextUtils.isEmpty(messagePage)) {
                if (messagePage.contains("\n")) {
                    String[] lines = messagePage.split("\n");
                    if (lines != null && lines.length > 0) {
                        int i = 1;
                        for (String line : lines) {
                            view.addDescLine(i, line);
                            i++;
                        }
                    }
                } else {
                    view.addDescLine(1, messagePage);
                }
            } else {
                view.addDescLine(1, messagePage);
            }
        } else {
            // An empty message hides the description area even if the size step above made it
            // visible, so this branch must stay after that step.
            view.setDescAreaVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(updateResult.getReleaseDate())) {
            view.setReleaseTime(updateResult.getReleaseDate());
        }

        // A download already running keeps the button disabled when the page is (re)loaded.
        if (AppUpdater.isDownloading()) {
            view.disableUpdateButton();
        }
    }

    /**
     * Builds one styled row for the description area; COMPLEX_UNIT_PX applies the dimension's
     * pixel value directly, with no second scaling.
     */
    public TextView createDescView() {
        TextView descView = new TextView(context);
        descView.setTextColor(context.getResources().getColor(R.color.color_black_trans_60));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.text_font_size_38));
        return descView;
    }

    public void onUpdateClick() {
        if (updateResult != null) {
            if (AppUtils.isInteger(updateResult.getFileSize())) {
                installed = AppUpdater.isCachedApkValid(Long.valueOf(updateResult.getFileSize()), updateResult
                        .getVersionNumber());
            }
            if (installed) {
                AppUpdater.installPendingApk(context);
            } else {
                // On Wi-Fi the download starts at once; otherwise a dialog quotes fileSize, and
                // only its first button starts the download.
                if (AppUtils.isWifiConnected(context)) {
                    startDownload();
                } else {
                    DialogHelper.showIntentDialog(context,
                            context.getResources().getString(R.string.tip),
                            context.getResources().getString(R.string.update_network_tip, fileSize),
                            null,
                            new BaseDialog.DialogClickListener() {
                                @Override
                                public void onFirst() {
                                    startDownload();
                                }

                                @Override
                                public void onSecond() {

                                }

                                @Override
                                public void onDismissed() {

                                }
                            });
                }
            }
        }
    }

    /**
     * Disables and dims the button before handing the download to AppUpdater; refreshButtonState
     * restores it afterwards.
     */
    private void startDownload() {
        view.setButtonEnabled(false);
        view.setButtonText(R.string.updating);
        view.setButtonAlpha(0.3f);
        AppUpdater.startDownload(updateResult.getDownloadPath(), context, updateResult
                .getVersionNumber(), null);
    }

    /**
     * Resets the button only when no download is running, labelling it install or update from a
     * fresh cached-APK check.
     */
    public void refreshButtonState() {
        if (updateResult != null && !AppUpdater.isDownloading()) {
            if (AppUtils.isInteger(updateResult.getFileSize())) {
                installed = AppUpdater.isCachedApkValid(Long.valueOf(updateResult.getFileSize
                        ()), updateResult.getVersionNumber());
            }
            view.setButtonEnabled(true);
            view.setButtonAlpha(1.0f);
            if (installed) {
                view.setButtonText(R.string.install_now);
            } else {
                view.setButtonText(R.string.now_update);
            }
        }
    }
}
