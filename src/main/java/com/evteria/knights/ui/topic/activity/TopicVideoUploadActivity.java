/*
 * Publishes a video post to a topic. The add area opens the system chooser for a video, which
 * comes back under request 1 and goes into VideoAddView. Cover selection opens
 * VideoCoverSelectActivity and comes back under request 2 with a time in ms. Submit stays disabled
 * until onCompressFinished. A submit tap checks the video, the title and the login before locking
 * the inputs. The VideoAddView callbacks then lead to onCoverConfirmed, which builds the publish
 * task; success finishes the screen, and any failure unlocks the inputs again.
 */
package com.evteria.knights.ui.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.gameinfo.task.PublishViewpointTask;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.videoedit.activity.VideoCoverSelectActivity;
import com.evteria.knights.ui.videoedit.widget.VideoAddView;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;

import java.util.ArrayList;

/**
 * Posts a video to a topic: pick a video, give it a title, send. The video is uploaded by
 * VideoAddView; once its cover is confirmed the post goes out as a video viewpoint (data type 3)
 * of the topic through PublishViewpointTask.
 */
public class TopicVideoUploadActivity extends BaseActivity implements View.OnClickListener,
        VideoAddView.VideoAddViewListener, PublishViewpointTask.PublishCallback {
    private int topicId;
    private EditText titleInput;
    private TextView submitButton;
    private VideoAddView videoInfoArea;

    public static void start(Context context, int topicId) {
        Intent intent = new Intent(context, TopicVideoUploadActivity.class);
        intent.putExtra("topicId", topicId);
        LaunchUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_upload_video_layout);
        topicId = getIntent().getIntExtra("topicId", 0);
        // Checked before any view is wired, so a missing or non-positive topic id closes the
        // screen with no listeners set.
        if (topicId <= 0) {
            finish();
            return;
        }
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        titleInput = (EditText) findViewById(R.id.video_upload_title);
        submitButton = (TextView) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        // Enabled only by onCompressFinished, and by the failure callbacks after a submit.
        submitButton.setEnabled(false);
        View addVideoArea = findViewById(R.id.add_video_area);
        addVideoArea.setOnClickListener(this);
        videoInfoArea = (VideoAddView) findViewById(R.id.video_info_area);
        videoInfoArea.setAddVideoView(addVideoArea);
        videoInfoArea.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.add_video_area:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 1 is what onActivityResult uses to route the chosen video's Uri to
                // loadVideo.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.chose_upload_video_txt)), 1);
                break;
            case R.id.submit_btn:
                // Checks run in order (video ready, then a non-blank title, then login), and each
                // failure returns with the inputs still enabled.
                if (!videoInfoArea.isUploadReady()) {
                    Toast.makeText(this, R.string.publish_video_need_video, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Trimming makes a title of only spaces count as empty.
                if (TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                    Toast.makeText(this, R.string.publish_comment_title_illegal, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens login and stops here; the user has to tap submit again after logging in.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
                    return;
                }
                // Both stay locked until onUploadFailure or onPublishFailed, which blocks a second
                // submit while one is in flight.
                titleInput.setEnabled(false);
                submitButton.setEnabled(false);
                // Uploads the video; onCoverConfirmed follows and sends the post.
                videoInfoArea.reset();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are ignored for both request codes.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                videoInfoArea.loadVideo(data.getData());
            } else if (requestCode == 2 && data.getExtras() != null) {
                // A result without timeMs sets a cover time of 0.
                videoInfoArea.setCoverTime(data.getExtras().getLong("timeMs", 0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onVideoRemoved() {
        submitButton.setEnabled(false);
    }

    @Override
    public void onCoverSelectClick() {
        // With no local video loaded, the cover picker is not opened.
        if (videoInfoArea.getLocalVideoModel() != null) {
            Intent intent = new Intent(this, VideoCoverSelectActivity.class);
            intent.putExtra("local_video_model", videoInfoArea.getLocalVideoModel());
            // Request code 2 routes the picker's timeMs back to setCoverTime.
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
        submitButton.setEnabled(true);
    }

    @Override
    public void onCoverConfirmed() {
        // No game: the post belongs to the topic only (the viewpoint-count slot carries the topic).
        PublishViewpointTask task = new PublishViewpointTask(AccountManager2.getInstance().getUuid(), 0,
                titleInput.getText().toString().trim(), "", -1, 3, -1, topicId, new ArrayList<Long>(), false, 3);
        // The video info must be attached before the task runs.
        task.setVideoInfo(videoInfoArea.getVideoInfo());
        task.setListener(this);
        // Runs the task on the level-2 background executor; the result comes back through
        // onPublishSucceeded or onPublishFailed.
        TaskExecutors.executeLevel2(task, new Void[0]);
    }

    @Override
    public void onPublishSucceeded(String vpid) {
        Toast.makeText(this, R.string.video_submit_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPublishFailed(int retCode, String msg) {
        // retCode and msg are not shown; every failure gets the same generic message.
        Toast.makeText(this, R.string.server_in_error, Toast.LENGTH_SHORT).show();
        titleInput.setEnabled(true);
        submitButton.setEnabled(true);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }
}
