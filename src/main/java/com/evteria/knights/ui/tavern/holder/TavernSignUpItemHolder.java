/*
 * Shows one sign-up card whose state depends on the current time compared with the schedule's
 * start and end. Before the start it offers a subscription with a countdown. Between start and end
 * it offers sign-up or video upload with a countdown to the end, and after the end it shows an
 * accounting hint and the player count. bind sets the title, button text, enabled state and the
 * visibility of every hint for the chosen phase, and onClick reads the button text back to choose
 * between signing up and opening the upload screen. The time is read once per bind, so the
 * countdown text stays fixed until the next bind.
 */
package com.evteria.knights.ui.tavern.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.ScheduleInfo;
import com.evteria.knights.util.TextFormatter;

public class TavernSignUpItemHolder extends BaseTavernHolder<ScheduleInfo> {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.sign_up_btn)
    TextView mSignUpBtn;
    @BindView(R.id.count_down)
    TextView mCountDown;
    @BindView(R.id.accounting_hint)
    TextView mAccountingHint;
    @BindView(R.id.player_cnt)
    TextView mPlayerCnt;
    @BindView(R.id.upload_success_hint)
    TextView mUploadSuccessHint;

    /**
     * Schedule from the last bind; onClick ignores taps until it is set.
     */
    private ScheduleInfo item;

    public TavernSignUpItemHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @OnClick({R.id.sign_up_btn})
    void onClick(View v) {
        if (listener != null && item != null) {
            switch (v.getId()) {
                case R.id.sign_up_btn:
                    // The action depends on the button text set in bind. Subscribe and sign-up
                    // call signUp, upload and re-upload call openVideoUpload. tavern_signed
                    // matches no branch, so changing any of these strings changes behaviour.
                    if (TextFormatter.getAppString(R.string.tavern_subscribe).equals(mSignUpBtn.getText())) {
                        listener.signUp(item);
                    } else if (TextFormatter.getAppString(R.string.tavern_upload_video).equals(mSignUpBtn.getText())) {
                        listener.openVideoUpload(item);
                    } else if (TextFormatter.getAppString(R.string.tavern_re_upload_video).equals(mSignUpBtn.getText())) {
                        listener.openVideoUpload(item);
                    } else if (TextFormatter.getAppString(R.string.tavern_sign_up).equals(mSignUpBtn.getText())) {
                        listener.signUp(item);
                    }
                    break;
            }
        }
    }

    @Override
    public void bind(ScheduleInfo item) {
        this.item = item;

        // One timestamp drives both the phase choice and the countdowns, so they agree. Example:
        // with start 10,000, end 70,000 and now 40,000, the middle branch runs and the countdown
        // gets 30,000 ms.
        long now = System.currentTimeMillis();
        // Both tests are strict: now equal to the start time already counts as the middle phase,
        // and now equal to the end time counts as finished.
        if (now < item.getStartTime()) {
            //预约
            mTitle.setText(TextFormatter.formatResString(R.string.tavern_title_1, item.getName()));
            mUploadSuccessHint.setVisibility(View.GONE);
            mSignUpBtn.setVisibility(View.VISIBLE);
            // Once joined, the button is disabled and shows tavern_signed.
            if (item.isJoined()) {
                mSignUpBtn.setEnabled(false);
                mSignUpBtn.setText(R.string.tavern_signed);
            } else {
                mSignUpBtn.setEnabled(true);
                mSignUpBtn.setText(R.string.tavern_subscribe);
            }
            mCountDown.setVisibility(View.VISIBLE);
            // The branch test makes startTime - now positive, so formatDurationShort always gets a
            // duration above zero here.
            mCountDown.setText(TextFormatter.formatResString(R.string.tavern_incoming_duration, TextFormatter.formatDurationShort(item.getStartTime() - now)));
            mAccountingHint.setVisibility(View.GONE);
            mPlayerCnt.setVisibility(View.GONE);
        } else if (now < item.getEndTime()) {
            //报名中
            mTitle.setText(TextFormatter.formatResString(R.string.tavern_title_2, item.getName()));
            if (item.isJoined()) {
                //已报名
                if (item.getUploadTimes() <= 0) {
                    mUploadSuccessHint.setVisibility(View.GONE);
                    mSignUpBtn.setEnabled(true);
                    mSignUpBtn.setText(R.string.tavern_upload_video);
                    mPlayerCnt.setVisibility(View.VISIBLE);
                    mPlayerCnt.setText(TextFormatter.formatResString(R.string.tavern_player_cnt, item.getJoinUserCount()));
                } else if (item.getUploadTimes() < item.getMaxUploadTimes()) {
                    mUploadSuccessHint.setVisibility(View.VISIBLE);
                    mSignUpBtn.setEnabled(true);
                    mSignUpBtn.setText(R.string.tavern_re_upload_video);
                    mPlayerCnt.setVisibility(View.GONE);
                } else {
                    mUploadSuccessHint.setVisibility(View.VISIBLE);
                    mSignUpBtn.setEnabled(false);
                    // The disabled button keeps the upload label, which onClick would map to
                    // openVideoUpload; only the disabled state keeps taps from reaching it.
                    mSignUpBtn.setText(R.string.tavern_upload_video);
                    mPlayerCnt.setVisibility(View.GONE);
                }
                // The shared joined-state views are set after the count branches, so each branch
                // only changes what differs.
                mSignUpBtn.setVisibility(View.VISIBLE);
                mCountDown.setVisibility(View.VISIBLE);
                mCountDown.setText(TextFormatter.formatResString(R.string.tavern_ending_duration, TextFormatter.formatDurationShort(item.getEndTime() - now)));
                mAccountingHint.setVisibility(View.GONE);
            } else {
                // Not joined yet: an enabled sign-up button, the countdown to the end and the
                // player count.
                mUploadSuccessHint.setVisibility(View.GONE);
                mSignUpBtn.setVisibility(View.VISIBLE);
                mSignUpBtn.setEnabled(true);
                mSignUpBtn.setText(R.string.tavern_sign_up);
                mCountDown.setVisibility(View.VISIBLE);
                mCountDown.setText(TextFormatter.formatResString(R.string.tavern_ending_duration, TextFormatter.formatDurationShort(item.getEndTime() - now)));
                mAccountingHint.setVisibility(View.GONE);
                mPlayerCnt.setVisibility(View.VISIBLE);
                mPlayerCnt.setText(TextFormatter.formatResString(R.string.tavern_player_cnt, item.getJoinUserCount()));
            }
        } else {
            //报名结束
            mTitle.setText(TextFormatter.formatResString(R.string.tavern_title_3, item.getName()));
            // Finished: the button and countdown are hidden, so onClick gets no taps in this
            // phase; only the accounting hint and the player count remain.
            mUploadSuccessHint.setVisibility(View.GONE);
            mSignUpBtn.setVisibility(View.GONE);
            mCountDown.setVisibility(View.GONE);
            mAccountingHint.setVisibility(View.VISIBLE);
            mPlayerCnt.setVisibility(View.VISIBLE);
            mPlayerCnt.setText(TextFormatter.formatResString(R.string.tavern_player_cnt, item.getJoinUserCount()));
        }
    }
}
