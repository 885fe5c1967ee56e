/*
 * Fills a list of users either from the signed-in account's followed users or from a search.
 * handleIntent sets up the page and asks the view to load followed users. The results come back as
 * Messages to handleMessage, which turns each list into UserHolderData rows for the view. The
 * followedUsers map, filled by addFollowedUser and emptied by removeFollowedUser, is the shared
 * selection state: any row whose user id is in it is shown already selected, so picks survive a
 * reload or a new search.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.gameinfo.callback.GameInfoListView;
import com.evteria.knights.ui.gameinfo.holderdata.SectionTitleHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.UserHolderData;
import com.evteria.knights.ui.personal.model.RelationUserInfoModel;
import com.evteria.knights.ui.search.model.UserSearchItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowUserPresenter extends BaseContext {
    private GameInfoListView view;

    private long uuid;
    private int pageType;
    /**
     * Holds selected users keyed by user id; adding the same id again only replaces the stored
     * name.
     */
    private Map<Long, String> followedUsers = new HashMap<>();

    /**
     * Read from the intent extra totalActCnt, which defaults to 0, and handed on to the view.
     */
    private int existingAtCount;

    public FollowUserPresenter(Context mContext, GameInfoListView view) {
        super(mContext);
        this.view = view;
    }

    public void handleIntent(Intent intent) {
        // A null intent sets nothing up and loads nothing.
        if (intent != null) {
            pageType = 2;
            // The list is always built for the current account, with the page type fixed at 2.
            uuid = AccountManager2.getInstance().getUuid();
            existingAtCount = intent.getIntExtra("totalActCnt", 0);
            view.setExistingAtCount(existingAtCount);
            view.showSectionTitle(new SectionTitleHolderData(context.getString(R.string.my_attention)));
            view.loadFollowedUsers(uuid, pageType);
        }
    }

    public void addFollowedUser(long uuid, String name) {
        followedUsers.put(uuid, name);
    }

    public void removeFollowedUser(long uuid) {
        followedUsers.remove(uuid);
    }

    public void handleMessage(Message msg) {
        if (msg != null) {
            List<UserHolderData> users;
            switch (msg.what) {
                case 1:
                    // A null list while the network is up means there is nothing to show, so the
                    // empty text is set. When the network is down, a null obj does not set this
                    // text and goes on to the list check.
                    if (msg.obj == null && AppUtils.isNetworkAvailable(context)) {
                        view.setEmptyText(R.string.no_follow);
                        return;
                    }
                    List<RelationUserInfoModel> relationUserInfoModels = (List<RelationUserInfoModel>) msg.obj;
                    // A non-null but empty list shows no rows and sets no empty text.
                    if (!AppUtils.isListEmpty(relationUserInfoModels)) {
                        users = new ArrayList<>();
                        for (RelationUserInfoModel model : relationUserInfoModels) {
                            UserHolderData user = UserHolderData.fromRelationUser(model);
                            // Marking rows that are already picked keeps the selection visible
                            // after the list is rebuilt.
                            if (followedUsers.containsKey(user.getUserId())) {
                                user.setSelected(true);
                            }
                            users.add(user);
                        }
                        view.showUsers(users);
                    }
                    break;
                case 2:
                    if (msg.obj == null && AppUtils.isNetworkAvailable(context)) {
                        view.setEmptyText(R.string.no_search_users);
                        return;
                    }
                    List<UserSearchItem> searchItems = (List<UserSearchItem>) msg.obj;
                    if (!AppUtils.isListEmpty(searchItems)) {
                        users = new ArrayList<>();
                        for (UserSearchItem item : searchItems) {
                            UserHolderData user = UserHolderData.fromSearchResult(item);
                            if (followedUsers.containsKey(user.getUserId())) {
                                user.setSelected(true);
                            }
                            users.add(user);
                        }
                        // Search results replace the user list. It is emptied and set to loading,
                        // and then the search title and users are appended.
                        view.clearUsers();
                        view.showLoadingView();
                        view.showSectionTitle(new SectionTitleHolderData(context.getString(R.string.search_result)));
                        view.appendUsers(users);
                    }
                    break;
                case 3:
                    // Message code 3 carries no data and only hides the list.
                    view.hideList();
                    break;
            }
        }
    }


}
