package com.evteria.knights.account.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.b_2;

/**
 * save, load and clear must all use the same "com_weibo_sdk_android" prefs file and key names.
 */
public class WeiboTokenStore {
    public static void save(Context context, b_2 token){
        if(context == null || token == null){
            return ;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        editor.putString("uid", token.b());
        editor.putString("access_token", token.c());
        editor.putString("refresh_token", token.d());
        editor.putLong("expires_in", token.e());
        // apply updates the in-memory prefs at once and writes them to disk in the background.
        editor.apply();

    }

    /**
     * For a non-null context this never returns null. When nothing is saved, the token holds empty
     * strings and an expiry of 0.
     */
    public static b_2 load(Context context){
        if(context == null){
            return null;
        }

        b_2 token = new b_2();
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.a(pref.getString("uid", ""));
        token.b(pref.getString("access_token", ""));
        token.c(pref.getString("refresh_token", ""));
        token.a(pref.getLong("expires_in", 0));
        return token;
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        editor.clear();
        editor.apply();
    }
}
