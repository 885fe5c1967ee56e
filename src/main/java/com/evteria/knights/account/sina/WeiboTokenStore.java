/*
 * Persists one Weibo access token in the SharedPreferences file "com_weibo_sdk_android". save
 * writes four fields, load rebuilds a token from them, and clear empties the file. Each method
 * returns without doing anything on a null context.
 */
package com.evteria.knights.account.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {
    public static void save(Context context, Oauth2AccessToken token){
        if(context == null || token == null){
            return ;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        // The expires_in key holds getExpiresTime(), and load passes it back through
        // setExpiresTime. apply writes in the background.
        editor.putLong("expires_in", token.getExpiresTime());
        editor.apply();

    }

    public static Oauth2AccessToken load(Context context){
        if(context == null){
            return null;
        }

        // A token is returned even when nothing is stored, with empty strings and an expiry of 0;
        // that is why logoutLocalWeibo tests isSessionValid as well as null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        // Removes every key in the file, not just the four token fields.
        editor.clear();
        editor.apply();
    }
}
