/*
 * Lists one user's honors. onCreate reads the "uuid" extra (0 if missing) and starts loader 1,
 * whose single UserHonorListTask returns both lists. onLoadFinished fills the certificate area and
 * then the epic area through addHonors. addHonors empties an area before adding one HonorItem per
 * honor, so a repeated result replaces the tiles instead of doubling them.
 */
package com.evteria.knights.ui.honor;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.honor.task.UserHonorListResult;
import com.evteria.knights.ui.honor.task.UserHonorListTask;
import com.evteria.knights.ui.honor.widget.HonorItem;

import java.util.List;

/**
 * One user's honors (the "uuid" extra): certificate honors first, then epic honors, one tile each.
 */
public class HonorListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<UserHonorListResult> {
    private LinearLayout certificateArea;
    private LinearLayout epicArea;
    private UserHonorListTask loader;
    private long uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_honor_list_layout);
        certificateArea = (LinearLayout) findViewById(R.id.certificate_list);
        epicArea = (LinearLayout) findViewById(R.id.epic_list);
        uuid = getIntent().getLongExtra("uuid", 0L);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<UserHonorListResult> onCreateLoader(int id, Bundle args) {
        // Built once with the uuid read in onCreate; later calls return the same task.
        if (loader == null) {
            loader = new UserHonorListTask(this, null);
            loader.setUuid(uuid);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<UserHonorListResult> l, UserHonorListResult result) {
        if (result == null) {
            return;
        }
        addHonors(certificateArea, result.getCertificateList());
        addHonors(epicArea, result.getEpicList());
    }

    /**
     * removeAllViews runs first, so a null list leaves the area empty rather than stale.
     */
    private void addHonors(LinearLayout area, List<HonorInfoModel> honors) {
        area.removeAllViews();
        if (honors != null) {
            for (HonorInfoModel honor : honors) {
                // Each tile is constructed with its own honor's type before being bound.
                HonorItem item = new HonorItem(this, honor.getHonorType());
                item.bindHonor(honor, true);
                area.addView(item);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<UserHonorListResult> l) {
    }
}
