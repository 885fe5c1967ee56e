/*
 * Collects a video, a title, a description and a score, then hands them to VideoUploadPresenter
 * for upload. Text watchers on the title and score post messages 1 and 2 to the activity handler.
 * onHandleMessage re-checks the form and enables submit only when the title is non-empty, a score
 * is entered and the video area reports it is ready. The video comes back through onActivityResult
 * with request code 1, and a cover time with code 2. onCoverConfirmed starts the upload, and the
 * presenter answers through onUploadSuccess or onBack.
 */
package com.evteria.knights.ui.tavern.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.tavern.callback.VideoUploadListener;
import com.evteria.knights.ui.tavern.presenter.VideoUploadPresenter;
import com.evteria.knights.ui.tavern.task.TavernTask;
import com.evteria.knights.ui.tavern.view.VideoUploadActionBar;
import com.evteria.knights.ui.videoedit.activity.VideoCoverSelectActivity;
import com.evteria.knights.ui.videoedit.widget.VideoAddView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.TextFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the back-end for the video area's callbacks (removed, cover click, compress
 * finished, cover confirmed, upload failure) and the presenter's upload results.
 */
public class VideoUploadActivity extends BaseActivity implements View.OnClickListener, VideoUploadListener, VideoAddView.VideoAddViewListener {

    private static final String TAG = VideoUploadActivity.class.getSimpleName();

    private EditText titleInput,descriptionInput,scoreInput;
    private TextView titleCountView, descriptionCountView,attentionView;
    private Button submitButton;
    private LinearLayout addVideoArea;// 选择视频区域
    private VideoAddView videoInfoArea;
    private VideoUploadActionBar actionBar;
    private VideoUploadPresenter presenter;
    /**
     * Optional notice text from the "attention" intent extra; initViews hides the notice view when
     * it is null or empty.
     */
    private String attention;

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Codes 1 (title changed) and 2 (score changed) run the same check, so either edit
        // re-evaluates the whole form; for example title "a", empty score gives a disabled button.
        switch (msg.what) {
            case 1:
            case 2:
                // Only a non-empty title is needed here; the five-character minimum is enforced in
                // onClick.
                if (titleInput.getText().toString().length() < 1
                        || TextUtils.isEmpty(scoreInput.getText().toString())
                        || !videoInfoArea.isUploadReady()) {
                    submitButton.setEnabled(false);
                } else
                    submitButton.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_upload_video_activity);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_1d1f24));
        // The handler must exist before initListeners, because the text watchers post to handler.
        // usesHandler always returns true here.
        if (usesHandler()) {
            handler = new ActivityHandler(this);
        }

        presenter = new VideoUploadPresenter(this,this);
        // The presenter reads the launch intent; its getActId is used later when announcing a
        // successful upload.
        presenter.parseIntent(getIntent());
        attention = getIntent().getStringExtra("attention");


        // Views must be found before initListeners attaches watchers to them.
        initViews();
        initListeners();
    }

    private void initViews() {
        attentionView = findViewById(R.id.attention);
        if (TextUtils.isEmpty(attention)) {
            attentionView.setVisibility(View.GONE);
        }else {
            attentionView.setVisibility(View.VISIBLE);
            attentionView.setText(TextFormatter.formatResString(R.string.video_upload_attention,attention));
        }
        titleInput = findViewById(R.id.video_upload_title);
        descriptionInput = findViewById(R.id.video_upload_description);
        scoreInput = findViewById(R.id.video_upload_score);
        titleCountView = findViewById(R.id.title_cnt);
        descriptionCountView = findViewById(R.id.description_cnt);
        submitButton = findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        // Submit starts disabled and is only turned on by the handler check or by
        // onCompressFinished.
        submitButton.setEnabled(false);

        addVideoArea = findViewById(R.id.add_video_area);
        addVideoArea.setOnClickListener(this);
        videoInfoArea = findViewById(R.id.video_info_area);
        videoInfoArea.setAddVideoView(addVideoArea);
        videoInfoArea.setListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Results are acted on only with RESULT_OK; a cancelled chooser or cover screen leaves
            // the form unchanged. Request code 1 is taken as a chosen video whose Uri is
            // data.getData().
            if (requestCode == 1) {
                videoInfoArea.loadVideo(data.getData());
            } else if (requestCode == 2) {
                Bundle extras = data.getExtras();
                long timeMs = extras.getLong("timeMs", 0);
                videoInfoArea.setCoverTime(timeMs);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected View createCustomView() {
        // The custom action bar's back button finishes the screen directly, with no prompt even if
        // fields are filled.
        actionBar = new VideoUploadActionBar(this, new OnBackListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        return actionBar;
    }

    private void initListeners() {
        // Counters stay hidden until their field gains focus.
        titleCountView.setVisibility(View.INVISIBLE);
        descriptionCountView.setVisibility(View.INVISIBLE);

        // init titleInput
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        titleInput.addTextChangedListener(new TextWatcher() {
            // Cursor position captured before each edit so it can be restored after newlines are
            // replaced.
            int editStart;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                editStart = titleInput.getSelectionStart();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 检测标题是否为空
                handler.sendEmptyMessage(1);

                // 不要回车
                String title = titleInput.getText().toString();
                // Replacing keeps the length the same, so a pasted "ab\ncd" becomes "ab cd";
                // setText fires this watcher once more, but the second pass finds no newline and
                // does not loop.
                if (title.contains("\n")) {
                    titleInput.setText(title.replace("\n", " "));
                    // Puts the cursor back at the pre-edit start instead of letting setText move
                    // it to the start of the text.
                    Selection.setSelection(titleInput.getText(), editStart);
                }

                // 显示已输入和剩余的字数
                int length = title.length();
                // The range 1 to 20 matches the LengthFilter above; length is taken before
                // replacement, which is the same length.
                titleCountView.setText(TextFormatter.buildRangeText(length, 1, 20, "/"));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        });
        titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleCountView.setVisibility(View.VISIBLE);
                } else {
                    KeyboardUtils.hideKeyboard(VideoUploadActivity.this);
                    // On focus loss the keyboard is hidden; the counter stays visible when the
                    // title is empty, so the user still sees the 1-character minimum.
                    if (titleInput.getText().toString().length() >= 1) {
                        titleCountView.setVisibility(View.GONE);
                    }
                }
            }
        });


        // init descriptionInput
        descriptionInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        descriptionInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter range 0 to 200 matches the description LengthFilter.
                descriptionCountView.setText(TextFormatter.buildRangeText(descriptionInput.getText().toString().length(), 0, 200, "/"));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        descriptionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    descriptionCountView.setVisibility(View.VISIBLE);
                } else {
                    if (descriptionInput.getText().toString().length() >= 0) {
                        descriptionCountView.setVisibility(View.GONE);

                    }
                }

            }
        });
        scoreInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Score edits re-run the same enable check as title edits.
                handler.sendEmptyMessage(2);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_video_area:
                // The chooser opens only when checkPermissions returns false for storage and
                // phone-state permissions, with request code 2 passed to the helper.
                if (!PermissionHelper.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 2)) {
                    presenter.openVideoChooser(this);
                }
                break;
            case R.id.submit_btn:
                // Checks run in order (network, video ready, score, blank title, title length,
                // login) and the first failure shows its toast and returns; for example "abcd"
                // passes the blank check but fails the five-character minimum.
                if (!AppUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.no_network_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                String title = titleInput.getText().toString();
                String description = descriptionInput.getText().toString();
                if (!videoInfoArea.isUploadReady()) {
                    Toast.makeText(this, R.string.publish_video_need_video, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(scoreInput.getText().toString())) {
                    Toast.makeText(this, R.string.tavern_upload_no_sccore, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextFormatter.isBlank(title)) {
                    Toast.makeText(this, R.string.publish_comment_title_illegal, Toast.LENGTH_SHORT).show();
                    return;

                }
                if (title.length() < 5) {
                    Toast.makeText(this, R.string.publish_short_comment_illegal, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A logged-out user is sent to LoginActivity and the form is left editable.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    LaunchUtils.startActivity(this, intent);
                    return;
                }
                // Inputs and the button are locked so the values cannot change while the video
                // area is reset.
                titleInput.setEnabled(false);
                descriptionInput.setEnabled(false);
                scoreInput.setEnabled(false);
                submitButton.setEnabled(false);
                videoInfoArea.reset();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }


    @Override
    public void onVideoRemoved() {
        // Disabled directly rather than through the handler, since the video is no longer ready.
        submitButton.setEnabled(false);
    }

    @Override
    public void onCoverSelectClick() {

        // The cover screen is only opened when a local video model exists; its chosen time returns
        // in onActivityResult with code 2.
        if (videoInfoArea.getLocalVideoModel() != null) {
            Intent intent = new Intent(this, VideoCoverSelectActivity.class);
            intent.putExtra("local_video_model", videoInfoArea.getLocalVideoModel());
            startActivityForResult(intent, 2);
        }

    }


    @Override
    public void onCompressFinished() {
        submitButton.setEnabled(true);
    }

    @Override
    public void onUploadFailure() {
        titleInput.setEnabled(true);
        descriptionInput.setEnabled(true);
        submitButton.setEnabled(true);
    }

    @Override
    public void onCoverConfirmed() {
        // The score text is parsed with Integer.valueOf, so it must hold an integer; the video
        // info comes from the video area.
        presenter.uploadVideo(titleInput.getText().toString(),descriptionInput.getText().toString(),Integer.valueOf(scoreInput.getText().toString()),videoInfoArea.getVideoInfo());
    }

    @Override
    public void onUploadSuccess() {
        LogFacade.info(TAG, "submit video info success");
        Toast.makeText(this, R.string.video_submit_success, Toast.LENGTH_SHORT).show();
        // Announces the upload on the default EventBus with this activity id, then closes the
        // screen.
        EventBus.getDefault().post(new TavernTask(presenter.getActId(), TavernTask.TavernAction.UPLOAD));
        finish();
    }

    @Override
    public void onBack() {
        // Treated as the failure result: all inputs and submit are re-enabled so the user can
        // retry.
        LogFacade.info(TAG, "submit video info fail");
        titleInput.setEnabled(true);
        descriptionInput.setEnabled(true);
        scoreInput.setEnabled(true);
        submitButton.setEnabled(true);
        Toast.makeText(this, R.string.video_submit_failure, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoInfoArea.startCompress();
    }



    /*****************************************  外部method   *****************************************/

    public static void openActivity(Context context, int actId, long gameId, Bundle PVBundle,String attention) {
        // Rejects a null context, a gameId of 0 or less, or a negative actId; actId 0 is accepted.
        // On rejection it only logs and nothing is launched.
        if (context == null || gameId <= 0 || actId < 0) {
            LogSettings.infoTagged(TAG, "openActivity param err context:" + context + " gameId:" + gameId + " actId:" + actId);
            return;
        }

        Intent intent = new Intent(context, VideoUploadActivity.class);
        intent.putExtra("actId", actId);
        intent.putExtra("gameId", gameId);
        // The pass-through bundle is added only when present, while "attention" is always put,
        // even when null.
        if (PVBundle != null) {
            intent.putExtra("bundle_key_pass_through", PVBundle);
        }
        intent.putExtra("attention",attention);
        LaunchUtils.startActivity(context, intent);
    }


    /**
     * Callback given to VideoUploadActionBar for its back button.
     */
    public interface OnBackListener{
        void onBackClick();
    }

}
