/*
 * Shows a game's developer page: a header, a video list, the developer's words and a list of
 * games, each hidden when the loaded result lacks its data. The root view is cached, and setup
 * runs only for the first inflated view, including the scroll listener and loader id 1. That
 * loader is a DeveloperInfoRequest built for the game id from the arguments, and onDeveloperLoaded
 * binds its result. Video playback follows the scroll position: it pauses once the view scrolls
 * past scrollThreshold or the fragment pauses, and resumes otherwise.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.MainHandler;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.gameinfo.request.DeveloperInfoRequest;
import com.evteria.knights.ui.gameinfo.request.GameInfoResult;
import com.evteria.knights.ui.gameinfo.view.GameDeveloperGameListView;
import com.evteria.knights.ui.gameinfo.view.GameDeveloperHeadView;
import com.evteria.knights.ui.gameinfo.view.GameDeveloperVideoView;
import com.evteria.knights.ui.gameinfo.view.GameDeveloperWordsView;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.evteria.knights.widget.KnightsScrollView;

public class GameInfoDeveloperFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<GameInfoResult> {
    private GameDeveloperHeadView headView;
    private GameDeveloperVideoView videoView;
    private GameDeveloperWordsView wordsView;
    private GameDeveloperGameListView gameListView;
    private EmptyLoadingViewDark loadingView;
    /**
     * The first inflated root, which onCreateView hands back on later view creations.
     */
    private View cachedRootView;
    private KnightsScrollView scrollView;
    private View divider;

    private DeveloperInfoRequest developerLoader;
    private long gameId;
    private long developerId;
    private int developerType;
    /**
     * Set by onCreateView when it returns the cached root, so onViewCreated skips the lookups,
     * listener and loader setup that already happened.
     */
    private boolean viewReused;

    /**
     * The last vertical scroll offset, and the offset in pixels past which video pauses; the
     * threshold is 0 until the arguments are read.
     */
    private int scrollY;
    private int scrollThreshold;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (!viewReused) {
            headView = (GameDeveloperHeadView) view.findViewById(R.id.head_view);
            videoView = (GameDeveloperVideoView) view.findViewById(R.id.developer_video_view);
            wordsView = (GameDeveloperWordsView) view.findViewById(R.id.developer_words);
            gameListView = (GameDeveloperGameListView) view.findViewById(R.id.developer_game_list);
            loadingView = (EmptyLoadingViewDark) view.findViewById(R.id.loading);
            scrollView = (KnightsScrollView) view.findViewById(R.id.scroll_view);
            divider = view.findViewById(R.id.divider);

            scrollView.setListener(new KnightsScrollView.OnScrollChangedListener() {
                @Override
                public void onScroll(int l, int t, int oldl, int oldt) {
                    scrollY = t;
                    // Runs on every scroll event. For example, with a 600 px threshold an offset
                    // of 601 pauses and an offset of 600 resumes.
                    if (t > scrollThreshold) {
                        videoView.pausePlayback();
                    } else {
                        videoView.resumePlayback();
                    }
                }
            });
            Bundle bundle = getArguments();
            // Without arguments no loader starts and scrollThreshold stays 0, so any downward
            // scroll pauses the video.
            if (bundle != null) {
                gameId = bundle.getLong("key_game_id");
                developerId = bundle.getLong("key_developer_id");
                developerType = bundle.getInt("key_developer_type");
                // The loader is registered with this fragment's LoaderManager under id 1; onDestroy
                // removes it there.
                getLoaderManager().initLoader(1, null, this);
                scrollThreshold = getResources().getDimensionPixelSize(R.dimen.view_dimen_652);
            }
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        if (cachedRootView != null) {
            viewReused = true;
            view = cachedRootView;
        } else {
            cachedRootView = inflater.inflate(R.layout.frag_game_developer_layout, container, false);
            view = cachedRootView;
        }
        return view;
    }

    @Override
    public Loader<GameInfoResult> onCreateLoader(int id, Bundle args) {
        Loader<GameInfoResult> loader = null;
        if (getActivity() != null) {
            switch (id) {
                case 1:
                    // The request is created once, with the game id known at that time, and reused
                    // on later calls; any other id, or a detached fragment, yields null.
                    if (developerLoader == null) {
                        developerLoader = new DeveloperInfoRequest(getActivity());
                        developerLoader.setGameId(gameId);
                        developerLoader.bindEmptyView(loadingView);
                    }
                    loader = developerLoader;
                    break;
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<GameInfoResult> loader, GameInfoResult data) {
        onDeveloperLoaded(loader, data);
    }

    public void onDeveloperLoaded(Loader<GameInfoResult> loader, GameInfoResult result) {
        // Nothing is bound when the fragment is detached or the result is null or empty, so the
        // views stay as they were.
        if (getActivity() != null && result != null && !result.isEmpty()) {
            if (result.getInfo() != null) {
                headView.bind(result.getInfo());
                headView.setVisibility(View.VISIBLE);
            } else {
                headView.setVisibility(View.GONE);
            }

            if (!AppUtils.isListEmpty(result.getComments())) {
                videoView.setVideoList(developerId, result.getComments());
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.GONE);
            }

            // The words section needs both a developer and its comment; when either is missing,
            // the divider is hidden along with the section.
            if (result.getDeveloper() != null && result.getDeveloper().getComment() != null) {
                wordsView.bind(result.getDeveloper());
                wordsView.setVisibility(View.VISIBLE);
            } else {
                wordsView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            if (!AppUtils.isListEmpty(result.getGames())) {
                gameListView.setGameList(developerType, result.getGames());
                gameListView.setVisibility(View.VISIBLE);
            } else {
                gameListView.setVisibility(View.GONE);
            }
            // Posted on the main handler 200 ms later, so the scroll returns to the top after this
            // binding pass has changed which sections show.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            }, 200);
        }
    }

    @Override
    public void onLoaderReset(Loader<GameInfoResult> loader) {

    }


    @Override
    public void onPause() {
        super.onPause();
        videoView.pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The comparison is strict, unlike the listener's. With a 600 px threshold and scrollY at
        // 600, the listener resumes playback but onResume does not.
        if (scrollY < scrollThreshold) {
            videoView.resumePlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public String getPageId() {
        // The game id in decimal, so 123 becomes "123".
        return gameId + "";
    }
}
