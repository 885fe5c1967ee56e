/*
 * Displays one pending app update from an AppUpdateInfo. bindData fills the icon, text lines,
 * size, update date and download button label, and shows an expandable change log when the record
 * has remark text. Clicks on the root item, the download button and the expand hint reach onClick
 * through the @OnClick binding. They become ItemActionListener calls or an expand animation. The
 * change log's expanded state is stored on the record itself, so it survives rebinding.
 */
package com.evteria.knights.ui.download.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.download.DownloadInfo;
import com.evteria.knights.download.DownloadManager;
import com.evteria.knights.download.installed.AppUpdateInfo;
import com.evteria.knights.ui.download.callback.ItemActionListener;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class DownloadItemUpdateHolder extends BaseBindingHolder<AppUpdateInfo> {
    /**
     * The record from the latest bindData call; onClick ignores clicks until it is set.
     */
    private AppUpdateInfo data;

    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.game_icon)
    RecyclerImageView mGameIcon;
    @BindView(R.id.game_name)
    TextView mGameName;
    @BindView(R.id.version_name)
    TextView mVersionName;
    @BindView(R.id.version_update)
    TextView mVersioUpdate;
    @BindView(R.id.size_tv)
    TextView mSizeTv;
    @BindView(R.id.update_ts_hint)
    TextView mUpdateTsHint;
    @BindView(R.id.download_btn)
    TextView mDownloadBtn;
    @BindView(R.id.change_log)
    ExtendTextView mChangeLog;
    @BindView(R.id.extend_hint)
    TextView mExtendHint;
    private ItemActionListener listener;

    public DownloadItemUpdateHolder(View itemView, ItemActionListener listener) {
        super(itemView);
        this.listener = listener;
        // Removes the icon view's background once; bindData never restores it.
        mGameIcon.setBackground(null);
    }

    @Override
    public void bindData(AppUpdateInfo data, int position) {
        this.data = data;
        // The separator line is hidden only on the first row.
        mLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ImageUrlBuilder.displayImage(mGameIcon, data.getIconUrl());
        mGameName.setText(data.getPackageName());
        mVersionName.setText(data.getReferer());
        mVersioUpdate.setText(TextFormatter.formatResString(R.string.knights_dl_to_version, data.getApkUrl()));
        mSizeTv.setText(TextFormatter.formatFileSize(data.getSize()));
        mUpdateTsHint.setText(TextFormatter.getAppString(R.string.update_when)
                + TextFormatter.formatDateWithSeparator(data.getUpdateTime()));
        // The button state is derived from the download record looked up by this update's id, so
        // an existing download affects the label.
        DownloadHelper.ButtonState buttonState =
                DownloadHelper.buildButtonState(DownloadManager.getInstance().getInfoById(data.getId()), data.getAppName()
                        , data.getVersionCode());
        mDownloadBtn.setText(buttonState.text);

        // A null or empty remark hides both the change log and its hint.
        if (!TextUtils.isEmpty(data.getRemark())) {
            mChangeLog.setVisibility(View.VISIBLE);
            // Newline characters are removed, so a multi-line remark shows as one run of text; the
            // stored enabled flag is passed in as the initial expanded state.
            mChangeLog.bindText(TextFormatter.getAppString(R.string.update_changelog_hint)
                            + data.getRemark().replaceAll("\n", "")
                    , data.isEnabled(), new ExtendTextView.ExtendListener() {

                        @Override
                        public void onStateChanged(boolean extend, int startLine, String fullText,
                                int state) {
                            // Writing the state back to the record makes the next bind of this
                            // item open in the same state.
                            data.setEnabled(extend);
                            if (extend) {
                                mExtendHint.setVisibility(View.VISIBLE);
                                mExtendHint.setText(TextFormatter.getAppString(R.string.extend));
                                mExtendHint.requestLayout();
                            } else {
                                mExtendHint.setVisibility(View.VISIBLE);
                                mExtendHint.setText(TextFormatter
                                        .getAppString(R.string.collapsed));
                                mExtendHint.requestLayout();
                            }
                        }

                        @Override
                        public void onAnimationStart2() {

                        }

                        @Override
                        public void onNotExtendable() {
                            // Text short enough not to need expanding gets no hint.
                            mExtendHint.setVisibility(View.GONE);
                        }

                        @Override
                        public void onClick(View v) {
                            // Taps on the change log text are forwarded to the row view's own
                            // click handling.
                            itemView.performClick();
                        }
                    });
        } else {
            mChangeLog.setVisibility(View.GONE);
            mExtendHint.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.extend_hint, R.id.download_btn, R.id.root_item})
    public void onClick(View v) {
        // Both the bound record and a listener are required; otherwise the click is dropped.
        if (data != null && listener != null) {
            switch (v.getId()) {
                case R.id.root_item:
                    listener.onOpenGameInfo(data.getId());
                    break;
                case R.id.download_btn:
                    // The installer receives a DownloadInfo built from the update record, not the
                    // record itself.
                    listener.onOpenInstaller(DownloadInfo.fromRecord(data));
                    break;
                case R.id.extend_hint:
                    mChangeLog.startExtendAnimation();
                    break;
            }
        }
    }

}
