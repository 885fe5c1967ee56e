/*
 * Editor page for a game discussion post, with a one-line title field, a body editor that takes
 * text, images and @ mentions, and an input bar whose buttons change with the focused field.
 * Mentions are tracked in atUsers and atUserCount. Picking users inserts mention spans and records
 * them, and any deletion in the body recounts the "@name<id>" patterns and drops users whose id no
 * longer appears. Several callback methods serve as editor actions: showLoading opens the mention
 * picker and showError opens the photo picker, and their results return through onActivityResult
 * under request codes 3 and 4. publishComment validates both fields and then hands the title,
 * body, mentioned ids and pictures to the presenter; onDownloadUrl closes the screen with a
 * success toast, and onDownloadState shows a failure toast.
 */
package com.evteria.knights.ui.gameinfo.fragment;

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

import com.evteria.knights.R;
import com.evteria.knights.ChannelUtil;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.gameinfo.callback.DownloadCallback;
import com.evteria.knights.ui.gameinfo.callback.GameDetailView;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.gameinfo.presenter.GameDiscussionPresenter;
import com.evteria.knights.ui.gameinfo.view.EditorInputBar;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.photopicker.activity.PhotoPickerActivity;
import com.evteria.knights.ui.photopicker.view.PhotoEditText;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameDiscussionFragment extends EditBaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener, GameDetailView, DownloadCallback {
    private LinearLayout titleArea;
    private EditText shortComment;
    private PhotoEditText comment;
    private EditorInputBar inputBar;

    protected int selectedIndex = -1;
    private Context context;
    private GameDiscussionPresenter presenter;
    private boolean isDeveloper;
    private long gameId;
    /**
     * Passed as the second argument of inputBar.updateCount for the body; onDownloadFinished sets
     * it to 5 or 7, and it stays 0 until then.
     */
    private int titleLimit;
    /**
     * Mentioned users, mapped from id to name. insertAtUsers adds them and the body watcher
     * removes ids that are no longer in the text, so the remaining keys are the ids sent with the
     * post. The concurrent map's key-set iterator tolerates removal during that loop.
     */
    private Map<Long, String> atUsers = new ConcurrentHashMap<>();
    /**
     * Mention count that showLoading checks against its limit of 3. insertAtUsers raises it, and
     * after a deletion in the body it is reset to the regex match count.
     */
    private int atUserCount = 0;
    /**
     * Rescan threshold setting, 5 on the "TEST" channel, otherwise 10; any edit that removes
     * characters recounts the mentions.
     */
    private int atCheckThreshold = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        presenter = new GameDiscussionPresenter(context, this);
        presenter.loadIntent(getActivity().getIntent());

        if (TextUtils.equals(ChannelUtil.channel, "TEST")) {
            atCheckThreshold = 5;
        }

        // Asks the parent editor to enable its send button; this only takes effect while the page
        // is visible and hosted by GameEditorPostFragment.
        updateParentPublishBar(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The inflated root is kept in rootView and returned again when the view is recreated, so
        // the layout is inflated once per fragment instance.
        if (rootView != null) {
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.frag_gameinfo_editor_discussion, container, false);
            view = rootView;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleArea = (LinearLayout) view.findViewById(R.id.title_area);
        shortComment = (EditText) view.findViewById(R.id.short_comment);
        comment = (PhotoEditText) view.findViewById(R.id.comment);
        inputBar = (EditorInputBar) view.findViewById(R.id.input_area);
        inputBar.setListener(this);
        inputBar.showAtButton();
        inputBar.setAt_btnEnable(true);

        // isDeveloper is only set by onDownloadFinished, so the hint shows its value at the time
        // the view is created; a later change does not update the hint.
        if (isDeveloper) {
            comment.setHint(R.string.publish_developer_notice_hint);
        } else {
            comment.setHint(R.string.publish_comment_text_limit_30_3000);
        }

        shortComment.setOnFocusChangeListener(this);
        comment.setOnFocusChangeListener(this);

        initTextWatchers();

        // The body's position on screen is known only after layout, so its minimum height is set
        // just before the first draw.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this run once instead of before every frame.
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                comment.getLocationOnScreen(location);
                // Fills the body from its top edge to the bottom of the screen, less the
                // main_padding_135 dimension. For example, a 1920 px screen, a body top at y 400
                // and a 300 px dimension give a minimum height of 1220. Returning true lets the
                // frame draw.
                comment.setMinHeight(ScreenUtils.getScreenHeight() - location[1]
                        - getResources().getDimensionPixelSize(R.dimen.main_padding_135));
                return true;
            }
        });
        comment.setMaxTextCnt(3000);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.short_comment:
                if (hasFocus) {
                    // The title counter gets the raw length and 1, while the body counter gets its
                    // text count and titleLimit. The title field hides the mention button because
                    // insertAtUsers only writes into the body.
                    inputBar.updateCount(shortComment.getText().length(), 1);
                    inputBar.setEmoji_btnEnable(true);
                    inputBar.hideAtButton();
                } else {
                    // Losing focus on either field also hides the keyboard.
                    inputBar.setEmoji_btnEnable(false);
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                break;
            case R.id.comment:
                if (hasFocus) {
                    inputBar.updateCount(comment.getTextCnt(), titleLimit);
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
        }
    }

    private void initTextWatchers() {
        shortComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                String content = s.toString();
                // 去掉换行符号
                if (content.toString().contains("\n")) {
                    if (!TextUtils.isEmpty(s)) {
                        // Clearing and re-appending triggers this watcher again with text that has
                        // no newline, so the rewrite happens once; for example, pasting "ab\ncd"
                        // leaves "abcd".
                        Editable editable = shortComment.getEditableText();
                        editable.clear();
                        editable.append(content.toString().replace("\n", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputBar.setTextCnt(editable.toString().length());
            }
        });

        // Caps the title at 20 characters; publishComment separately requires at least 5.
        shortComment.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });

        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When text was removed, recount the @ mentions and drop users no longer mentioned
                if(before > 0) {
                    // Matches "@name<id>" where the id is positive with no leading zero. For
                    // example, "hi @Ann<12> and @Bob<7>" gives a count of 2 and the string
                    // "<12><7>", so users 12 and 7 stay and a user 1 is removed because "<1>" is
                    // not in it. Every occurrence is counted, so one user mentioned twice counts
                    // twice.
                    Pattern pattern = Pattern.compile("@(.+?)<([1-9][0-9]*)>");
                    Matcher matcher = pattern.matcher(s.toString());
                    String atUserUniqueId = "";
                    int atCount = 0;
                    while (matcher.find()) {
                        atCount++;
                        atUserUniqueId += "<" + matcher.group(2) + ">";
                    }
                    // Pure insertions skip this scan; the count only grows in insertAtUsers.
                    GameDiscussionFragment.this.atUserCount = atCount;
                    // A user is kept while its id appears, as a whole bracketed id, among the
                    // concatenated matched ids.
                    for (Long k : GameDiscussionFragment.this.atUsers.keySet()) {
                        if (!atUserUniqueId.contains("<" + k.toString() + ">")) {
                            GameDiscussionFragment.this.atUsers.remove(k);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the body counter after every change, including the newline-free and
                // span insertions.
                inputBar.setTextCnt(comment.getTextCnt());
            }
        });
        // Seeds the counter once at setup, using titleLimit as it stands at this moment.
        inputBar.updateCount(comment.getTextCnt(), titleLimit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Code 3 is the mention picker started by showLoading and code 4 is the photo picker
            // started by showError. Every result, handled or not, is also passed to the
            // superclass.
            if (requestCode == 3) {
                // 用户选择@
                KeyboardUtils.showKeyboardDelayed(context, comment);
                insertAtUsers(data.getExtras());
            } else if (requestCode == 4) {
                ArrayList<String> results = data.getStringArrayListExtra("picker_result");
                // A missing result list adds no images, but the keyboard is still brought back.
                if (results != null) {
                    comment.addImages(results);
                }
                KeyboardUtils.showKeyboardDelayed(context, comment);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void insertAtUsers(Bundle bundle) {
        // The picker returns an AtUserData under "atUser", whose map goes from user id to display
        // name.
        AtUserData data = (AtUserData) bundle.get("atUser");
        Map<Long, String> users = data.getUsers();
        atUserCount += users.size();
        if (users != null && users.size() > 0) {
            for (Long k : users.keySet()) {
                Editable editable = comment.getEditableText();
                int selectionIndex = comment.getSelectionStart();
                // Each span is built from the name and id and inserted at the cursor. When the
                // cursor sits at the end of the text or is absent (-1), the span is appended,
                // which also places it at the end.
                SpannableStringBuilder span = TextFormatter.buildMentionSpan(users.get(k), k.longValue());

                if (selectionIndex >= 0 && selectionIndex < editable.length()) {
                    editable.insert(selectionIndex, span);
                } else {
                    editable.append(span);
                }
            }
            // Merging by id means re-picking a user who is already mentioned replaces the name
            // without adding a key.
            atUsers.putAll(users);
        }
    }

    @Override
    public void showLoading() {
        // Allows at most three mentions. With 2 the picker opens and receives the current total as
        // "totalActCnt"; with 3 only a toast appears.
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
    public void onDownloadProgress(long gameId) {
        this.gameId = gameId;
    }

    @Override
    public void showError() {
        // The checks run in order and stop at the first that applies: no room for another image,
        // then no free slots, then the permission check with request code 2. The picker opens only
        // when PermissionHelper.checkPermissions returns false, and it is limited to
        // getAvailableCnt() picks.
        if (!comment.canAddImage()) {
            Toast.makeText(context, R.string.msg_no_add_more_image, Toast.LENGTH_SHORT).show();
        } else if (comment.getAvailableCnt() <= 0) {
            Toast.makeText(context, R.string.msg_maxi_capacity, Toast.LENGTH_SHORT).show();
        } else if (!PermissionHelper.checkPermissions(getActivity(),
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, 2)) {
            Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
            intent.putExtra("max_num", comment.getAvailableCnt());
            startActivityForResult(intent, 4);
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void publishComment() {
        // Each failed check shows its own toast and returns, in this order: title shorter than 5
        // characters, blank title, blank body, body count below 50 for developers or 30 otherwise,
        // and finally not logged in, which opens the login screen instead of submitting. For
        // example, a 4-character title fails at the first check whatever the body holds.
        String shortContent = shortComment.getText().toString();
        if (shortContent.length() < 5) {
            Toast.makeText(context, R.string.publish_short_comment_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextFormatter.isBlank(shortContent)) {
            Toast.makeText(context, R.string.publish_comment_title_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextFormatter.isBlank(comment.getText().toString())) {
            Toast.makeText(context, R.string.publish_comment_content_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isDeveloper) {
            if (comment.getTextCnt() < 50) {
                Toast.makeText(context, R.string.publish_comment_illegal, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (comment.getTextCnt() < 30) {
                Toast.makeText(context, R.string.publish_comment_illegal, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (!AccountManager2.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            LaunchUtils.startActivity(context, intent);
            return;
        }

        // The ids sent are the map keys left after pruning, in the map's iteration order.
        ArrayList<Long> userIdsList = new ArrayList<>(atUsers.keySet());
        presenter.submitDiscussion(shortContent, comment.getInput(), userIdsList, comment.getPicList());
    }

    @Override
    public void onDownloadUrl(String url) {
        // The activity check skips all of this once the fragment is no longer attached.
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity());
            Toast.makeText(context, R.string.send_success, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void onDownloadState(int state, String hint) {
        LogFacade.info("GameCommentFragment", "onPublistFailed:" + hint);
        // States 20013 and 20014 get the ban_code_toast message and every other state gets the
        // generic send failure toast; the hint is only logged.
        if (state == 20013 || state == 20014) {
            Toast.makeText(context, R.string.ban_code_toast, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.send_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadFinished(boolean isSubscribed) {

        // Besides setting the flag, chooses the body counter's argument: 5 when true, 7 when
        // false.
        isDeveloper = isSubscribed;

        if (isSubscribed) {
            titleLimit = 5;
        } else {
            titleLimit = 7;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming the visible page re-enables the parent's send button.
        if (isVisibleToUser) {
            updateParentPublishBar(true);
        }
    }

    public void updateParentPublishBar(boolean enable) {
        // The visibility check means only the shown page drives the shared send button, and the
        // type check is needed because updateSendButton is declared on GameEditorPostFragment.
        if (getUserVisibleHint() && getParentFragment() instanceof GameEditorPostFragment) {
            ((GameEditorPostFragment) getParentFragment()).updateSendButton(enable);
        }
    }

    @Override
    public boolean hasContent() {
        // Either field being non-empty counts as content; GameEditorPostFragment.hasContent asks
        // each page this.
        return !TextUtils.isEmpty(comment.getText().toString()) || !TextUtils.isEmpty(shortComment.getText().toString());
    }
}
