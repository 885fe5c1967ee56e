/*
 * Builds a screen for posting a video with a title, a description, an optional topic and at most
 * three mentioned users. Each picker is an activity started for a result, and onActivityResult
 * routes the results by request code: 1 for the video file, 2 for the mention picker, 5 for topic
 * search and 7 for the cover frame. The publishing flag mirrors the host activity's send button
 * through onDownloadFinished. It turns true when compression finishes or an upload fails, and
 * false when the video is removed or a publish starts. publishComment validates the inputs, locks
 * them and hands off to the presenter, whose callbacks either close the screen or unlock the
 * inputs again.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.ChannelUtil;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.entity.PayloadHolder;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoEditorActivity;
import com.evteria.knights.ui.gameinfo.callback.CommentCallback;
import com.evteria.knights.ui.gameinfo.callback.GameDetailView;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.gameinfo.presenter.VideoViewpointPresenter;
import com.evteria.knights.ui.gameinfo.view.EditorInputBar;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.topic.activity.SearchTopicOrGameActivity;
import com.evteria.knights.ui.videoedit.activity.VideoCoverSelectActivity;
import com.evteria.knights.ui.videoedit.widget.VideoAddView;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoCommentFragment extends EditBaseFragment implements View.OnClickListener, View.OnFocusChangeListener,
        GameDetailView, CommentCallback, VideoAddView.VideoAddViewListener {
    /**
     * Log tag used by the submit result callbacks.
     */
    private final String tag = VideoCommentFragment.class.getSimpleName();

    private EditText titleEdit;
    private EditText descriptionEdit;
    private VideoAddView videoInfoArea;
    private LinearLayout addVideoArea;
    private EditorInputBar inputBar;

    private RelativeLayout topicArea;
    private TextView topicTip;
    private TextView topicName;
    private ImageView topicActionIcon;
    /**
     * 0 means no topic is chosen; it is set from the topic search result and cleared by tapping
     * the topic area again.
     */
    private int topicId;

    private Context context;
    private VideoViewpointPresenter presenter;

    /**
     * Maps user id to display name for each mention still in the description; its keys are sent on
     * submit. ConcurrentHashMap lets the text watcher remove entries while iterating keySet
     * without a ConcurrentModificationException.
     */
    private Map<Long, String> atUserMap = new ConcurrentHashMap<>();
    /**
     * Counts mentions; showLoading compares it with 3, and any deletion in the description resets
     * it to the number of tokens found.
     */
    private int atUserCount = 0;
    /**
     * Rescan threshold setting, 10 normally and 5 on the TEST channel; any edit that replaces
     * characters rescans the mentions.
     */
    private int atCheckThreshold = 10;

    private View container;

    /**
     * Passed to onDownloadFinished as the send button's enabled state, so false keeps sending off.
     */
    private boolean publishing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is built from the host activity and fed its intent before any view exists,
        // and publishing is still false here, so the send button starts disabled if the fragment
        // is visible.
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            context = getActivity();
            presenter = new VideoViewpointPresenter(context, this);
            presenter.loadIntent(getActivity().getIntent());
            if (TextUtils.equals(ChannelUtil.channel, "TEST")) {
                atCheckThreshold = 5;
            }
            onDownloadFinished(publishing);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an already inflated rootView, so re-creating the view keeps the existing widgets
        // and their text.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_gameinfo_editor_video, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = view.findViewById(R.id.container);

        addVideoArea = (LinearLayout) view.findViewById(R.id.add_video_area);
        addVideoArea.setOnClickListener(this);
        videoInfoArea = (VideoAddView) view.findViewById(R.id.video_info_area);
        // Links the video info area to the add-video button so the two can switch visibility.
        videoInfoArea.setAddVideoView(addVideoArea);
        videoInfoArea.setListener(this);
        titleEdit = (EditText) view.findViewById(R.id.video_upload_title);
        titleEdit.setOnFocusChangeListener(this);
        descriptionEdit = (EditText) view.findViewById(R.id.video_upload_description);
        descriptionEdit.setOnFocusChangeListener(this);
        inputBar = (EditorInputBar) view.findViewById(R.id.input_area);
        inputBar.setListener(this);

        topicArea = (RelativeLayout) view.findViewById(R.id.topic_area);
        topicArea.setOnClickListener(this);
        topicTip = (TextView) view.findViewById(R.id.topic_tip);
        topicName = (TextView) view.findViewById(R.id.topic_name);
        topicActionIcon = (ImageView) view.findViewById(R.id.topic_action_icon);

        bindTextWatchers();

        // Sizes the description box once layout positions are known and before the first draw.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the sizing runs only once per view
                // creation.
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                descriptionEdit.getLocationOnScreen(location);
                // Minimum height is screen height minus the description's top minus twice the
                // input bar height; for example 1920 - 600 - 2 * 120 = 1080 px.
                descriptionEdit.setMinHeight(ScreenUtils.getScreenHeight() - location[1] - 2 * inputBar.getHeight() );
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and data is used without a null check on each
        // branch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                videoInfoArea.loadVideo(data.getData());
            } else if (requestCode == 2) {
                // The keyboard comes back on the description because mentions are inserted there.
                KeyboardUtils.showKeyboardDelayed(context, descriptionEdit);
                insertAtUsers(data.getExtras());
            } else if(requestCode == 5) {
                Bundle bundle = data.getExtras();
                // A returned id of 0 keeps the previous topic display unchanged.
                topicId = bundle.getInt("topicId", 0);
                if(topicId > 0) {
                    String title = bundle.getString("topicName");
                    topicTip.setVisibility(View.GONE);
                    topicName.setVisibility(View.VISIBLE);
                    topicName.setText(title);
                    // The close icon marks that the next tap on the area clears the topic instead
                    // of searching.
                    topicActionIcon.setImageResource(R.drawable.close);
                }
            } else if (requestCode == 7) {
                long time = data.getExtras().getLong("timeMs", 0);
                videoInfoArea.setCoverTime(time);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inserts one mention span per returned user at the description's cursor, or appends it when
     * there is no cursor or the cursor sits at the end.
     */
    private void insertAtUsers(Bundle bundle) {
        AtUserData atUserData = (AtUserData) bundle.get("atUser");
        Map<Long, String> users = atUserData.getUsers();
        // The count grows by the number of returned users before any of them is inserted.
        atUserCount += users.size();
        if (users != null && users.size() > 0) {
            for (Long id : users.keySet()) {
                Editable editable = descriptionEdit.getEditableText();
                int position = descriptionEdit.getSelectionStart();
                SpannableStringBuilder spannableStringBuilder = TextFormatter.buildMentionSpan(users.get(id), id);
                if (position >= 0 && position < editable.length()) {
                    editable.insert(position, spannableStringBuilder);
                } else {
                    editable.append(spannableStringBuilder);
                }
            }
            // Records the new mentions so the deletion rescan can prune them and submit can send
            // their ids.
            atUserMap.putAll(users);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_video_area:
                // The video chooser opens for request code 1 only when checkPermissions returns
                // false; the 2 here is the helper's own request code and is separate from the
                // activity result code 2.
                if (!PermissionHelper.checkPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 2)) {
                    Intent getAlbum = new Intent();
                    getAlbum.setAction(Intent.ACTION_GET_CONTENT);
                    getAlbum.setType("video/*");
                    getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(getAlbum, context.getResources().getString(R.string.chose_upload_video_txt)),
                            1);
                }
                break;
            case R.id.topic_area:
                // The area toggles: with a topic set or its name showing, a tap clears it and
                // restores the arrow. Otherwise the tap opens topic search with searchType 1.
                if(topicId != 0 || topicName.getVisibility() != View.GONE) {
                    topicId = 0;
                    topicTip.setVisibility(View.VISIBLE);
                    topicName.setVisibility(View.GONE);
                    topicName.setText("");
                    topicActionIcon.setImageResource(R.drawable.yellow_right_arrow);
                    break;
                }
                Intent intent = new Intent(context, SearchTopicOrGameActivity.class);
                intent.putExtra("searchType", 1);
                startActivityForResult(intent, 5);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both fields share one input bar. The title uses count mode 1 and hides the @ button,
        // while the description uses mode 3 and shows it, so mentions can only go into the
        // description.
        switch (v.getId()) {
            case R.id.video_upload_title:
                if (hasFocus) {
                    inputBar.updateCount(titleEdit.getText().length(), 1);
                    inputBar.setEmoji_btnEnable(true);
                    inputBar.hideAtButton();
                } else {
                    inputBar.setEmoji_btnEnable(false);
                }
                break;
            case R.id.video_upload_description:
                if (hasFocus) {
                    inputBar.updateCount(descriptionEdit.getText().length(), 3);
                    inputBar.setButtonsEnabled(true);
                    inputBar.showAtButton();
                } else {
                    inputBar.setButtonsEnabled(false);
                    inputBar.hideAtButton();
                }
                break;
        }
    }

    private void bindTextWatchers() {
        // A newline typed or pasted into the title is stripped by clearing and re-appending the
        // text; that edit fires this watcher again, finds no newline and stops.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String comment = s.toString();
                if (comment.toString().contains("\n")) {
                    if (!TextUtils.isEmpty(s)) {
                        Editable e = titleEdit.getEditableText();
                        e.clear();
                        e.append(comment.toString().replace("\n", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Feeds the new length to the input bar's counter.
                inputBar.setTextCnt(editable.length());
            }
        });
        // setFilters replaces any earlier filters, so the title is capped at 20 characters.
        titleEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text was removed or replaced, a whole mention span or a single character of
                // one. The text is then rescanned for "@name<id>" tokens, and atUserCount is reset
                // to the number found.
                if (before > 0) {
                    // A token is "@", at least one character, then an id in angle brackets that
                    // starts with 1 to 9. For example "@Ann<42>" matches, while "@Ann<042>" does
                    // not.
                    Pattern pattern = Pattern.compile("@(.+?)<[1-9][0-9]*>");
                    Matcher matcher = pattern.matcher(s.toString());
                    String usersIds = "";
                    int size = 0;
                    while (matcher.find()) {
                        size++;
                        usersIds += matcher.group(0);
                    }
                    // Example: "hi @Ann<42> @Bo<7>" loses "7>", which leaves one match, so the
                    // count becomes 1 and id 7 is pruned below.
                    atUserCount = size;
                    // 清除无用的atUser列表
                    for (Long uid : atUserMap.keySet()) {
                        // Matching on "<" + id + ">" keeps ids from matching by prefix; id 4 is
                        // not found inside "<42>".
                        if (!usersIds.contains("<" + uid + ">")) {
                            atUserMap.remove(uid);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputBar.setTextCnt(editable.length());
            }
        });
        // Caps the description at 200 characters, and mention spans count toward that limit.
        descriptionEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
    }

    /**
     * Reused as the mention button handler: with fewer than 3 mentions it opens the picker,
     * passing the current count, and the result comes back as request code 2.
     */
    @Override
    public void showLoading() {
        if (atUserCount < 3) {
            Intent intent = new Intent(context, AddAtActivity.class);
            intent.putExtra("totalActCnt", atUserCount);
            startActivityForResult(intent, 2);
        } else {
            Toast.makeText(context, R.string.at_user_cnt_overmax, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Checks run in order and stop at the first failure: a video ready to upload, a non-blank
     * title, a title of at least 5 characters (so 5 to 20 with the filter), and a login. The title
     * is not trimmed, but the description is.
     */
    @Override
    public void publishComment() {
        String title = titleEdit.getText().toString();
        String description = descriptionEdit.getText().toString().trim();
        if (!videoInfoArea.isUploadReady()) {
            Toast.makeText(context, R.string.publish_video_need_video, Toast.LENGTH_SHORT).show();
        } else if (TextFormatter.isBlank(title)) {
            Toast.makeText(context, R.string.publish_comment_title_illegal, Toast.LENGTH_SHORT).show();
        } else if (title.length() < 5) {
            Toast.makeText(context, R.string.publish_short_comment_illegal, Toast.LENGTH_SHORT).show();
        } else if (!AccountManager2.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            LaunchUtils.startActivity(context, intent);
        } else {
            // Dims the description while the post is in flight.
            descriptionEdit.setTextColor(getResources().getColor(R.color.color_white_trans_60));

            // Sending is disabled and every input is locked before the submit, so a second tap
            // cannot start another publish.
            publishing = false;
            topicArea.setEnabled(false);
            onDownloadFinished(publishing);
            titleEdit.setEnabled(false);
            descriptionEdit.setEnabled(false);
            inputBar.setAllEnable(false);
            // Copies the mention ids so the submit does not depend on later map changes.
            ArrayList<Long> atUserList = new ArrayList<>(atUserMap.keySet());
            // With the video ready, the text goes through the presenter; otherwise the video area
            // is reset and the inputs stay locked.
            if (videoInfoArea.isVideoReady()) {
                presenter.submit(title, description, topicId, atUserList);
            } else {
                videoInfoArea.reset();
            }
        }
    }

    /**
     * With no video left, the send button is disabled.
     */
    @Override
    public void onVideoRemoved() {
        publishing = false;
        onDownloadFinished(publishing);
    }

    /**
     * The cover picker opens only when a local video is loaded; its frame time comes back as
     * request code 7.
     */
    @Override
    public void onCoverSelectClick() {
        if (videoInfoArea.getLocalVideoModel() != null) {
            Intent intent = new Intent(getActivity(), VideoCoverSelectActivity.class);
            intent.putExtra("local_video_model", videoInfoArea.getLocalVideoModel());
            startActivityForResult(intent, 7);
        }
    }

    @Override
    public void onCompressFinished() {
        // A compressed video enables sending.
        publishing = true;
        onDownloadFinished(publishing);
    }

    /**
     * Unlocks the inputs for a retry. The @ button stays off unless the description has focus,
     * matching onFocusChange, and the send button and topic area come back.
     */
    @Override
    public void onUploadFailure() {
        inputBar.setAllEnable(true);
        View focused = rootView.findFocus();
        if (focused == null || focused.getId() != R.id.video_upload_description) {
            inputBar.setAt_btnEnable(false);
        }
        titleEdit.setEnabled(true);
        descriptionEdit.setEnabled(true);

        publishing = true;
        topicArea.setEnabled(true);
        onDownloadFinished(publishing);
    }

    /**
     * Gathers the same title, trimmed description, topic and mention ids as publishComment, plus
     * the video info, and repeats none of its checks.
     */
    @Override
    public void onCoverConfirmed() {
        String title = titleEdit.getText().toString();
        String description = descriptionEdit.getText().toString().trim();
        ArrayList<Long> atUserList = new ArrayList<>(atUserMap.keySet());

        presenter.submitWithVideo(title, description, topicId, atUserList, videoInfoArea.getVideoInfo());
    }

    @Override
    public void onCommentCancel() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Despite its name, this callback logs success, posts the info on EventBus, shows the success
     * toast and closes the activity.
     */
    @Override
    public void onCommentError(String info) {
        LogFacade.info(tag, "submit video info success");
        EventBus.getDefault().post(new PayloadHolder.Payload(info));
        Toast.makeText(context, R.string.video_submit_success, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    /**
     * Unlocks the title, description and input bar and shows a toast; codes 20013 and 20014 get
     * the ban message, and every other code gets a generic send failure.
     */
    @Override
    public void onCommentPosted(int code, String info) {
        LogFacade.info(tag, "onPublistFailed:" + info);

        inputBar.setAllEnable(true);
        titleEdit.setEnabled(true);
        descriptionEdit.setEnabled(true);
        View focused = rootView.findFocus();
        if (focused == null || focused.getId() != R.id.video_upload_description) {
            inputBar.setAt_btnEnable(false);
        }

        if (code == 20013 || code == 20014) {
            Toast.makeText(context, R.string.ban_code_toast, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.send_failed, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoInfoArea.startCompress();
    }

    /**
     * Only acts while the fragment is visible and hosted by GameInfoEditorActivity, so a hidden
     * page cannot change the shared send button.
     */
    public void onDownloadFinished(boolean isFinished) {
        if (getUserVisibleHint() && getActivity() instanceof GameInfoEditorActivity) {
            ((GameInfoEditorActivity) getActivity()).setSendButtonEnabled(isFinished);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls skipped while hidden are made up here by reapplying the current publishing state
        // when the page becomes visible.
        if (isVisibleToUser) {
            onDownloadFinished(publishing);
        }
    }

    @Override
    public boolean hasContent() {
        // Any character in either field counts, whitespace included, as does a video that is ready
        // to upload.
        return !TextUtils.isEmpty(titleEdit.getText().toString())
                || !TextUtils.isEmpty(descriptionEdit.getText().toString())
                || videoInfoArea.isUploadReady();
    }
}
