/*
 * Sets a relation list screen's title and feeds it the loaded relations. handleIntent reads the
 * relation type and user id from the intent. It compares the id with the logged-in account to
 * choose a "my" or "it" title, then starts loading. handleRelationList turns message codes 152 and
 * 153 into empty text or list rows.
 */
package com.evteria.knights.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class RelationListPresenter extends BaseContext{
    private RelationListView view;
    private boolean isSelf;


    //关注空 2， 粉丝空 1
    private int relationType;
    private long userId;

    public RelationListPresenter(Context context, RelationListView view) {
        super(context);
        this.view = view;
    }

    public void handleIntent(Intent intent){
        if(intent!=null){
            // The type defaults to 2 (follows) and uuid defaults to 0. A type other than 1 or 2
            // sets no title but still loads.
            relationType = intent.getIntExtra("intent_relation_type", 2);
            userId = intent.getLongExtra("uuid", 0);
            isSelf = (userId==AccountManager2.getInstance().getUuid());
            if(relationType ==1) {
                if(isSelf) {
                    view.setTitleRes(R.string.my_fans);
                } else {
                    view.setTitleRes(R.string.it_fans);
                }
            } else if(relationType==2) {
                if(isSelf) {
                    view.setTitleRes(R.string.my_follow);
                } else {
                    view.setTitleRes(R.string.it_follow);
                }
            }
            view.loadRelations(userId,relationType);
        }
    }

    public void handleRelationList(Message msg){
        if(msg!=null){
            switch (msg.what) {
                case 152:
                    view.hideLoading();
                    // A null result on 152 shows the empty text only while the network is
                    // available. Otherwise it falls through to 153, as any non-null result does,
                    // and a non-empty list is shown.
                    if (msg.obj == null ) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            if (relationType == 1) {
                                view.showEmptyText(R.string.no_fans);
                            } else {
                                view.showEmptyText(R.string.no_follow);
                            }
                            return;
                        }
                    }
                case 153:
                    List relations = (List) msg.obj;
                    if(!AppUtils.isListEmpty(relations)){
                        view.showRelations(relations);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
