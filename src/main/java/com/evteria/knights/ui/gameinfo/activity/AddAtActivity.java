/*
 * Screen for picking users to mention. onCreate wires the views and passes the intent to
 * FollowUserPresenter, which drives the screen through the GameInfoListView callbacks.
 * loadFollowedUsers starts loader 1, the followed-user list for a uuid, and a search from the
 * keyboard restarts loader 2 with the keyword. Both loaders report to one callback that wraps the
 * data into a Message whose what is the loader id and gives it to the presenter. The presenter
 * answers through showUsers, appendUsers, clearUsers and the other callbacks. Picks are kept in an
 * ordered map, mirrored to the presenter and to a selection row, and returned when OK is pressed.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.gameinfo.adapter.AddAtUserAdapter;
import com.evteria.knights.ui.gameinfo.callback.GameInfoListView;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.gameinfo.holder.AddAtUserHolder;
import com.evteria.knights.ui.gameinfo.holderdata.SectionTitleHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.SelectHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.UserHolderData;
import com.evteria.knights.ui.gameinfo.presenter.FollowUserPresenter;
import com.evteria.knights.ui.personal.request.RelationListLoader;
import com.evteria.knights.ui.search.task.UserSearchTask;
import com.evteria.knights.widget.EmptyLoadingView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks users to mention. Shows the users the account follows (message 1 of FollowUserPresenter),
 * or search results for the typed keyword (message 2). Fewer than 3 mentions may exist in all,
 * counting the "totalActCnt" ones the editor already holds. The choice goes back as extra "atUser"
 * (AtUserData).
 */
public class AddAtActivity extends BaseActivity implements GameInfoListView, AddAtUserHolder.UserSelectListener,
        View.OnClickListener {
    /**
     * Limit on the total number of mentions, counting those the editor already holds as well as
     * the new picks.
     */
    private static final int MAX_AT_COUNT = 3;
    /**
     * Loader ids double as the message what codes the presenter receives: 1 for followed users, 2
     * for search.
     */
    private static final int LOADER_FOLLOW = 1;
    private static final int LOADER_SEARCH = 2;

    private FollowUserPresenter presenter;
    private AddAtUserAdapter adapter;
    private EmptyLoadingView loadingView;
    private EditText searchEdit;
    private RecyclerView recyclerView;

    /**
     * Set by the presenter through setExistingAtCount.
     */
    private int existingAtCount;
    /**
     * Stored before initLoader, because onCreateLoader reads this field.
     */
    private long uuid;
    /**
     * Set before restartLoader, because onCreateLoader reads this field for the search task.
     */
    private String keyword;
    /**
     * LinkedHashMap keeps pick order. Putting a uuid again keeps its place and does not grow the
     * map.
     */
    private Map<Long, String> selectedUsers = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gameinfo_at_layout);
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddAtUserAdapter(this, this);
        recyclerView.setAdapter(adapter);
        presenter = new FollowUserPresenter(this, this);
        presenter.handleIntent(getIntent());
    }

    private void search(String word) {
        // Blank input, after trimming, is ignored and the current list stays.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        keyword = word;
        // restartLoader drops any earlier search loader so the new keyword is used. initLoader
        // would reuse the old task with the old keyword.
        getLoaderManager().restartLoader(LOADER_SEARCH, null, loaderCallbacks);
    }

    private final LoaderManager.LoaderCallbacks<LoadResult> loaderCallbacks = new LoaderManager.LoaderCallbacks<LoadResult>() {
        @Override
        public Loader<LoadResult> onCreateLoader(int id, Bundle args) {
            // Any id other than LOADER_FOLLOW builds the search task.
            if (id == LOADER_FOLLOW) {
                RelationListLoader loader = new RelationListLoader(AddAtActivity.this, null);
                loader.setRelationType(2);
                loader.setUuid(uuid);
                loader.bindEmptyView(loadingView);
                return loader;
            }
            UserSearchTask task = new UserSearchTask(AddAtActivity.this, null);
            task.setKeyword(keyword);
            task.bindEmptyView(loadingView);
            return task;
        }

        @Override
        public void onLoadFinished(Loader<LoadResult> loader, LoadResult result) {
            Message msg = Message.obtain();
            msg.what = loader.getId();
            // A null or empty result reaches the presenter as a null obj, together with the loader
            // id in what.
            msg.obj = result == null || result.isEmpty() ? null : result.getData();
            presenter.handleMessage(msg);
        }

        @Override
        public void onLoaderReset(Loader<LoadResult> loader) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.ok_btn:
                AtUserData atUserData = new AtUserData();
                // The map is handed over even when empty, so OK with no picks still returns
                // RESULT_OK with an empty AtUserData.
                atUserData.setUsers(selectedUsers);
                Intent data = new Intent();
                data.putExtra("atUser", atUserData);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public boolean onAdd(long uuid, String userName) {
        // For example, with 1 existing mention and 1 pick, 2 < 3 and the add goes through. With 1
        // existing and 2 picks, 3 >= 3 and the add is refused with a toast. The return value of
        // false lets the holder know the row stays unselected.
        if (existingAtCount + selectedUsers.size() >= MAX_AT_COUNT) {
            Toast.makeText(this, R.string.at_user_cnt_overmax, Toast.LENGTH_SHORT).show();
            return false;
        }
        selectedUsers.put(uuid, userName);
        // The presenter is kept in step with the picks, and the selection row is rebuilt from the
        // whole map.
        presenter.addFollowedUser(uuid, userName);
        adapter.setSelectItem(new SelectHolderData(selectedUsers));
        return true;
    }

    @Override
    public void onRemove(long uuid) {
        selectedUsers.remove(uuid);
        presenter.removeFollowedUser(uuid);
        // The selection row disappears when the last pick is removed.
        if (selectedUsers.isEmpty()) {
            adapter.removeSelectItem();
        } else {
            adapter.setSelectItem(new SelectHolderData(selectedUsers));
        }
    }

    @Override
    public void loadFollowedUsers(long uuid, int pageType) {
        this.uuid = uuid;
        // initLoader reuses an existing follow loader, so a later call with a different uuid does
        // not rebuild it.
        getLoaderManager().initLoader(LOADER_FOLLOW, null, loaderCallbacks);
    }

    @Override
    public void showUsers(List<UserHolderData> users) {
        adapter.addUsers(users);
    }

    @Override
    public void appendUsers(List<UserHolderData> users) {
        adapter.appendUsers(users);
    }

    @Override
    public void setExistingAtCount(int count) {
        existingAtCount = count;
    }

    @Override
    public void setEmptyText(int emptyTextRes) {
        loadingView.setEmptyText(getString(emptyTextRes));
    }

    @Override
    public void showSectionTitle(SectionTitleHolderData title) {
        adapter.setTitleItem(title);
    }

    @Override
    public void clearUsers() {
        // After the rows are cleared, the selection row is put back, so the picks stay visible
        // across a new list.
        adapter.clear2();
        if (!selectedUsers.isEmpty()) {
            adapter.setSelectItem(new SelectHolderData(selectedUsers));
        }
        // A full notify runs after both the clear and the possible re-add of the selection row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingView() {
        loadingView.showLoading();
    }

    @Override
    public void hideList() {
        // Only the list is hidden. The loading view is left as it is.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }
}
