/*
 * Keeps eight counters, one per letter, each paired with the date it counts for, loaded from and
 * saved to the default SharedPreferences. init must run before the counters are used. It reads
 * every pair and resets a counter to 0 when its stored date is not today's "yyyy-MM-dd". Each
 * next…Index call returns the current value and then increments it in memory. Only save writes the
 * counters back, so counts taken after the last save are not persisted.
 */
package com.evteria.knights.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DIndexManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile DIndexManager instance = null;

    /**
     * Each letter has a date and a counter, persisted under "<letter>_last_time" and
     * "<letter>_dindex".
     */
    private String kDate;
    private int kIndex;
    private String dDate;
    private int dIndex;
    private String vDate;
    private int vIndex;
    private String xDate;
    private int xIndex;
    private String eDate;
    private int eIndex;
    private String mDate;
    private int mIndex;
    private String gDate;
    private int gIndex;
    private String iDate;
    private int iIndex;

    private DIndexManager() {
    }

    public void init(Context context) {
        Log.e("Report", "DIndexManager init");
        // Missing keys default to "" and 0, so on a first run every date differs from today and
        // every counter starts at 0.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.kDate = sp.getString("k_last_time", "");
        this.kIndex = sp.getInt("k_dindex", 0);
        this.dDate = sp.getString("d_last_time", "");
        this.dIndex = sp.getInt("d_dindex", 0);
        this.vDate = sp.getString("v_last_time", "");
        this.vIndex = sp.getInt("v_dindex", 0);
        this.xDate = sp.getString("x_last_time", "");
        this.xIndex = sp.getInt("x_dindex", 0);
        this.eDate = sp.getString("e_last_time", "");
        this.eIndex = sp.getInt("e_dindex", 0);
        this.mDate = sp.getString("m_last_time", "");
        this.mIndex = sp.getInt("m_dindex", 0);
        this.gDate = sp.getString("g_last_time", "");
        this.gIndex = sp.getInt("g_dindex", 0);
        this.iDate = sp.getString("i_last_time", "");
        this.iIndex = sp.getInt("i_dindex", 0);

        // The date uses the default time zone and is compared only here. A process that keeps
        // running past midnight keeps counting under the old date until init runs again.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!TextUtils.equals(this.kDate, dateStr)) {
            this.kDate = dateStr;
            this.kIndex = 0;
        }

        if (!TextUtils.equals(this.dDate, dateStr)) {
            this.dDate = dateStr;
            this.dIndex = 0;
        }

        if (!TextUtils.equals(this.vDate, dateStr)) {
            this.vDate = dateStr;
            this.vIndex = 0;
        }

        if (!TextUtils.equals(this.xDate, dateStr)) {
            this.xDate = dateStr;
            this.xIndex = 0;
        }

        if (!TextUtils.equals(this.eDate, dateStr)) {
            this.eDate = dateStr;
            this.eIndex = 0;
        }

        if (!TextUtils.equals(this.mDate, dateStr)) {
            this.mDate = dateStr;
            this.mIndex = 0;
        }

        if (!TextUtils.equals(this.gDate, dateStr)) {
            this.gDate = dateStr;
            this.gIndex = 0;
        }

        if (!TextUtils.equals(this.iDate, dateStr)) {
            this.iDate = dateStr;
            this.iIndex = 0;
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DIndexManager getInstance() {
        if (instance == null) {
            synchronized (DIndexManager.class) {
                if (instance == null) {
                    instance = new DIndexManager();
                }
            }
        }
        return instance;
    }

    public int nextKIndex() {
        // Post-increment: after a reset, the first call returns 0, the second 1, and so on.
        return this.kIndex++;
    }

    public int nextDIndex() {
        return this.dIndex++;
    }

    public int nextVIndex() {
        return this.vIndex++;
    }

    public int nextXIndex() {
        return this.xIndex++;
    }

    public int nextMIndex() {
        return this.mIndex++;
    }

    public int nextEIndex() {
        return this.eIndex++;
    }

    public int nextGIndex() {
        return this.gIndex++;
    }

    public int nextIIndex() {
        return this.iIndex++;
    }

    /**
     * apply writes in the background. The saved dates are the ones set by init, and the counters
     * are their current in-memory values.
     */
    public void save(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("k_last_time", this.kDate);
        editor.putInt("k_dindex", this.kIndex);
        editor.putString("d_last_time", this.dDate);
        editor.putInt("d_dindex", this.dIndex);
        editor.putString("v_last_time", this.vDate);
        editor.putInt("v_dindex", this.vIndex);
        editor.putString("x_last_time", this.xDate);
        editor.putInt("x_dindex", this.xIndex);
        editor.putString("e_last_time", this.eDate);
        editor.putInt("e_dindex", this.eIndex);
        editor.putString("m_last_time", this.mDate);
        editor.putInt("m_dindex", this.mIndex);
        editor.putString("g_last_time", this.gDate);
        editor.putInt("g_dindex", this.gIndex);
        editor.putString("i_last_time", this.iDate);
        editor.putInt("i_dindex", this.iIndex);
        editor.apply();
    }

}
