/*
 * Applies a score update for the signed-in user off the main thread. The JSON supplies uuid and
 * score, and when the uuid matches the current account, the cached user gets the new score with
 * the current time and is saved back.
 */
package com.evteria.knights.ui.webkit;

import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.model.User;

import org.json.JSONObject;

public class ScoreUpdateTask extends AsyncTask<Void, Void, Void> {
    private JSONObject json;

    public ScoreUpdateTask(JSONObject json) {
        this.json = json;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return updateUserScore(params);
    }

    protected Void updateUserScore(Void[] params){
        if (json != null) {
            long uuid = json.optLong("uuid");
            int score = json.optInt("score");
            // optLong returns 0 for a missing uuid, so a message without one matches only an
            // account whose uuid is 0.
            if (uuid == AccountManager2.getInstance().getUuid()) {
                User myInfo = MyUserInfoManager.getInstance().getUser();
                if (myInfo != null) {
                    myInfo.updateScore(uuid, score, System.currentTimeMillis());
                    MyUserInfoManager.getInstance().updateUser(myInfo);
                }
            }
        }
        // The task always returns null; its only effect is the saved user.
        return null;
    }
}
