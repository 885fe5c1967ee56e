/*
 * Holds the state of one tavern activity as shown on its page: the activity info, the user's join
 * and upload counts, rank, winners, award and game details. It is filled either from a server
 * response by fromProto or from a cached JSON string by fromJson. toJson writes the keys that
 * fromJson reads back. buildItems then turns this state, plus the player ranks and videos passed
 * in, into the ordered row models for the page. Each row factory receives this object and may
 * return null, in which case that row is skipped, and whether winners exist selects between a
 * results layout and a pre-result layout.
 */
package com.evteria.knights.ui.tavern.data;

import android.text.TextUtils;

import com.evteria.knights.R;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.tavern.info.BaseInfo;
import com.evteria.knights.ui.tavern.info.GameInfo2;
import com.evteria.knights.ui.tavern.info.GameName;
import com.evteria.knights.ui.tavern.info.RankInfo;
import com.evteria.knights.ui.tavern.info.RankList;
import com.evteria.knights.ui.tavern.info.ScheduleInfo;
import com.evteria.knights.ui.tavern.info.SeatGroup;
import com.evteria.knights.ui.tavern.info.SlotGroup;
import com.evteria.knights.ui.tavern.info.TavernItem;
import com.evteria.knights.ui.tavern.info.TextInfo;
import com.evteria.knights.ui.tavern.info.WorksDetail;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TavernActivity {
  private ActivityInfo2 activityInfo;
  private int commentCount;
  private boolean hasJoin;
  private int uploadTimes;
  private int maxUploadTimes;
  private int selfRank;
  private List<WinnerInfo> winners;
  private AwardLevel selfAward;
  private boolean hasAward;
  private int joinUserCount;
  private String gameName;
  private String gameIcon;
  private boolean hasAddress;

  /**
   * Falls back to 0 when no activity info was parsed, so callers get a number even from a partly
   * filled object.
   */
  public long getActivityId() {
    return activityInfo != null ? activityInfo.getActId() : 0L;
  }

  public ActivityInfo2 getActivityInfo() {
    return activityInfo;
  }

  public int getJoinUserCount() {
    return joinUserCount;
  }

  public int getCommentCount() {
    return commentCount;
  }

  public boolean getHasJoin() {
    return hasJoin;
  }

  public int getUploadTimes() {
    return uploadTimes;
  }

  public int getMaxUploadTimes() {
    return maxUploadTimes;
  }

  public int getSelfRank() {
    return selfRank;
  }

  public List<WinnerInfo> getWinners() {
    return winners;
  }

  public AwardLevel getSelfAward() {
    return selfAward;
  }

  public boolean getHasAward() {
    return hasAward;
  }

  public String getGameName() {
    return gameName;
  }

  public String getGameIcon() {
    return gameIcon;
  }

  public boolean getHasAddress() {
    return hasAddress;
  }

  /**
   * A null response or any nonzero return code yields null rather than a partly filled activity.
   */
  public static TavernActivity fromProto(WineHouseProto.GetActivityInfoRsp proto) {
    if (proto == null || proto.getRetCode() != 0) {
      return null;
    }
    TavernActivity activity = new TavernActivity();
    activity.activityInfo = ActivityInfo2.fromProto(proto.getActInfo());
    activity.commentCount = proto.getCommentCount();
    activity.hasJoin = proto.getHasJoin();
    activity.uploadTimes = proto.getUploadTime();
    activity.maxUploadTimes = proto.getMaxUploadTime();
    activity.selfRank = proto.getSelfRank();
    // Here winners is always a list, possibly empty, and entries the converter turns into null are
    // dropped; fromJson instead leaves it null when the key is missing.
    activity.winners = new ArrayList<>();
    if (proto.getWinnerList() != null) {
      for (WineHouseProto.Winner protoWinner : proto.getWinnerList()) {
        WinnerInfo winner = WinnerInfo.fromProto(protoWinner);
        if (winner != null) {
          activity.winners.add(winner);
        }
      }
    }
    activity.selfAward = AwardLevel.fromProto(proto.getSelfAward());
    activity.hasAward = proto.getHasAward();
    activity.hasAddress = proto.getHasAddress();
    activity.joinUserCount = proto.getJoinUserCount();
    // Without game info both game fields stay null.
    if (proto.getGameInfo() != null) {
      activity.gameName = proto.getGameInfo().getGameName();
      activity.gameIcon = proto.getGameInfo().getGameIcon();
    }
    return activity;
  }

  /**
   * Optional objects are written only when present. A JSONException is printed and the object
   * built so far is returned, so a caller may get a partial object.
   */
  public JSONObject toJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      if (activityInfo != null) {
        jsonObject.put("activityInfo", activityInfo.toJson());
      }
      jsonObject.put("commentCount", commentCount);
      jsonObject.put("hasJoin", hasJoin);
      jsonObject.put("uploadTimes", uploadTimes);
      jsonObject.put("maxUploadTimes", maxUploadTimes);
      jsonObject.put("selfRank", selfRank);
      if (winners != null) {
        JSONArray jsonArray = new JSONArray();
        for (WinnerInfo winner : winners) {
          jsonArray.put(winner.toJson());
        }
        jsonObject.put("winners", jsonArray);
      }
      if (selfAward != null) {
        jsonObject.put("selfAward", selfAward.toJson());
      }
      jsonObject.put("hasAward", hasAward);
      jsonObject.put("hasAddress", hasAddress);
      jsonObject.put("joinUserCount", joinUserCount);
      // Android's org.json removes the key when put is given null, so a null game name comes back
      // from fromJson as an empty string.
      jsonObject.put("gameName", gameName);
      jsonObject.put("gameIcon", gameIcon);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  /**
   * Empty or null content gives null. Missing keys fall back to the opt defaults (0, false, empty
   * string, null object), while malformed JSON or a bad winner entry discards the whole result.
   */
  public static TavernActivity fromJson(String content) {
    TavernActivity tavernActivity = null;
    if (!TextUtils.isEmpty(content)) {
      JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(content);
        tavernActivity = new TavernActivity();
        tavernActivity.activityInfo =
            ActivityInfo2.fromJson(jsonObject.optJSONObject("activityInfo"));
        tavernActivity.commentCount = jsonObject.optInt("commentCount");
        tavernActivity.hasJoin = jsonObject.optBoolean("hasJoin");
        tavernActivity.uploadTimes = jsonObject.optInt("uploadTimes");
        tavernActivity.maxUploadTimes = jsonObject.optInt("maxUploadTimes");
        tavernActivity.selfRank = jsonObject.optInt("selfRank");
        JSONArray array = jsonObject.optJSONArray("winners");
        if (array != null) {
          tavernActivity.winners = new ArrayList<>();
          for (int i = 0; i < array.length(); i++) {
            // Each winner element is read as a string and parsed again into a JSONObject before
            // conversion.
            WinnerInfo winner = WinnerInfo.fromJson(new JSONObject(array.getString(i)));
            if (winner != null) {
              tavernActivity.winners.add(winner);
            }
          }
        }
        tavernActivity.selfAward = AwardLevel.fromJson(jsonObject.optJSONObject("selfAward"));
        tavernActivity.hasAward = jsonObject.optBoolean("hasAward");
        tavernActivity.hasAddress = jsonObject.optBoolean("hasAddress");
        tavernActivity.joinUserCount = jsonObject.optInt("joinUserCount");
        tavernActivity.gameName = jsonObject.optString("gameName");
        tavernActivity.gameIcon = jsonObject.optString("gameIcon");
      } catch (JSONException e) {
        e.printStackTrace();
        tavernActivity = null;
      }
    }
    return tavernActivity;
  }

  /**
   * Builds the page rows in display order. When hasGameName is set, the game name row comes first.
   * A non-empty winner list then gives the finished layout: tavern item, seats, rank list and
   * videos. Otherwise the rows are schedule, game info, prize slots, players and videos, and each
   * text subtitle is added only together with its section.
   */
  public List<BaseInfo> buildItems(List<RankInfo> players,
                                   int joinCount,
                                   List<WorksDetail> videos,
                                   boolean hasGameName) {
    List<BaseInfo> items = new ArrayList<>();

    if (hasGameName) {
      GameName gameName = GameName.fromData(this);
      if (gameName != null) {
        items.add(gameName);
      }
    }

    if (winners != null && !winners.isEmpty()) {
      TavernItem tavernItem = TavernItem.fromData(this);
      if (tavernItem != null) {
        items.add(tavernItem);
      }
      SeatGroup seatGroup = SeatGroup.fromData(this);
      if (seatGroup != null) {
        items.add(seatGroup);
      }
      RankList rankList = RankList.fromData(this);
      if (rankList != null) {
        items.add(rankList);
      }
      if (videos != null && !videos.isEmpty()) {
        // The first video is marked selected in the finished layout, and the other layout clears
        // the same flag on it.
        videos.get(0).setSelected(true);
        items.addAll(videos);
      }
    } else {
      ScheduleInfo scheduleInfo = ScheduleInfo.fromData(this);
      if (scheduleInfo != null) {
        items.add(scheduleInfo);
      }
      GameInfo2 gameInfo = GameInfo2.fromData(this);
      if (gameInfo != null) {
        items.add(gameInfo);
      }
      SlotGroup slotGroup = SlotGroup.fromData(this);
      if (slotGroup != null) {
        // The prize subtitle is added only with a non-null slot group, so a heading never appears
        // without its section.
        items.add(new TextInfo(TextFormatter.getAppString(R.string.tavern_subtitle_prize)));
        items.add(slotGroup);
      }
      if (players != null && !players.isEmpty()) {
        items.add(new TextInfo(TextFormatter.getAppString(R.string.tavern_subtitle_player)));
        // n is how many players are shown: one normally, up to four before the activity begins.
        int n = Math.min(1, players.size());
        if (activityInfo != null
            && System.currentTimeMillis() < activityInfo.getBeginTime()) {
          n = Math.min(4, players.size());
        }
        // Only the last player shown is marked ready and finished. Example: five players before
        // the start give n = 4. The loop adds four; the first three see n = 3, 2 and 1 and stay
        // not ready, and the fourth sees n = 0, becomes ready and finished, and the loop breaks.
        // After the start n = 1, so only the first player is added, ready and finished.
        for (RankInfo ranksItem : players) {
          n--;
          ranksItem.setReady(n <= 0);
          ranksItem.setLocked(false);
          ranksItem.setJoinCount(joinCount);
          items.add(ranksItem);
          if (ranksItem.isReady() && n < players.size()) {
            ranksItem.setFinished(true);
          }
          if (n == 0) {
            break;
          }
        }
      }
      if (videos != null && !videos.isEmpty()) {
        items.add(new TextInfo(TextFormatter.getAppString(R.string.tavern_subtitle_videos)));
        videos.get(0).setSelected(false);
        items.addAll(videos);
      }
    }

    return items;
  }
}
