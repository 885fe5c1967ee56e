/*
 * Shows one honor and its owners. onCreate reads "honor_id" and starts loader 1, and
 * onCreateLoader builds a single HonorInfoTask for that id. Each result binds the honor to the
 * head view and appends one inflated HonorDetailUserItem per owner. Nothing clears ownerList, so
 * the owners from every delivered result pile up below the earlier ones.
 */
package com.evteria.knights.ui.honor;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.honor.task.HonorInfoResult;
import com.evteria.knights.ui.honor.task.HonorInfoTask;
import com.evteria.knights.ui.honor.widget.HonorDetailHeadView;
import com.evteria.knights.ui.honor.widget.HonorDetailUserItem;

/**
 * One honor: its head (picture, name, rule, activity) and the users who own it. The honor id
 * comes in the "honor_id" extra; each page of owners is appended below the head.
 */
public class HonorDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<HonorInfoResult> {
    private HonorDetailHeadView headView;
    private LinearLayout ownerList;
    private HonorInfoTask loader;
    private int honorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_honor_detail_layout);
        headView = (HonorDetailHeadView) findViewById(R.id.head_view);
        ownerList = (LinearLayout) findViewById(R.id.owner_list);
        // A missing extra gives id 0, which is still passed to the task.
        honorId = getIntent().getIntExtra("honor_id", 0);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<HonorInfoResult> onCreateLoader(int id, Bundle args) {
        // The loader id is ignored and one task is reused, so a repeated call keeps the same honor
        // id.
        if (loader == null) {
            loader = new HonorInfoTask(this, null);
            loader.setHonorId(honorId);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<HonorInfoResult> l, HonorInfoResult result) {
        if (result == null) {
            return;
        }
        // Either part may be missing: a null honor leaves the head untouched, and a null owner
        // list adds no rows.
        if (result.getHonorInfo() != null) {
            headView.bindHonor(result.getHonorInfo());
        }
        if (result.getOwnerList() != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (User user : result.getOwnerList()) {
                // Inflating with ownerList as parent but attachToRoot false gives the item
                // LinearLayout layout params; addView then attaches it.
                HonorDetailUserItem item = (HonorDetailUserItem) inflater.inflate(R.layout.wid_honor_detail_user_item, ownerList, false);
                item.bindUser(user);
                ownerList.addView(item);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<HonorInfoResult> l) {
    }
}
