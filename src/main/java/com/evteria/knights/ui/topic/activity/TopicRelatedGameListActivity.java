/*
 * Lists the games of one topic. The topic id and title come from the launching intent, and an id
 * of 0 or less closes the screen. A single loader (id 1) fetches results, and onLoadFinished
 * passes each non-empty result to the adapter. A scroll listener calls forceLoad() whenever the
 * list cannot scroll further down, which drives paging.
 */
package com.evteria.knights.ui.topic.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.topic.adapter.TopicRelatedGameAdapter;
import com.evteria.knights.ui.topic.loader.TopicRelatedGameLoader;
import com.evteria.knights.ui.topic.request.TopicGameListRequest;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.EmptyLoadingView;

/**
 * All games of a topic (knights.topic.getTopicGameListc2s), ten a page, the next page loaded when
 * the list reaches its end. Opened from the topic page.
 */
public class TopicRelatedGameListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<TopicRelatedGameLoader>,
        View.OnClickListener {
    private int topicId;
    /**
     * Assigned only in onCreateLoader, so the scroll listener checks it for null before use.
     */
    private TopicGameListRequest loader;
    private TopicRelatedGameAdapter adapter;
    private EmptyLoadingView loadingView;

    public static void start(Context context, int topicId, String topicTitle) {
        Intent intent = new Intent(context, TopicRelatedGameListActivity.class);
        // These extra keys must match the ones onCreate reads back.
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicTitle", topicTitle);
        LaunchUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_game_list_layout);
        topicId = getIntent().getIntExtra("topicId", 0);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("topicTitle"));
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TopicRelatedGameAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Direction 1 means downward, so this is true at the bottom; every scroll event
                // there triggers another forceLoad().
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && loader != null) {
                    loader.forceLoad();
                }
            }
        });
        // Runs after the views are wired, so the screen is built even when it closes at once;
        // returning skips starting the loader.
        if (topicId <= 0) {
            finish();
            return;
        }
        // If a loader with id 1 already exists it is reused, and onCreateLoader is not called
        // again.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<TopicRelatedGameLoader> onCreateLoader(int id, Bundle args) {
        loader = new TopicGameListRequest(this, null);
        loader.setTopicId(topicId);
        // The empty/loading view is driven by the loader, not by this activity.
        loader.bindEmptyView(loadingView);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<TopicRelatedGameLoader> loader, TopicRelatedGameLoader data) {
        // A null or empty result leaves the list as it is.
        if (data != null && !data.isEmpty()) {
            adapter.addItems(data.getData());
        }
    }

    /**
     * Nothing held here needs releasing.
     */
    @Override
    public void onLoaderReset(Loader<TopicRelatedGameLoader> loader) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_btn) {
            finish();
        }
    }
}
