/*
 * Editor page for a scored game comment with @mentions and images, submitted through
 * GameCommentPresenter. Mentions picked in AddAtActivity are inserted as spans and their ids kept
 * in atUsers. A text watcher rescans the text after deletions and drops ids whose mention text is
 * gone. showLoading opens the mention picker and showError opens the photo picker; both answer
 * through onActivityResult. publishComment validates, then sends the text, the score and the
 * remaining ids, and the outcome arrives in onReplyPosted or onReplyResult.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evteria.knights.ChannelUtil;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.event.CommentEvents;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.callback.ReplyCallback;
import com.evteria.knights.ui.gameinfo.callback.GameDetailView;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.gameinfo.presenter.GameCommentPresenter;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.gameinfo.view.EditorInputBar;
import com.evteria.knights.ui.gameinfo.view.GameScoreView;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.photopicker.activity.PhotoPickerActivity;
import com.evteria.knights.ui.photopicker.view.PhotoEditText;
import com.evteria.knights.ui.share.ShareCommentActivity;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.TextFormatter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameCommentFragment extends EditBaseFragment implements View.OnFocusChangeListener, GameDetailView,
        ReplyCallback {
    private long selectedUserId;
    private EditorInputBar inputBar;
    private PhotoEditText commentInput;
    private ScrollView scrollView;

    private Context context;

    private GameScoreView scoreView;

    private GameCommentPresenter presenter;

    /**
     * Maps mention ids to display names. It is a ConcurrentHashMap, so the text watcher can remove
     * entries while iterating its key set.
     */
    private Map<Long, String> atUsers = new ConcurrentHashMap<>();

    /**
     * Recomputed on deletions and raised by each batch of picked users. showLoading refuses new
     * mentions once this count reaches 3.
     */
    private int atUserCount = 0;

    /**
     * Rescan threshold setting; any edit that removes characters triggers the mention rescan in
     * onTextChanged.
     */
    private int maxAtCount = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The presenter gets the hosting activity's intent here, before any view callback can
        // reach submitComment.
        presenter = new GameCommentPresenter(context, this);
        presenter.loadIntent(getActivity().getIntent());
        if (TextUtils.equals(ChannelUtil.channel, "TEST")) {
            maxAtCount = 5;
        }
        // Pushes the initial send-button state to the parent editor if this page is already
        // visible.
        onDownloadFinished(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached rootView when the view is recreated, so the layout is inflated only
        // once.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_gameinfo_editor_comment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentInput = (PhotoEditText) view.findViewById(R.id.comment);
        inputBar = (EditorInputBar) view.findViewById(R.id.input_area);
        inputBar.setListener(this);
        inputBar.showAtButton();
        inputBar.setAt_btnEnable(true);
        inputBar.hideImageButton();

        scoreView = (GameScoreView) view.findViewById(R.id.game_score_view);
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the scroll area pulls up the keyboard. Returning false leaves the
                // event to ScrollView, so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.showKeyboardDelayed(context, commentInput);
                }
                return false;
            }
        });
        commentInput.setOnFocusChangeListener(this);
        setupTextWatcher();
        // One-shot hook: it unregisters itself on the first pass and then sets the input's minimum
        // height. Returning true lets that frame draw.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                commentInput.getLocationOnScreen(location);
                commentInput.setMinHeight(getResources().getDimensionPixelSize(
                        R.dimen.view_dimen_400));
                return true;
            }
        });

        commentInput.setHint(R.string.publish_feeling_hint);
        // Caps the counted text at 200; publishComment separately requires at least 10.
        commentInput.setMaxTextCnt(200);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.comment:
                // Gaining focus refreshes the counter and enables the bar's buttons. Losing focus
                // disables them, hides the mention button and closes the keyboard.
                if (hasFocus) {
                    inputBar.updateCount(commentInput.getTextCnt(), 2);
                    inputBar.setButtonsEnabled(true);
                    inputBar.showAtButton();
                } else {
                    inputBar.setButtonsEnabled(false);
                    inputBar.hideAtButton();
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                break;
        }
    }

    // 监听输入字数
    private void setupTextWatcher() {
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before > 0 means characters were removed or replaced, the only case that can
                // delete a mention, so pure insertions skip the rescan.
                if (before > 0) {
                    // Mentions match @name<id> with a positive id and no leading zero. For 'hi
                    // @Ann<42> @Bo<7>', atCount is 2 and atString is '@Ann<42>@Bo<7>'.
                    Pattern pt = Pattern.compile("@(.+?)<[1-9][0-9]*>");
                    Matcher m = pt.matcher(s.toString());
                    int atCount = 0;
                    String atString = "";
                    while (m.find()) {
                        atCount++;
                        atString += m.group(0);
                    }
                    atUserCount = atCount;
                    //remove deleted uuid
                    for (Long uuid : atUsers.keySet()) {
                        // Ids are checked with their angle brackets. With the text above, id 4 is
                        // removed even though '<42>' contains the digit 4.
                        if (!atString.contains("<" + uuid + ">")) {
                            atUsers.remove(uuid);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the bar's count after every change, including insertions that skip the
                // rescan.
                inputBar.setTextCnt(commentInput.getTextCnt());
            }
        });

        // 初始化显示字数
        inputBar.updateCount(commentInput.getTextCnt(), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Code 3 is the mention picker started by
        // showLoading, and code 4 is the photo picker started by showError.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                KeyboardUtils.showKeyboardDelayed(context, commentInput);
                Bundle bundle = data.getExtras();
                addAtUsers(bundle);
            } else if (requestCode == 4) {
                ArrayList<String> selectedList = data.getStringArrayListExtra("picker_result");
                if (selectedList != null) {
                    // Paths under picker_result are added as images; a missing list skips this
                    // step.
                    commentInput.addImages(selectedList);
                }
                KeyboardUtils.showKeyboardDelayed(context, commentInput);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addAtUsers(Bundle bundle) {
        // The picker returns an AtUserData under atUser. Each id is inserted as a span from
        // TextFormatter.buildMentionSpan.
        AtUserData atUserData = (AtUserData) bundle.get("atUser");
        Map<Long, String> users = atUserData.getUsers();
        // The count grows by the number picked. For example, 1 existing plus 2 picked gives 3,
        // which blocks further picks in showLoading.
        atUserCount += users.size();
        if (users != null && users.size() > 0) {
            for (Long id : users.keySet()) {
                Editable atUser = commentInput.getEditableText();
                int insertIndex = commentInput.getSelectionStart();
                SpannableStringBuilder at = TextFormatter.buildMentionSpan(users.get(id), id);
                // A cursor inside the text inserts there. A cursor at the end (index equal to
                // length) or a negative index appends instead.
                if (insertIndex >= 0 && insertIndex < atUser.length()) {
                    atUser.insert(insertIndex, at);
                } else {
                    atUser.append(at);
                }
            }
            // Ids are stored after all spans are inserted; a repeated id takes the later name.
            atUsers.putAll(users);
        }
    }

    @Override
    public void showLoading() {
        // Opens the mention picker with the current total while fewer than 3 mentions exist.
        // Otherwise a toast reports the limit.
        if (atUserCount < 3) {
            Intent intent = new Intent(context, AddAtActivity.class);
            intent.putExtra("totalActCnt", atUserCount);
            startActivityForResult(intent, 3);
        } else {
            Toast.makeText(context, R.string.at_user_cnt_overmax, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError() {
        // Checks run in order: the input must still accept images, then have a positive available
        // count, and only then is the picker considered.
        if (!commentInput.canAddImage()) {
            Toast.makeText(context, R.string.msg_no_add_more_image, Toast.LENGTH_SHORT).show();
        } else {
            if (commentInput.getAvailableCnt() <= 0) {
                Toast.makeText(context, R.string.msg_maxi_capacity,
                        Toast.LENGTH_SHORT).show();
            } else {
                // The picker starts only when checkPermissions returns false for the two listed
                // permissions, with request code 2 given to the helper. max_num passes the
                // remaining image capacity.
                if (!PermissionHelper.checkPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        2)) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                    intent.putExtra("max_num", commentInput.getAvailableCnt());
                    startActivityForResult(intent, 4);
                }
            }
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onReplyTarget(long replyTarget) {
        this.selectedUserId = replyTarget;
    }

    @Override
    public void publishComment() {
        // The order decides which toast appears: blank text first, then a missing score, then
        // fewer than 10 counted characters.
        if (TextFormatter.isBlank(commentInput.getText().toString())) {
            Toast.makeText(context, R.string.publish_comment_content_illegal, Toast.LENGTH_SHORT).show();
        } else if (scoreView.getScore() <= 0) {
            Toast.makeText(context, R.string.publish_comment_no_score, Toast.LENGTH_SHORT).show();
        } else if (commentInput.getTextCnt() < 10) {
            Toast.makeText(context, R.string.publish_comment_illegal, Toast.LENGTH_SHORT).show();
        } else {
            //没有登陆
            if (!AccountManager2.getInstance().isLoggedIn()) {
                LaunchUtils.startActivity(context, new Intent(context, LoginActivity.class));
            } else {
                // The submitted mention ids are the keys still in atUsers after the watcher's
                // removals.
                List<Long> ats = new ArrayList<Long>(atUsers.keySet());
                LogFacade.info("GameCommentFragment", "publish score :" + scoreView.getScore());
                presenter.submitComment(commentInput.getText().toString(), scoreView.getScore(), ats);
            }
        }
    }

    @Override
    public void onReplyPosted(CommentInfo reply) {
        // A non-null reply is posted both as a CommentPublished event and as the CommentInfo
        // itself, then the share screen opens for its id.
        if (reply != null) {
            LogFacade.info("GameCommentFragment", reply.getCommentId());

            EventBus.getDefault().post(new CommentEvents.CommentPublished(reply.getCommentId()));
            EventBus.getDefault().post(reply);

            Intent intent = new Intent(context, ShareCommentActivity.class);
            intent.putExtra("comment_id", reply.getCommentId());
            LaunchUtils.startActivity(context, intent);
        }
        // The keyboard is hidden, the success toast shown and the activity finished even when
        // reply is null.
        KeyboardUtils.hideKeyboard(getActivity());
        Toast.makeText(context, R.string.send_success, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void onReplyResult(int errorCode, String errorStr) {
        LogFacade.info("GameCommentFragment", "onPublistFailed:" + errorStr);

        // 20013 and 20014 are the ban error codes
        if (errorCode == 20013 || errorCode == 20014) {
            Toast.makeText(context, R.string.ban_code_toast, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.send_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onDownloadFinished(true);
        }
    }

    public void onDownloadFinished(boolean download) {
        // Only the visible page updates the parent's send button, and only when that parent is a
        // GameEditorPostFragment.
        if (getUserVisibleHint() && getParentFragment() instanceof GameEditorPostFragment) {
            ((GameEditorPostFragment) getParentFragment()).updateSendButton(download);
        }
    }

    @Override
    public boolean hasContent() {
        // Any non-empty text counts here, even whitespace that publishComment rejects as blank.
        return !TextUtils.isEmpty(commentInput.getText().toString());
    }
}
