/*
 * Decides which inline video on the tavern page plays as the list scrolls, keeping at most one
 * rank player and one result player alive. Every scroll callback immediately stops a player whose
 * row has left its visible band. Settling to idle schedules scrollCheckTask on the main thread
 * after 500 ms, and a later idle replaces the pending task. That task calls refreshPlayer, which
 * keeps a player that is still running and otherwise tries a rank row first and a result row
 * second. Lifecycle, player, network and selection events all go through the same start and stop
 * helpers, which destroy a player and null its field, so each start builds a fresh plugin.
 */
package com.evteria.knights.ui.tavern.helper;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.tavern.callback.TavernRangeListener;
import com.evteria.knights.ui.tavern.data.PBVideoInfo;
import com.evteria.knights.ui.tavern.fragment.TavernPageFragment;
import com.evteria.knights.ui.tavern.holder.TavernRankInfoHolder;
import com.evteria.knights.ui.tavern.holder.TavernResultHolder;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.ScreenUtils;

/**
 * 列表滚动时播放范围内可播放状态的视频.
 */
public class TavernScrollHelper implements TavernRangeListener {
  /**
   * Heights of 16:9 video areas derived from the screen width minus horizontal margins, computed
   * once when the class loads; result rows use VIDEO_HEIGHT and rank rows the narrower inset
   * height.
   */
  public static final int VIDEO_HEIGHT =
      (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(26.67f)) * 9 / 16;
  public static final int VIDEO_HEIGHT_INSET =
      (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(53.33f)) * 9 / 16;
  public static final int VIDEO_TOP_OFFSET = ScreenUtils.dpToPx(66.67f);

  private TavernPageFragment fragment;
  // enables the delayed check in onRangeChanged
  private boolean autoPlayEnabled;
  private Handler handler;

  private VideoPlayerPlugin rankPlayer;
  private VideoPlayerPlugin resultPlayer;

  public TavernScrollHelper(TavernPageFragment fragment) {
    this.autoPlayEnabled = false;
    this.handler = new Handler(Looper.getMainLooper());
    this.fragment = fragment;
  }

  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    // Only an idle list schedules a check, so players are not started while the list is still
    // moving.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      handler.removeCallbacks(scrollCheckTask);
      handler.postDelayed(scrollCheckTask, 500);
    }
  }

  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    stopIfGone(recyclerView);
  }

  @Override
  public void onRangeChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    if (autoPlayEnabled) {

      int videoPosition = scrollY - oldScrollY;

      handler.removeCallbacks(scrollCheckTask);
      handler.postDelayed(scrollCheckTask, 500);

      stopIfGone(fragment.mRecyclerView);
    }
  }

  public void onPause() {
    handler.removeCallbacks(scrollCheckTask);
    stopResultPlayer();
    stopRankPlayer();
  }

  public void onResume() {
    // Re-runs the idle check with the current scroll state, so a resumed page that is not
    // scrolling schedules a refresh.
    onScrollStateChanged(fragment.mRecyclerView, fragment.mRecyclerView.getScrollState());
  }

  public void onDestroy() {
    stopResultPlayer();
    stopRankPlayer();
    // Passing null drops every pending callback, including the scroll check.
    handler.removeCallbacksAndMessages(null);
  }

  public void release() {
    onDestroy();
  }

  public void refreshPlayer(RecyclerView recyclerView) {
    // Nothing starts when the auto-play setting is off. Only one existing player is examined: if
    // rankPlayer is set, resultPlayer is not checked here.
    if (AppSettings.getInstance().shouldAutoPlayVideo()) {
      if (rankPlayer != null) {
        if (rankPlayer.isResumed()) {
          return;
        }
        stopRankPlayer();
      } else if (resultPlayer != null) {
        if (resultPlayer.isResumed()) {
          return;
        }
        stopResultPlayer();
      }
      // Rank rows take priority, and a result row plays only when no rank row is in its band.
      if (!startRankPlayer()) {
        startResultPlayer();
      }
    }
  }

  private void stopIfGone(RecyclerView recyclerView) {
    if (rankPlayer != null && rankPlayer.isResumed() && findRankVisibleHolder(recyclerView) == null) {
      stopRankPlayer();
    }
    if (resultPlayer != null
        && resultPlayer.isResumed()
        && findResultVisibleHolder(recyclerView) == null) {
      stopResultPlayer();
    }
  }

  public void onVideoSelected(PBVideoInfo video) {
    if (video != null) {
      stopRankPlayer();
      stopResultPlayer();
    }
  }

  public void onVideoDeselected(PBVideoInfo video) {
    if (video != null) {
      stopRankPlayer();
      stopResultPlayer();
    }
  }

  /**
   * Only the first rank holder among the visible positions is considered. It is returned when its
   * video area lies fully between the status bar plus 66.67 dp and the screen bottom minus 66.67
   * dp; otherwise the result is null, even if a later rank holder would fit.
   */
  private TavernRankInfoHolder findRankVisibleHolder(RecyclerView recyclerView) {
    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
      // NOTICE maybe null
      View view = manager.findViewByPosition(i);
      if (view == null) {
        continue;
      }
      RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
      if (viewHolder != null && viewHolder instanceof TavernRankInfoHolder) {
        TavernRankInfoHolder holder = (TavernRankInfoHolder) viewHolder;
        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);
        int playerTop = holder.getVideoAreaTop();
        int playerBottom = playerTop + VIDEO_HEIGHT_INSET;
        if (playerTop >= ScreenUtils.getStatusBarHeight() + VIDEO_TOP_OFFSET
            && playerBottom <= ScreenUtils.getScreenHeight() - VIDEO_TOP_OFFSET) {
          return holder;
        } else {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * A result video counts as visible unless its top is below, or its bottom above, a band around
   * the screen centre reaching a third of the video height each way. Example: screen height 1920
   * and VIDEO_HEIGHT 600 give a band from 760 to 1160, so a top at 1200 or a bottom at 700 returns
   * null.
   */
  private TavernResultHolder findResultVisibleHolder(RecyclerView recyclerView) {
    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
      // NOTICE maybe null
      View view = manager.findViewByPosition(i);
      if (view == null) {
        continue;
      }
      RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
      if (viewHolder != null && viewHolder instanceof TavernResultHolder) {
        TavernResultHolder holder = (TavernResultHolder) viewHolder;
        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);
        int playerTop = holder.getVideoAreaTop();
        int playerBottom = playerTop + VIDEO_HEIGHT;
        if (playerTop > ScreenUtils.getScreenHeight() * 0.5f + VIDEO_HEIGHT / 3
            || playerBottom < ScreenUtils.getScreenHeight() * 0.5f - VIDEO_HEIGHT / 3) {
          return null;
        }
        return (TavernResultHolder) viewHolder;
      }
    }
    return null;
  }

  /**
   * Events are matched to a player by comparing its id with position. Level 1002 stops the
   * matching player and 1003 re-checks visibility. For 1006, which the log tags as an error, the
   * matching player is started again from scratch. The rank player is checked first, and its break
   * skips the result player once it matches.
   */
  public void onPlayerEvent(PlayPosition playEvent) {
    switch (playEvent.level) {
      case 1002:
        if (rankPlayer != null && rankPlayer.getPlayerId() == playEvent.position) {
          stopRankPlayer();
          break;
        }
        if (resultPlayer != null && resultPlayer.getPlayerId() == playEvent.position) {
          stopResultPlayer();
        }
        break;
      case 1003:
        stopIfGone(fragment.mRecyclerView);
        break;
      case 1006:
        LogSettings.errorTagged(
            "TavernScrollHelper", "onEventMainThread EVENT_TYPE_ERROR to reply id:" + playEvent.position);
        if (rankPlayer != null && rankPlayer.getPlayerId() == playEvent.position) {
          startRankPlayer();
          break;
        }
        if (resultPlayer != null && resultPlayer.getPlayerId() == playEvent.position) {
          startResultPlayer();
        }
        break;
      default:
        break;
    }
  }

  public void onNetworkEvent(NetworkChangeEvent event) {
    // Only network type 1 acts here: both players stop unless the always-play setting is on.
    switch (DownloadHelper.getNetworkType()) {
      case 1:
        if (!AppSettings.getInstance().isPlayVideoAlways()) {
          stopRankPlayer();
          stopResultPlayer();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Returns whether a rank row was found and given a new player; any old rank player is destroyed
   * first, even when no row is found.
   */
  private boolean startRankPlayer() {
    boolean started = false;
    stopRankPlayer();
    TavernRankInfoHolder holder = findRankVisibleHolder(fragment.mRecyclerView);
    if (holder != null) {
      rankPlayer = new VideoPlayerPlugin(fragment.getActivity());
      rankPlayer.setVideoType(VideoPlayerPlugin.VideoType.DARK_LIST);
      holder.playVideo(rankPlayer);
      started = true;
    }
    return started;
  }

  private boolean startResultPlayer() {
    boolean started = false;
    stopResultPlayer();
    // Unlike the rank path, this checks the fragment and its activity before creating a player.
    if (fragment != null && fragment.getActivity() != null) {
      TavernResultHolder holder = findResultVisibleHolder(fragment.mRecyclerView);
      if (holder != null) {
        resultPlayer = new VideoPlayerPlugin(fragment.getActivity());
        resultPlayer.setVideoType(VideoPlayerPlugin.VideoType.DARK_LIST);
        holder.playVideo(resultPlayer);
        started = true;
      }
    }
    return started;
  }

  /**
   * Returns 0 when there is no result player or it plays a different url, so a mismatch reads as
   * position 0.
   */
  public long getResultPlayPosition(String url) {
    if (resultPlayer != null && TextUtils.equals(resultPlayer.getVideoUrl(), url)) {
      return resultPlayer.getCurrentPosition();
    }
    return 0;
  }

  public long getRankPlayPosition(String url) {
    if (rankPlayer != null && TextUtils.equals(rankPlayer.getVideoUrl(), url)) {
      return rankPlayer.getCurrentPosition();
    }
    return 0;
  }

  /**
   * Stop is called only on a resumed player, but destroy always runs and the field is cleared, so
   * refreshPlayer sees no player afterwards.
   */
  private void stopRankPlayer() {
    if (rankPlayer != null) {
      if (rankPlayer.isResumed()) {
        rankPlayer.stop();
      }
      rankPlayer.destroy();
      rankPlayer = null;
    }
  }

  private void stopResultPlayer() {
    if (resultPlayer != null) {
      if (resultPlayer.isResumed()) {
        resultPlayer.stop();
      }
      resultPlayer.destroy();
      resultPlayer = null;
    }
  }

  /**
   * Posted to the main-looper handler with the 500 ms delay; it refreshes the players against the
   * fragment's list.
   */
  private Runnable scrollCheckTask = new Runnable() {
    @Override
    public void run() {
      refreshPlayer(fragment.mRecyclerView);
    }
  };
}
