/*
 * Drives an AchievementView for one cup gain. restoreState reads the user, game and gain details
 * from a saved Bundle, then shows either the achievement with its content or an empty state.
 * handleMessage turns a HolyCupUserListResult carried in a Message into an array of users for the
 * view. The two methods share only the view: handleMessage never reads the fields that
 * restoreState fills.
 */
package com.evteria.knights.ui.achievement.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.achievement.item.ConquerorInfo;
import com.evteria.knights.ui.achievement.result.HolyCupUserListResult;
import com.evteria.knights.ui.achievement.view.AchievementView;
import com.evteria.knights.util.AppUtils;


public class CupGainPresenter extends BaseContext {
    private AchievementView view;
    private long gainTime;
    private boolean conqueror;
    private long gameId;
    private long uuid;
    private String gameName;

    public CupGainPresenter(Context context, AchievementView view) {
        super(context);
        this.view = view;
    }

    public void restoreState(Bundle outState) {
        if (outState == null) {
            view.showEmpty();
            return;
        }
        uuid = outState.getLong("uuid", 0);
        gameId = outState.getLong("gameId", 0);
        gameName = outState.getString("gameName");
        conqueror = outState.getBoolean("isConqueror", false);
        gainTime = outState.getLong("gainTime", 0);
        // All three identifying values must be present. A uuid or gameId of 0, which is the
        // default for a missing key, or a null or empty name sends the view to its empty state.
        // conqueror and gainTime may keep their defaults.
        if (uuid <= 0 || gameId <= 0 || TextUtils.isEmpty(gameName)) {
            view.showEmpty();
            return;
        }
        view.showAchievement(gameId, uuid, gameName, conqueror, gainTime);
        view.showContent();
    }

    public void handleMessage(Message msg) {
        if (msg == null || msg.obj == null) {
        } else {
            HolyCupUserListResult result = (HolyCupUserListResult) msg.obj;
            // Codes 152 and 153 both show the users, but only 152 also turns off the loading
            // indicator first. An empty or null data list shows nothing.
            switch (msg.what) {
                case 152:
                    view.showLoading(false);
                    // fall through: both results carry the user list
                case 153:
                    if (!AppUtils.isListEmpty(result.getData())) {
                        ConquerorInfo[] heroes = result.getData().toArray(new ConquerorInfo[]{});
                        view.showGainUsers(heroes);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
