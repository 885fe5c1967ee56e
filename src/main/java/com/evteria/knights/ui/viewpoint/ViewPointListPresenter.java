/*
 * Reads the activity id and two titles from an intent, either as extras or as query parameters of
 * its data URI, and drives the view with them. It also turns page messages from the activity into
 * clear and append calls on the view. getTitle returns null until handleIntent has run, and the
 * view's setActId is reached only when a usable id is found.
 */
package com.evteria.knights.ui.viewpoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.allcomment.item.ItemBase;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class ViewPointListPresenter extends BaseContext {
    private ViewPointListView view;
    private int actId;
    private String title;

    public ViewPointListPresenter(Context context, ViewPointListView view) {
        super(context);
        this.view = view;
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            // -1 marks a missing id: the extra is tried first, then the URI's actId parameter,
            // parsed only when it is an integer string, so "?actId=17" gives 17 while "?actId=abc"
            // leaves -1.
            actId = intent.getIntExtra("actId", -1);
            if (actId == -1) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String actIdStr = uri.getQueryParameter("actId");
                    if (!TextUtils.isEmpty(actIdStr) && AppUtils.isInteger(actIdStr)) {
                        actId = Integer.parseInt(actIdStr);
                    }
                }
            }
            // Without an id the hosting activity is finished and no loader is ever started.
            if (actId == -1) {
                ((Activity)context).finish();
                return;
            } else {
                // The local title only feeds the action bar, while the field keeps "inputTitle",
                // which getTitle hands out for the publish screen.
                String title = intent.getStringExtra("title");
                if (TextUtils.isEmpty(title)) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        title = uri.getQueryParameter("title");
                    }
                }
                this.title = intent.getStringExtra("inputTitle");
                if (TextUtils.isEmpty(this.title)) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        this.title = uri.getQueryParameter("inputTitle");
                    }
                }
                if (!TextUtils.isEmpty(title)) {
                    view.showTitle(title);
                }
                view.setActId(actId);
            }
        } else {
            ((Activity)context).finish();
        }
    }

    public String getTitle() {
        return title;
    }

    public void processMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                // With no break, 152 runs on into 153: a first page clears the list and then
                // appends its items, while a later page only appends.
                case 152:
                    view.clearComments();
                case 153:
                    if (msg.obj != null) {
                        ArrayList<ItemBase> items = (ArrayList<ItemBase>) msg.obj;
                        view.showComments(items.toArray(new ItemBase[0]));
                    }
            }
        }
    }
}
