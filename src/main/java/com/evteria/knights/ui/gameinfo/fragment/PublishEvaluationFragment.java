/*
 * Runs the screen for writing a game evaluation: a score, a one-line short comment, a long comment
 * with mentions and pictures, and an optional video. onViewCreated wires the views, text watchers
 * and focus listeners, and the long comment's watcher and insertAtUsers keep atUsers and
 * atUserCount in step with the mentions in the text. Picker screens are started with request codes
 * 1 (video), 3 (mentions), 4 (pictures) and 7 (video cover), and onActivityResult sends each
 * result to the matching view. publishComment checks the input, locks the editor and hands the
 * data to the presenter, whose callbacks either finish the activity or unlock the editor.
 * editorActive holds the send-button state that is pushed to a GameEditorPostFragment parent.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evteria.knights.ChannelUtil;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.gameinfo.callback.GameDetailView;
import com.evteria.knights.ui.gameinfo.callback.LikeCallback;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.gameinfo.presenter.GameViewpointAltPresenter;
import com.evteria.knights.ui.gameinfo.view.EditorInputBar;
import com.evteria.knights.ui.gameinfo.view.GameScoreView;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.photopicker.activity.PhotoPickerActivity;
import com.evteria.knights.ui.photopicker.view.PhotoEditText;
import com.evteria.knights.ui.videoedit.activity.VideoCoverSelectActivity;
import com.evteria.knights.ui.videoedit.widget.VideoAddView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发表评测界面
 */
public class PublishEvaluationFragment extends EditBaseFragment
        implements View.OnClickListener, View.OnFocusChangeListener,
        GameDetailView, LikeCallback, VideoAddView.VideoAddViewListener {
    /**
     * One-line short comment, capped at 20 characters by a LengthFilter, with line breaks stripped
     * by its watcher.
     */
    private EditText shortComment;
    /**
     * Long comment that also holds mention spans and pictures; its count comes from getTextCnt,
     * not the raw text length.
     */
    private PhotoEditText commentInput;

    private VideoAddView videoAddView;
    private LinearLayout addVideoArea;

    private EditorInputBar inputBar;
    /**
     * Maps user id to display name for each inserted mention. It is a ConcurrentHashMap so the
     * mention watcher can remove entries while iterating keySet without a
     * ConcurrentModificationException.
     */
    private Map<Long, String> atUsers = new ConcurrentHashMap<>();
    //要检查at用户的最小长度
    private int atCheckMinLength = 10;
    //@用户总数
    private int atUserCount = 0;
    private Context context;

    private GameViewpointAltPresenter presenter;
    private GameScoreView scoreView;
    /**
     * Set by onDownloadFinished. onViewCreated reads it once to hide the score view, and
     * publishComment reads it on each call to skip the score check.
     */
    private boolean scoreHidden;
    /**
     * Set by onLikeTarget. publishComment does nothing past the login check while this is not
     * positive.
     */
    private long gameId;

    // 可见时同步给父页面的编辑状态
    private boolean editorActive = true;

    /**
     * Builds the presenter from the host activity's intent before any view exists. Builds whose
     * channel is "TEST" lower atCheckMinLength from 10 to 5.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        presenter = new GameViewpointAltPresenter(context, this);
        presenter.loadIntent(getActivity().getIntent());
        if (TextUtils.equals(ChannelUtil.channel, "TEST")) {
            atCheckMinLength = 5;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view inflated earlier is returned as is, so text typed before the view was destroyed
        // is kept when the fragment is shown again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_gameinfo_editor_evaluation, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scoreView = (GameScoreView) view.findViewById(R.id.game_score_view);
        if (scoreHidden) {
            scoreView.setVisibility(View.GONE);
        }
        shortComment = (EditText) view.findViewById(R.id.short_comment);
        commentInput = (PhotoEditText) view.findViewById(R.id.comment);

        inputBar = (EditorInputBar) view.findViewById(R.id.input_area);
        inputBar.setListener(this);

        addVideoArea = (LinearLayout) view.findViewById(R.id.add_video_area);
        addVideoArea.setOnClickListener(this);

        videoAddView = (VideoAddView) view.findViewById(R.id.video_info_area);
        videoAddView.setAddVideoView(addVideoArea);
        videoAddView.setListener(this);

        shortComment.setOnFocusChangeListener(this);
        commentInput.setOnFocusChangeListener(this);

        bindTextWatchers();

        // Runs once: the listener removes itself before setting the long comment's minimum height
        // from view_dimen_500, and returning true lets the frame draw.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                commentInput.getLocationOnScreen(location);

                commentInput.setMinHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_500));
                return true;
            }
        });

    }

    /**
     * Attaches the watchers and the length filter. It must run after both EditTexts and inputBar
     * are looked up in onViewCreated.
     */
    private void bindTextWatchers() {
        shortComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // 短评禁止输入回车
                if (text.contains("\n") && !TextUtils.isEmpty(s)) {
                    // Clearing and re-appending the text without newlines fires this watcher
                    // again. That second pass finds no "\n" and stops. For example, a pasted
                    // "ab\ncd" becomes "abcd".
                    Editable editable = shortComment.getEditableText();
                    editable.clear();
                    editable.append(text.replace("\n", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shown in the input bar follows the short comment's plain length.
                inputBar.setTextCnt(s.toString().length());
            }
        });

        // Caps the short comment at 20 characters. Together with the 5-character minimum in
        // publishComment, a valid title is 5 to 20 characters long.
        shortComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rescans mentions whenever an edit removed or replaced characters, so a mention
                // deleted one character at a time is dropped too.
                if (before > 0) {
                    {
                        // Matches mentions written as "@name<id>" with a positive id that has no
                        // leading zero. For "@ab<42>x@c<7>" the count is 2 and atStr is
                        // "<42><7>".
                        Pattern p = Pattern.compile("@(.+?)<([1-9][0-9]*)>");
                        Matcher m = p.matcher(s.toString());
                        int atUserCount = 0;
                        String atStr = "";
                        while (m.find()) {
                            atUserCount++;
                            atStr += "<" + m.group(2) + ">";
                        }

                        // Replaces the running total with the number of mentions still in the
                        // text, so that deleting one of 3 mentions lets showLoading open the
                        // picker again.
                        PublishEvaluationFragment.this.atUserCount = atUserCount;
                        // Drops every stored user whose "<id>" no longer appears, so only ids
                        // still in the text are sent in publishComment.
                        for (Long userId : atUsers.keySet()) {
                            if (!atStr.contains("<" + userId + ">")) {
                                atUsers.remove(userId);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the PhotoEditText's own count, which publishComment also checks against the
                // 100 minimum.
                inputBar.setTextCnt(commentInput.getTextCnt());
            }
        });
    }

    /**
     * Only the add-video area is handled. It opens the system chooser for any video type with
     * request code 1, and the result arrives in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_video_area:
                // The chooser opens only when checkPermissions returns false for storage and
                // phone-state access (permission request code 2).
                if (PermissionHelper.checkPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 2)) {
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.chose_upload_video_txt)), 1);
                }
                break;
        }
    }

    /**
     * Each field adapts the shared input bar on focus. The short comment hides the mention and
     * image buttons, and the long comment shows and enables them. Losing focus hides the keyboard.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.short_comment: {
                if (b) {
                    inputBar.updateCount(shortComment.getText().length(), 1);
                    inputBar.hideAtButton();
                    inputBar.hideImageButton();
                } else {
                    KeyboardUtils.hideKeyboard(getActivity());
                }
            }
            break;
            case R.id.comment: {
                if (b) {
                    //显示@
                    inputBar.updateCount(commentInput.getText().length(), 6);
                    inputBar.setButtonsEnabled(true);
                    inputBar.showAtButton();
                    inputBar.showImageButton();
                } else {
                    inputBar.setButtonsEnabled(false);
                    inputBar.hideAtButton();
                    inputBar.hideImageButton();
                    KeyboardUtils.hideKeyboard(getActivity());
                }
            }
            break;
        }
    }

    /**
     * Results are handled only for RESULT_OK, and each request code goes to its own branch. The
     * call to super happens in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Mention picker result: the keyboard comes back on the long comment and the chosen
            // users are inserted at the cursor.
            if (requestCode == 3) {
                KeyboardUtils.showKeyboardDelayed(context, commentInput);
                insertAtUsers(data.getExtras());
            } else if (requestCode == 4) {
                ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                if (result != null) {
                    commentInput.addPictures(result);
                }
                KeyboardUtils.showKeyboardDelayed(context, commentInput);
            } else if (requestCode == 1) {
                KeyboardUtils.hideKeyboardDelayed(getActivity());
                // Loading the picked video turns the send button off through
                // notifyParentEditState(false).
                videoAddView.loadVideo(data.getData());
                // The editor stays inactive after a video is loaded until onCompressFinished or
                // onVideoRemoved reports true again.
                editorActive = false;
                notifyParentEditState(false);
            } else if (requestCode == 7) {
                // The selected cover time in milliseconds defaults to 0 when the extra is missing.
                long coverTime = data.getExtras().getLong("timeMs", 0);
                videoAddView.setCoverTime(coverTime);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the AtUserData under "atUser" and adds its size to atUserCount before inserting a
     * mention span for each user.
     */
    private void insertAtUsers(Bundle data) {
        AtUserData userData = (AtUserData) data.get("atUser");
        Map<Long, String> atList = userData.getUsers();
        atUserCount += atList.size();
        if (atList != null && atList.size() > 0) {
            for (Long uid : atList.keySet()) {
                Editable edit = commentInput.getEditableText(); //获取EditText的文字
                int aIndex = commentInput.getSelectionStart();
                SpannableStringBuilder builder = TextFormatter.buildMentionSpan(atList.get(uid), uid);
                // A cursor of -1 or at the end appends, and any other cursor inserts in place. In
                // text of length 10, a cursor at 10 appends and a cursor at 4 inserts at index 4.
                if (aIndex < 0 || aIndex >= edit.length()) {
                    edit.append(builder);
                } else {
                    edit.insert(aIndex, builder);//光标所在位置插入文字
                }
            }
            // Stores the users after their spans are in the text, so the watcher's ids and this
            // map agree.
            atUsers.putAll(atList);
        }
    }

    /**
     * Opens the mention picker only while fewer than 3 users are mentioned, passing the current
     * count as "totalActCnt". With 3 mentions it shows the over-maximum toast instead.
     */
    @Override
    public void showLoading() {
        if (atUserCount < 3) {
            Intent atIntent = new Intent(context, AddAtActivity.class);
            atIntent.putExtra("totalActCnt", atUserCount);
            startActivityForResult(atIntent, 3);
        } else {
            Toast.makeText(context, R.string.at_user_cnt_overmax, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmpty() {

    }

    /**
     * Opens the photo picker (request code 4) with the number of pictures still allowed as
     * "max_num". It refuses first when no picture can be added, then when the available count is
     * zero or less.
     */
    @Override
    public void showError() {
        if (!commentInput.canAddPicture()) {
            Toast.makeText(context, R.string.msg_no_add_more_image, Toast.LENGTH_SHORT).show();
        } else if (commentInput.getAvailableCnt() <= 0) {
            Toast.makeText(context, R.string.msg_maxi_capacity, Toast.LENGTH_SHORT).show();
        } else {
            if (PermissionHelper.checkPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 2)) {
            } else {
                Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                intent.putExtra("max_num", commentInput.getAvailableCnt());
                startActivityForResult(intent, 4);
            }
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLikeTarget(long targetId) {
        gameId = targetId;
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast: score (unless hidden),
     * blank title, blank body, title under 5 characters, body count under 100, then login. For
     * example, a 4-character title fails on length even when the body is long enough.
     */
    @Override
    public void publishComment() {
        String title = shortComment.getText().toString();
        if (this.scoreView.getScore() <= 0 && !scoreHidden) {
            Toast.makeText(context, R.string.publish_comment_no_score, Toast.LENGTH_SHORT).show();
        } else if (TextFormatter.isBlank(title)) {
            Toast.makeText(context, R.string.publish_comment_title_illegal, Toast.LENGTH_SHORT).show();
        } else if (TextFormatter.isBlank(commentInput.getText().toString())) {
            Toast.makeText(context, R.string.publish_comment_content_illegal, Toast.LENGTH_SHORT).show();
        } else if (title.length() < 5) {
            Toast.makeText(context, R.string.publish_short_comment_illegal, Toast.LENGTH_SHORT).show();
        } else if (commentInput.getTextCnt() < 100) {
            Toast.makeText(context, R.string.publish_comment_illegal, Toast.LENGTH_SHORT).show();
        } else if (!AccountManager2.getInstance().isLoggedIn()) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            LaunchUtils.startActivity(context, loginIntent);
        } else if (AccountManager2.getInstance().getUuid() > 0 && gameId > 0) {
            // No network keeps the editor unlocked and only shows a toast.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(context, R.string.server_in_error, Toast.LENGTH_SHORT).show();
            } else {
                // Locks every input and the send button while the request is pending. onLikeResult
                // or onUploadFailure unlocks them.
                editorActive = false;
                notifyParentEditState(false);
                shortComment.setEnabled(false);
                commentInput.setEnabled(false);
                if (addVideoArea.getVisibility() == View.VISIBLE) {
                    addVideoArea.setEnabled(false);
                }
                inputBar.setAllEnable(false);
                ArrayList<Long> atUserIds = new ArrayList<>(atUsers.keySet());
                Toast.makeText(context, R.string.publishing_and_wait_txt, Toast.LENGTH_SHORT).show();
                // When a video upload is ready, the presenter is set anonymous and the video view
                // is reset before submit is called.
                if (videoAddView.isUploadReady()) {
                    presenter.setAnonymous(true);
                    videoAddView.reset();
                }
                presenter.submit(title, commentInput.getInput(), this.scoreView.getScore(), atUserIds, commentInput.getPicList());
            }
        }
    }

    /**
     * Removing the video turns the send button back on.
     */
    @Override
    public void onVideoRemoved() {
        editorActive = true;
        notifyParentEditState(true);
    }

    /**
     * Cover selection starts only when a local video model exists, and its result comes back under
     * request code 7.
     */
    @Override
    public void onCoverSelectClick() {
        if (videoAddView.getLocalVideoModel() != null) {
            Intent intent = new Intent(getActivity(), VideoCoverSelectActivity.class);
            intent.putExtra("local_video_model", videoAddView.getLocalVideoModel());
            startActivityForResult(intent, 7);
        }
    }

    /**
     * The end of compression turns the send button back on after the video load turned it off.
     */
    @Override
    public void onCompressFinished() {
        editorActive = true;
        notifyParentEditState(true);
    }

    /**
     * Undoes the lock from publishComment so the user can try again.
     */
    @Override
    public void onUploadFailure() {
        editorActive = true;
        notifyParentEditState(true);
        shortComment.setEnabled(true);
        commentInput.setEnabled(true);
        addVideoArea.setEnabled(true);
        inputBar.setAllEnable(true);
    }

    /**
     * The confirmed video info is handed to the presenter.
     */
    @Override
    public void onCoverConfirmed() {
        presenter.addVideo(videoAddView.getVideoInfo());
    }

    /**
     * Reached on successful publication: shows the success toast and finishes the host activity if
     * the fragment is still attached.
     */
    @Override
    public void onLikeCancel() {
        Toast
                .makeText(context, R.string.evaluation_publish_success, Toast.LENGTH_SHORT)
                .show();
        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    /**
     * Publishing failed: restarts video compression and unlocks every input. Codes 20013 and 20014
     * show ban_code_toast, and any other code shows send_failed.
     */
    @Override
    public void onLikeResult(int errorCode, String msg) {
        LogFacade.info("PublishEvaluationFragment", "onPublistFailed:" + msg);
        editorActive = true;
        notifyParentEditState(true);
        videoAddView.startCompress();
        shortComment.setEnabled(true);
        commentInput.setEnabled(true);
        addVideoArea.setEnabled(true);
        inputBar.setAllEnable(true);
        if (errorCode == 20013 || errorCode == 20014) {
            Toast
                    .makeText(context, R.string.ban_code_toast, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast
                    .makeText(context, R.string.send_failed, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Takes effect on the score view only if it arrives before onViewCreated.
     */
    @Override
    public void onDownloadFinished(boolean scoreHidden) {
        this.scoreHidden = scoreHidden;
    }

    /**
     * An add-video area that is GONE also counts as content, alongside non-empty short or long
     * comment text.
     */
    @Override
    public boolean hasContent() {
        return !TextUtils.isEmpty(shortComment.getText().toString()) ||
                !TextUtils.isEmpty(commentInput.getText().toString()) ||
                addVideoArea.getVisibility() == View.GONE;
    }

    /**
     * Becoming visible replays editorActive, so changes made while hidden reach the parent's send
     * button.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            notifyParentEditState(editorActive);
        }
    }

    /**
     * Only pushes the state while this page is visible and its parent is a GameEditorPostFragment.
     * Otherwise the call has no effect and only the field keeps the value.
     */
    public void notifyParentEditState(boolean editorActive) {
        if (getUserVisibleHint() && getParentFragment() instanceof GameEditorPostFragment) {
            ((GameEditorPostFragment) getParentFragment()).updateSendButton(editorActive);
        }
    }

    /**
     * Calls startCompress on the video view when an upload is still ready at destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoAddView.isUploadReady()) {
            videoAddView.startCompress();
        }
    }
}
