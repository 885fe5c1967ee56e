/*
 * Works out whose comments a screen shows and turns loader messages into view calls. handleIntent
 * must run first. It takes the user id from a uuid query parameter on the intent's data URI, else
 * from a uuid long extra, else from the logged-in account, and hands it to the view.
 * handleCommentList then reacts to message codes 150, 152 and 153.
 */
package com.evteria.knights.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.Toast;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class CommentListPresenter extends BaseContext {
    private CommentListView view;

    /**
     * Stays 0 on a first call whose data URI has a missing or non-integer uuid, because that
     * branch has no fallback.
     */
    private long userId;

    public CommentListPresenter(Context context,CommentListView view) {
        super(context);
        this.view = view;
    }

    public void handleIntent(Intent intent){
        if(intent==null){
            view.finish();
            return;
        }
        Uri data = intent.getData();
        if(data!=null){
            String uidStr = data.getQueryParameter("uuid");
            if(AppUtils.isInteger(uidStr)){
                userId = Long.valueOf(uidStr);
            }
        }else {
            // -1 marks an absent extra, so a missing uuid falls back to the current account's id.
            userId = intent.getLongExtra("uuid", -1);
            if(userId==-1){
                userId = AccountManager2.getInstance().getUuid();
            }
        }

        view.setUserId(userId);
    }

    public void handleCommentList(Message msg){
        if(msg!=null){
            List<CommentInfo> comments = (List<CommentInfo>) msg.obj;
            switch (msg.what) {
                // 152 hides the loading indicator and then falls through to 153, so both codes
                // show a non-empty list. An empty or null list shows nothing.
                case 152:
                    view.hideLoading();
                case 153:
                    if(!AppUtils.isListEmpty(comments)){
                        view.showComments(comments.toArray(new CommentInfo[0]));
                    }
                    break;
                case 150:
                    AppUtils.showToastForRes(R.string.network_connect_error,Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }

        }
    }
}
