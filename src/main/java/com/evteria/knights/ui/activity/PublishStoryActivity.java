/*
 * Provides the screen for writing and sending a story of up to 200 characters for the activity
 * named by the actId query parameter of the launching Uri; optional title and hint parameters set
 * the action bar title and the edit hint. Mentions work in three steps: showLoading opens
 * AddAtActivity with request code 1, the returned users are inserted as mention spans and kept in
 * atUsers, and any deletion recounts the mentions and drops users whose tag is gone. Publishing
 * checks login and text, then runs PublishViewpointTask with the text and the mentioned ids; on
 * success, onResult posts a Counter holding actId. Leaving the screen asks for confirmation while
 * any text exists.
 */
package com.evteria.knights.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.ChannelUtil;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.entity.Counter;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.activity.task.PublishViewpointTask;
import com.evteria.knights.ui.activity.widget.PublishActionBar;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.gameinfo.callback.GameDetailView;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.gameinfo.view.EditorInputBar;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.EmptyLoadingView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布原创征集页面
 */
public class PublishStoryActivity extends BaseActivity implements
        TextWatcher,
        ResultListener<PublishViewpointTask.PublishViewpointResult>,
        PublishActionBar.OnPublishClickListener,
        GameDetailView {

    private int actId;
    private String hint;
    private EditText storyEdit;
    private EmptyLoadingView loadingView;
    /**
     * Set in afterTextChanged and read by onPublish, onBack and onBackPressed instead of the field
     * itself.
     */
    private int textLength = 0;
    private PublishActionBar actionBar;

    private EditorInputBar inputBar;
    private View rootView;

    //@顺人功能
    private Map<Long, String> atUsers = new ConcurrentHashMap<Long, String>();
    /**
     * atCount is compared against 3 in showLoading. maxAtCount holds a per-channel character
     * threshold; onTextChanged recounts mentions whenever any characters are replaced.
     */
    private int atCount = 0;
    private int maxAtCount = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_publish_story_layout);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_1d1f24));

        // Each missing or invalid input is logged and finishes the activity before any view is set
        // up.
        if (getIntent() == null) {
            LogFacade.error("PublishStoryActivity intent is null");
            finish();
            return;
        }
        final Uri uri = getIntent().getData();
        if (uri == null) {
            LogFacade.error("PublishStoryActivity uri is null");
            finish();
            return;
        }

        final String actIdStr = uri.getQueryParameter("actId");
        if (TextUtils.isEmpty(actIdStr) || !AppUtils.isInteger(actIdStr)) {
            LogFacade.error("PublishStoryActivity activeId=" + actIdStr);
            finish();
            return;
        }

        // On the "TEST" channel maxAtCount is 5 instead of 10.
        if (TextUtils.equals(ChannelUtil.channel, "TEST")) {
            maxAtCount = 5;
        }

        actId = Integer.parseInt(actIdStr);
        final String title = uri.getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            // Relies on actionBar having been created by createCustomView before this point.
            actionBar.setTitle(title);
        }
        hint = uri.getQueryParameter("hint");
        storyEdit = (EditText) findViewById(R.id.story_edit);
        storyEdit.addTextChangedListener(this);
        if (!TextUtils.isEmpty(hint)) {
            storyEdit.setHint(hint);
        }
        // The LengthFilter stops input at 200 characters, so the textLength > 200 check in
        // onPublish acts as a second guard.
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(200);
        storyEdit.setFilters(filter);
        rootView = findViewById(R.id.root_view);
        inputBar = (EditorInputBar) findViewById(R.id.input_bar);
        inputBar.setListener(this);
        inputBar.showAtButton();
        inputBar.setAt_btnEnable(true);
        inputBar.updateCount(storyEdit.getText().length(), 2);

        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        //检查是否登录
        if (!AccountManager2.getInstance().isLoggedIn()) {
            LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
        }
        // Runs once before the first draw, when the edit's screen position and the input bar
        // height are known. It stretches the edit to fill the space down to the input bar, for
        // example 1920 - 300 - 120 = 1500 px, and the listener removes itself so this happens only
        // once.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] positions = new int[2];
                storyEdit.getLocationOnScreen(positions);
                storyEdit.setMinHeight(ScreenUtils.getScreenHeight() - positions[1] - inputBar.getHeight());
                return true;
            }
        });
    }

    @Override
    protected View createCustomView() {
        actionBar = new PublishActionBar(this);
        actionBar.setOnPublishClickListener(this);
        actionBar.setActionTitle(R.string.send_txt);
        return actionBar;
    }

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recounting only when characters were removed or replaced means typing never drops
        // mentions; newly added mentions are counted in addAtUsers.
        if (before > 0) {
            //计算@人的数量，移出被删除的
            Pattern pattern = Pattern.compile("@(.+?)<[1-9][0-9]*>");
            String atuserStr = s.toString();
            Matcher matcher = pattern.matcher(atuserStr);
            int currentAtcount = 0;
            String matheStr = "";
            while (matcher.find()) {
                currentAtcount += 1;
                matheStr += matcher.group(0);
            }
            atCount = currentAtcount;
            // A user is removed when no match contains its "<id>" tag. ConcurrentHashMap's key-set
            // iterator tolerates removal through the map during the loop.
            Iterator<Long> iterator = atUsers.keySet().iterator();
            while (iterator.hasNext()) {
                Long uid = iterator.next();
                // The angle brackets stop id 4 from matching inside "<42>".
                if (! matheStr.contains("<" + uid.toString() + ">")) {
                    atUsers.remove(uid);
                }
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        //更新字数
        if (s == null) {
            inputBar.setTextCnt(0);
            textLength = 0;
        } else {
            textLength = s.toString().length();
            inputBar.setTextCnt(textLength);
        }
    }

    @Override
    public void onPublish() {
        //检查是否登录
        if (!AccountManager2.getInstance().isLoggedIn()) {
            LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
            AppUtils.showLongToastForRes(R.string.no_login);
            return;
        }
        // Each validation failure re-enables publishing. textLength == 0 short-circuits the check
        // before the text is read.
        if (textLength == 0 || storyEdit.getText() == null || TextUtils.isEmpty(storyEdit.getText().toString()) || TextUtils.isEmpty(storyEdit.getText().toString().trim())) {
            AppUtils.showLongToastForRes(R.string.edit_empty);
            actionBar.setPublishEnabled(true);
            return;
        }
        if (textLength > 200) {
            AppUtils.showLongToastForRes(R.string.content_too_long);
            actionBar.setPublishEnabled(true);
            return;
        }

        loadingView.startLoading();

        // Sends the account uuid, actId, the full text including the mention tags, and the ids
        // still left in atUsers; the third argument is null here.
        PublishViewpointTask task = new PublishViewpointTask(AccountManager2.getInstance().getUuid(), actId, null, storyEdit.getText().toString(), this, new ArrayList<Long>(atUsers.keySet()));
        TaskExecutors.executeLevel2(task);
    }

    @Override
    public void onBack() {
        // Any typed text, even whitespace, asks for confirmation before leaving.
        if (textLength > 0) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (textLength > 0) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 退出二次确认
     */
    private void showExitDialog() {
        // Only the first button finishes the screen; the second button and dismissing both keep
        // the user editing.
        DialogHelper.showIntentDialog(this, getString(R.string.publish_back_title), getString(R.string.publish_back_hint),
                null, new BaseDialog.DialogClickListener() {
                    @Override
                    public void onFirst() {
                        finish();
                    }

                    @Override
                    public void onSecond() {
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
    }

    @Override
    public void onResult(PublishViewpointTask.PublishViewpointResult result) {
        // Publishing is re-enabled and loading stopped before any branch, so a failed send can be
        // retried.
        actionBar.setPublishEnabled(true);
        loadingView.stopLoading();
        if (result == null) {
            AppUtils.showLongToastForRes(R.string.send_failed);
        } else {
            int retCode = result.getRetCode();
            if (retCode == 0) {
                AppUtils.showLongToastForRes(R.string.send_success);
                Counter counter = new Counter();
                counter.value = actId;
                EventBus.getDefault().post(counter);
                finish();
            } else if (retCode == 20013 || retCode == 20014) {
                AppUtils.showLongToastForRes(R.string.ban_code_toast);
            } else {
                AppUtils.showLongToastForRes(R.string.send_failed);
            }
        }
    }

    @Override
    public void onCode(int code) {
        actionBar.setPublishEnabled(true);
        loadingView.stopLoading();
        AppUtils.showLongToastForRes(R.string.send_failed);
    }

    /**
     * Each returned user is inserted at the cursor when it lies inside the text, and appended
     * otherwise. atCount grows by the number of users returned. The insert fires onTextChanged
     * with before == 0, so no recount happens.
     */
    private void addAtUsers(Bundle data) {
        AtUserData atUserData = (AtUserData) data.get("atUser");
        Map<Long, String> users = atUserData.getUsers();
        if (users != null && users.size() > 0) {
            atCount += users.size();
            for (Iterator<Long> iterator = users.keySet().iterator(); iterator.hasNext(); ) {
                Long uid = iterator.next();
                String userName = users.get(uid);
                Editable editable = storyEdit.getEditableText();
                int index = storyEdit.getSelectionStart();
                SpannableStringBuilder ssb = TextFormatter.buildMentionSpan(userName, uid);
                if (index >= 0 && index < editable.length()) {
                    editable.insert(index, ssb);
                } else {
                    editable.append(ssb);
                }
            }
            atUsers.putAll(users);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the mention picker started in showLoading, is handled, and the
        // keyboard is shown again for the edit.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                KeyboardUtils.showKeyboardDelayed(this, storyEdit);
                addAtUsers(data.getExtras());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        // Allows at most three mentions. With 2 existing the picker opens and receives 2 as
        // totalActCnt; with 3 a toast is shown instead.
        if (atCount < 3) {
            Intent intent = new Intent(this, AddAtActivity.class);
            intent.putExtra("totalActCnt", atCount);
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(this, R.string.at_user_cnt_overmax, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError() {

    }
}
