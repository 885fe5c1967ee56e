/*
 * Bottom bar under a video viewpoint that switches between a hint row and a ViewPointInputView
 * editor. It builds its own layout in both constructors, so it works whether it is created in code
 * or from XML. Before the editor opens from publish or from a hint tap, the user must be logged in
 * and must have a bound phone. Otherwise the login or phone-bind screen is launched instead.
 * setViewpointInfo supplies the top-level reply target used by hint taps, setInputVisible and
 * showEditor.
 */
package com.evteria.knights.ui.reply.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.register.PhoneBindActivity;
import com.evteria.knights.ui.viewpoint.widget.ViewPointInputView;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.LaunchUtils;

import java.util.Map;

public class VideoBottomInputBar extends LinearLayout implements View.OnClickListener {

    private ViewPointInputView inputView;
    private TextView hintText;
    private View hintView;
    /**
     * While this is null, hint taps and setInputVisible do nothing, and showEditor adds at-users
     * without opening the editor.
     */
    private ViewpointInfo viewpointInfo;

    public VideoBottomInputBar(Context context) {
        super(context);
        initViews();
    }

    public VideoBottomInputBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setViewpointInfo(ViewpointInfo viewpointInfo) {
        this.viewpointInfo = viewpointInfo;
    }

    /**
     * inflate with this as the root attaches the layout's children to the bar, which is why
     * findViewById on the bar itself finds input_view and hint_view.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color_16171b));
        View root = inflate(getContext(), R.layout.wid_video_detail_bottom_input_bar, this);
        hintText = (TextView) root.findViewById(R.id.hint_text);
        hintText.setOnClickListener(this);

        inputView = (ViewPointInputView) findViewById(R.id.input_view);
        hintView = findViewById(R.id.hint_view);
    }

    /**
     * Only forwards the listener to the editor; this bar does not react to a publish itself.
     */
    public void setPublishListener(ViewPointInputView.OnReplyPublishListener listener) {
        inputView.setOnPublishSuccessListener(listener);
    }

    /**
     * Opens the editor to answer a specific reply. The floor, user, id and content go straight to
     * setReplyTarget with the final flag false, while the hint tap uses floor 0 and true.
     */
    public void publish(int floor, User replyToUser, String replyToId, String replyToContent) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            //未登录
            //跳转到登录页面
            Intent intent = new Intent(getContext(), LoginActivity.class);
            LaunchUtils.startActivity(getContext(), intent);
            return;
        }
        // checkPhoneBound launches the bind screen itself when it returns false, so this method
        // only has to skip opening the editor.
        if (checkPhoneBound()) {
            inputView.setReplyTarget(replyToUser, replyToId, replyToContent, floor, false);
            inputView.setVisibility(VISIBLE);
            hintView.setVisibility(GONE);
        }
    }

    private boolean checkPhoneBound() {
        boolean phoneBound = true;
        // The phone-bound state comes from AppSettings; when it is unset, PhoneBindActivity is
        // started and the method returns false.
        if (!AppSettings.getInstance().isPhoneBound()){
            Intent intent=new Intent(getContext(), PhoneBindActivity.class);
            LaunchUtils.startActivity(getContext(),intent);
            phoneBound=false;
        }
        return phoneBound;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hint_text:
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    //未登录
                    //跳转到登录页面
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                    return;
                }
                // A hint tap replies to the viewpoint itself, using its user, id and title with
                // floor 0.
                if(checkPhoneBound()&&viewpointInfo!=null){
                    inputView.setReplyTarget(viewpointInfo.getUser(), viewpointInfo.getViewpointId(), viewpointInfo.getTitle(), 0, true);
                    inputView.setVisibility(VISIBLE);
                    hintView.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * true shows the editor and hides the hint, false does the reverse; both do nothing until
     * viewpointInfo is set.
     */
    public void setInputVisible(boolean visibility){
        if(viewpointInfo!=null){
            if(!visibility){
                inputView.setVisibility(GONE);
                hintView.setVisibility(VISIBLE);
            }else{
                inputView.setVisibility(VISIBLE);
                hintView.setVisibility(GONE);
            }
        }
    }

    public void showEditor(Map<Long, String> atUsers) {
        // The at-users are added before the viewpointInfo check, so they are queued in the editor
        // even when it stays hidden. Unlike publish, this path does no login or phone check.
        inputView.addAtUsers(atUsers);
        if(viewpointInfo!=null){
            inputView.setReplyTarget(viewpointInfo.getUser(), viewpointInfo.getViewpointId(), viewpointInfo.getTitle(), 0, true);
            inputView.setVisibility(VISIBLE);
            hintView.setVisibility(GONE);
        }
    }

    public TextView getHintTextView(){
        return hintText;
    }
}
