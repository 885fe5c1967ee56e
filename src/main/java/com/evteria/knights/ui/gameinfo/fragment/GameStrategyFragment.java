/*
 * Hosts the strategy editor page, with a 5–20 character title, a body that can hold images and
 * mentions, and one optional video. Text watchers keep the input bar's character count current and
 * keep the mention map in step with the body text. Results from the picker activities come back
 * through onActivityResult and update the views. publishComment checks the input, locks the
 * editors and hands the post to GameViewpointPresenter. The presenter and video view then call
 * back to unlock the editors or close the page, and panelVisible records whether the parent's send
 * button should be shown.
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
import com.evteria.knights.ui.gameinfo.callback.ShareCallback;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.gameinfo.presenter.GameViewpointPresenter;
import com.evteria.knights.ui.gameinfo.view.EditorInputBar;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我要攻略
 */
public class GameStrategyFragment extends EditBaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener, GameDetailView, ShareCallback, VideoAddView.VideoAddViewListener {
    private final static String TAG = "GameStrategyFragment";

    private Context context;

    /**
     * Request codes: 3 for the friend picker and 4 for the photo picker. The video chooser uses 1,
     * cover selection uses 7 and the permission request uses 2, so these values must stay
     * distinct.
     */
    private final static int FOR_IMAGE_REQUESTCODE = 4;
    private final static int FOR_AT_FRIEND_REQUESTCODE = 3;

    private EditorInputBar inputBar;

    private EditText shortCommentView;

    private PhotoEditText commentView;
    /**
     * Maps each mentioned user's id to the name passed to the mention span. Entries are added in
     * insertAtUsers, pruned by the body text watcher, and the keys become the id list sent on
     * publish.
     */
    private Map<Long, String> atUserMap = new ConcurrentHashMap<>();
    /**
     * Number of mentions in the body; showLoading only opens the friend picker while this is below
     * 3.
     */
    private int atUserCount = 0;
    private int atCheckThreshold = 10;

    private LinearLayout addVideoArea;
    private VideoAddView videoInfoView;
    private long gameId;
    private boolean locked;

    private GameViewpointPresenter presenter;

    /**
     * Whether the parent's send button should be shown. It is stored here because
     * updateParentPanel does nothing while the page is hidden, so setUserVisibleHint replays it
     * when the page comes back.
     */
    private boolean panelVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        presenter = new GameViewpointPresenter(this.context, this);
        presenter.loadIntent(getActivity().getIntent());
        // The TEST channel lowers the mention rescan threshold setting from 10 to 5.
        if (TextUtils.equals(ChannelUtil.channel, "TEST")) {
            atCheckThreshold = 5;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the existing view hierarchy when the fragment's view is recreated, so typed text
        // and attachments survive.
        if (this.rootView != null) {
            return rootView;
        }
        this.rootView = inflater.inflate(R.layout.frag_gameinfo_editor_strategy, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shortCommentView = (EditText) view.findViewById(R.id.short_comment);
        commentView = (PhotoEditText) view.findViewById(R.id.comment);
        inputBar = (EditorInputBar) view.findViewById(R.id.input_area);
        inputBar.setListener(this);
        addVideoArea = (LinearLayout) view.findViewById(R.id.add_video_area);
        addVideoArea.setOnClickListener(this);
        videoInfoView = (VideoAddView) view.findViewById(R.id.video_info_area);
        videoInfoView.setAddVideoView(addVideoArea);
        videoInfoView.setListener(this);

        shortCommentView.setOnFocusChangeListener(this);
        commentView.setOnFocusChangeListener(this);

        setupTextWatchers();
        // The listener removes itself first, so the body's minimum height is set only once, just
        // before the first draw after layout.
        this.rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                commentView.getLocationOnScreen(location);
                commentView.setMinHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_500));
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_video_area:
                // When checkPermissions returns true, this tap ends here and the video chooser
                // does not open.
                if (PermissionHelper.checkPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        2)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent,
                        context.getResources().getString(R.string.chose_upload_video_txt)), 1);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.short_comment:
                if (hasFocus) {
                    // Switches the input bar's counter to the title field and hides the mention
                    // and image buttons, because these apply only to the body.
                    inputBar.updateCount(shortCommentView.getText().length(), 1);
                    inputBar.hideAtButton();
                    inputBar.hideImageButton();
                } else {
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                break;
            case R.id.comment:
                if (hasFocus) {
                    // When the body gains focus, the counter, the mention button and the image
                    // button are enabled for it; they are disabled again when it loses focus.
                    inputBar.updateCount(commentView.getText().length(), 8);
                    inputBar.setButtonsEnabled(true);
                    inputBar.showAtButton();
                    inputBar.showImageButton();
                } else {
                    inputBar.setButtonsEnabled(false);
                    inputBar.hideAtButton();
                    inputBar.hideImageButton();
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                break;
            default:
                break;
        }
    }

    private void setupTextWatchers() {
        shortCommentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Removes newlines so the title stays on one line. Clearing and re-appending fires
                // this watcher again, but the new text has no newline, so the loop ends after one
                // pass.
                String text = charSequence.toString();
                if (text.toString().contains("\n")) {
                    if (!TextUtils.isEmpty(charSequence)) {
                        Editable editable = shortCommentView.getEditableText();
                        editable.clear();
                        editable.append(text.toString().replace("\n", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputBar.setTextCnt(editable.toString().length());
            }

        });
        // Caps the title at 20 characters; publishComment requires at least 5, so a valid title is
        // 5 to 20 characters long.
        shortCommentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        commentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // i2 is the number of old characters being replaced. The mention rescan runs
                // whenever characters are removed or replaced, so ordinary typing skips it and a
                // mention deleted one character at a time is still dropped.
                if (i2 > 0) {
                    // Matches a mention such as "@Tom<42>": an @, a lazily matched name, then a
                    // positive id with no leading zero. For "hi @Tom<42> @Ann<7>" with stored ids
                    // {42, 7, 9}, atStr becomes "@Tom<42>@Ann<7>", id 9 is removed and atUserCount
                    // becomes 2.
                    Pattern p = Pattern.compile("@(.+?)<[1-9][0-9]*>");
                    Matcher matcher = p.matcher(charSequence.toString());
                    int cnt = 0;
                    String atStr = "";
                    while (matcher.find()) {
                        cnt++;
                        atStr += matcher.group(0);
                    }
                    atUserCount = cnt;
                    // Drops any stored id that no longer appears as a whole <id> in the
                    // concatenated matched mentions, and atUserCount is reset to the matches
                    // found. Removing entries while iterating keySet is allowed because the map is
                    // a ConcurrentHashMap.
                    for (Long user : atUserMap.keySet()) {
                        if (!atStr.contains("<" + user + ">")) {
                            atUserMap.remove(user);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter uses commentView.getTextCnt() instead of the raw length, the same
                // measure publishComment holds to a minimum of 100.
                inputBar.setTextCnt(commentView.getTextCnt());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker leaves the editor unchanged. The
        // call to super always runs afterwards.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FOR_AT_FRIEND_REQUESTCODE) {  //@朋友
                KeyboardUtils.showKeyboardDelayed(context, commentView);
                Bundle bundle = data.getExtras();
                insertAtUsers(bundle);
            } else if (requestCode == FOR_IMAGE_REQUESTCODE) {  //选取图片
                ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
                if (paths != null) {
                    commentView.addImages(paths);
                }
                KeyboardUtils.showKeyboardDelayed(context, commentView);
            } else if (requestCode == 1) {
                KeyboardUtils.hideKeyboardDelayed(getActivity());
                videoInfoView.loadVideo(data.getData());
                panelVisible = false;
                updateParentPanel(false);
            } else if (requestCode == 7) {//选中的视频封面
                Bundle bundle = data.getExtras();
                // The selected cover position in milliseconds; if the extra is missing, it
                // defaults to 0.
                long timeMs = bundle.getLong("timeMs", 0);
                videoInfoView.setCoverTime(timeMs);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void insertAtUsers(Bundle bundle) {
        AtUserData atUserData = (AtUserData) bundle.get("atUser");
        Map<Long, String> providedUsers = atUserData.getUsers();
        // The count goes up by the number of users returned, before their spans are inserted. The
        // next body edit that removes or replaces text recounts it from the text.
        atUserCount += providedUsers.size();
        if (providedUsers != null && providedUsers.size() > 0) {
            for (Long userId : providedUsers.keySet()) {
                Editable commentViewTxt = commentView.getEditableText();
                int index = commentView.getSelectionStart();
                SpannableStringBuilder textFormat = TextFormatter.buildMentionSpan(providedUsers.get(userId), userId);
                //如果当前光标位置是有效的，那么就插入
                if (index >= 0 && index < commentViewTxt.length()) {
                    commentViewTxt.insert(index, textFormat);
                } else {//否则往最后面添加atUser
                    commentViewTxt.append(textFormat);
                }
            }
            atUserMap.putAll(providedUsers);
        }
    }

    @Override
    public void showLoading() {
        // Opens the friend picker only while fewer than 3 mentions exist, passing the current
        // count as totalActCnt; otherwise a toast reports the limit.
        if (atUserCount < 3) {
            Intent intent = new Intent(context, AddAtActivity.class);
            intent.putExtra("totalActCnt", atUserCount);
            startActivityForResult(intent, FOR_AT_FRIEND_REQUESTCODE);
        } else {
            Toast.makeText(context, R.string.at_user_cnt_overmax, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError() {//点击tool区的图片按钮回调
        // Runs the image button's checks in order: whether the body accepts more images, then the
        // remaining slots, then permissions. The picker is told how many slots remain through
        // max_num.
        if (!commentView.canAddImage()) {
            Toast.makeText(context, R.string.msg_no_add_more_image, Toast.LENGTH_SHORT).show();
        } else {
            int availableCnt = commentView.getAvailableCnt();
            if (availableCnt <= 0) {
                Toast.makeText(context, R.string.msg_maxi_capacity, Toast.LENGTH_SHORT).show();
            } else {
                if (PermissionHelper.checkPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        2)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                intent.putExtra("max_num", commentView.getAvailableCnt());
                startActivityForResult(intent, FOR_IMAGE_REQUESTCODE);
            }
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onShareTarget(long gameId) {
        // Stores the game id the post targets; publishComment returns silently while it is 0 or
        // negative.
        this.gameId = gameId;
    }

    @Override
    public void publishComment() {
        //发布评论
        String title = shortCommentView.getText().toString();
        // Checks run in this order and stop at the first failure: non-blank title, title of at
        // least 5 characters, non-blank body, body count of at least 100, login, a positive
        // account id and game id, then network access. For example, the title "abc" is rejected at
        // the second check before the body is read.
        if (TextFormatter.isBlank(title)) {
            Toast.makeText(context, R.string.publish_comment_title_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        if (title.length() < 5) {
            Toast.makeText(context, R.string.publish_short_comment_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        String text = commentView.getText().toString();
        if (TextFormatter.isBlank(text)) {
            Toast.makeText(context, R.string.publish_comment_content_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        if (commentView.getTextCnt() < 100) {
            Toast.makeText(context, R.string.publish_comment_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {//如果没登入就跳到登入页面
            Intent intent = new Intent(context, LoginActivity.class);
            LaunchUtils.startActivity(context, intent);
            return;
        }
        if (AccountManager2.getInstance().getUuid() <= 0 || gameId <= 0) {
            return;
        }
        if (AppUtils.isNetworkAvailable(getActivity()) == false) {
            Toast.makeText(context, R.string.server_in_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // From here the page is locked for sending: the send button is hidden and the editors,
        // video area and input bar are disabled. onUploadFailure or onShareResult undo each of
        // these steps.
        panelVisible = false;
        updateParentPanel(false);
        shortCommentView.setEnabled(false);
        commentView.setEnabled(false);
        if (addVideoArea.getVisibility() == View.VISIBLE) {
            addVideoArea.setEnabled(false);
        }
        // Snapshots the mention ids so later map changes do not affect the request.
        List<Long> atAccountList = new ArrayList<>(atUserMap.keySet());
        inputBar.setAllEnable(false);
        Toast.makeText(context, R.string.publishing_and_wait_txt, Toast.LENGTH_SHORT).show();
        // When the video view reports it is ready to upload, the presenter is switched to
        // anonymous mode and the video view is reset before the post is submitted.
        if (videoInfoView.isUploadReady()) {
            presenter.setAnonymous(true);
            videoInfoView.reset();
        }
        presenter.submit(title, commentView.getInput(), -1, atAccountList, commentView.getPicList());
    }

    @Override
    public void onVideoRemoved() {
        panelVisible = true;
        updateParentPanel(true);
    }

    @Override
    public void onCoverSelectClick() {
        // The cover picker opens only when a local video model exists; the chosen time returns
        // under request code 7.
        if (videoInfoView.getLocalVideoModel() != null) {
            Intent intent = new Intent(getActivity(),
                    VideoCoverSelectActivity.class);
            intent.putExtra("local_video_model", videoInfoView.getLocalVideoModel());
            startActivityForResult(intent, 7);
        }
    }

    @Override
    public void onCompressFinished() {
        panelVisible = true;
        updateParentPanel(true);
    }

    @Override
    public void onUploadFailure() {
        // A failed upload restores everything publishComment locked, so the user can edit and try
        // again.
        panelVisible = true;
        updateParentPanel(true);
        shortCommentView.setEnabled(true);
        commentView.setEnabled(true);
        addVideoArea.setEnabled(true);
        inputBar.setAllEnable(true);
    }

    @Override
    public void onCoverConfirmed() {
        // Hands the confirmed video's info to the presenter to attach to the post.
        presenter.addVideo(videoInfoView.getVideoInfo());
    }

    @Override
    public void onShareResult(int errorCode, String msg) {
        // Any result here is treated as a failed send. The editors are unlocked, and the toast
        // shown depends on the error code.
        LogFacade.info(TAG, "onPublistFailed:" + msg);
        panelVisible = true;
        updateParentPanel(true);
        shortCommentView.setEnabled(true);
        commentView.setEnabled(true);
        addVideoArea.setEnabled(true);
        inputBar.setAllEnable(true);
        // 20013 / 20014: the user is banned
        if (errorCode == 20013 || errorCode == 20014) {
            Toast.makeText(context, R.string.ban_code_toast, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.send_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShareCancel() {
        // Shows the publish-success message and closes the host activity.
        Toast.makeText(context, R.string.evaluation_publish_success, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void onDownloadFinished(boolean locked) {
        this.locked = locked;
    }


    @Override
    public boolean hasContent() {
        // Counts as content when either text field is non-empty or the add-video area is GONE.
        if (!TextUtils.isEmpty(shortCommentView.getText().toString()) ||
                !TextUtils.isEmpty(commentView.getText().toString()) ||
                addVideoArea.getVisibility() == View.GONE) {
            return true;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Replays the stored send-button state each time this page becomes visible to the
            // user.
            updateParentPanel(panelVisible);
        }
    }

    public void updateParentPanel(boolean canShow) {
        // Acts only while this page is visible and hosted inside GameEditorPostFragment; in any
        // other case the call is ignored.
        if (getUserVisibleHint() && getParentFragment() instanceof GameEditorPostFragment) {
            ((GameEditorPostFragment) getParentFragment()).updateSendButton(canShow);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the video view reports it is ready to upload when the fragment is destroyed,
        // compression is started here.
        if (videoInfoView.isUploadReady()) {
            videoInfoView.startCompress();
        }
    }
}
