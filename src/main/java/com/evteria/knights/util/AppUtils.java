/*
 * Static helpers for an Android app: MD5 hex digests of strings and byte arrays, network-state
 * checks through ConnectivityManager, byte-size formatting with string resources, repeating-key
 * XOR, typed reads and writes of the default SharedPreferences, dotted version comparison, toasts,
 * folders on external storage, and intents for settings screens. Failures in system-service,
 * digest, preference and package lookups are caught and logged through LogFacade or
 * printStackTrace, and the method then returns null, false, "" or a default instead of throwing.
 * Preference writes use apply, so they return before the data reaches disk. Video playback and the
 * Xiaomi account-sync screen are launched through LaunchUtils.
 */
package com.evteria.knights.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.MainHandler;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils
{
    /**
     * Lowercase hex characters indexed by a nibble value 0 to 15; byteToHex reads two entries per
     * byte.
     */
    private static final String HEX_DIGITS[] =
            {
                    "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a",
                    "b", "c", "d", "e", "f"
            };

    private static final byte[] keyOne = "KEY_ONE_PLACEHOLDER".getBytes();
    private static final byte[] keyTwo = "KEY_TWO_PLACEHOLDER".getBytes();

    /**
     * The toast most recently shown by showToast; it is read and replaced only inside runnables
     * posted to MainHandler, so a new toast can cancel the previous one.
     */
    private static Toast currentToast;

    /**
     * Set once by getDefaultPrefs and then reused; the other preference helpers in this class
     * fetch the default preferences themselves on each call instead.
     */
    private static SharedPreferences defaultPrefs = null;

    private static int unusedCounter = 0;

    /**
     * Compiled on the first isInteger call that has a non-empty argument, then reused.
     */
    private static Pattern integerPattern = null;

    /**
     * Returns the 32-character lowercase hex MD5 of s encoded with the platform default charset;
     * null or empty input returns null, and so does a missing MD5 algorithm.
     */
    public static final String md5(String s)
    {
        String output = null;
        if (!TextUtils.isEmpty(s))
        {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(s.getBytes());
                byte[] digestBytes = digest.digest();
                output = bytesToHex(digestBytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return output;
    }

    /**
     * Double-checked initialisation: the outer null test skips the lock once the value is set, and
     * the inner test stops two threads that both passed the outer test from each loading the
     * preferences. KnightsApp's context must be available on the first call.
     */
    public static final SharedPreferences getDefaultPrefs() {
        if (defaultPrefs == null) {
            synchronized (AppUtils.class) {
                if (defaultPrefs == null) {
                    defaultPrefs = PreferenceManager.getDefaultSharedPreferences(KnightsApp.getAppContext());
                }
            }
        }
        return defaultPrefs;
    }

    /**
     * Appends two hex characters per byte, so a 16-byte MD5 digest gives 32 characters.
     */
    private static String bytesToHex(byte[] bytes)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    private static String byteToHex(byte b)
    {
        // The signed byte is widened; adding 256 to a negative value maps it into 0..255. For
        // example, b = -1 becomes 255, which gives d1 = 15 and d2 = 15, so the result is "ff"; b =
        // 10 gives "0a".
        int n = b;

        if (n < 0)
        {
            n = 256 + n;
        }

        int d1 = n / 16;
        int d2 = n % 16;

        StringBuffer sb = new StringBuffer();

        sb.append(HEX_DIGITS[d1]);
        sb.append(HEX_DIGITS[d2]);

        return sb.toString();
    }

    /**
     * A null list and an empty list both count as empty.
     */
    public static boolean isListEmpty(List<?> list)
    {
        return list == null || list.size() <= 0;
    }

    /**
     * 判断有没有网络
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // Returns true only when a context is given and the active network reports connected or
        // connecting; a null context, no active network, or any exception gives false.
        if (context != null)
        {
            try
            {
                // Check for network connections
                ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null)
                {
                    return info.isConnectedOrConnecting();
                }
            }
            catch (Exception e)
            {
                LogFacade.error("", e);
            }
        }

        return false;
    }

    /**
     * 判断当前网络是否是WIFI
     */
    public static boolean isWifiConnected(Context context)
    {
        // Only the type of the active network is compared with TYPE_WIFI; its connection state is
        // not checked, unlike isNetworkAvailable.
        if (context != null)
        {
            try
            {
                // Check for network connections
                ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null)
                {
                    return info.getType() == ConnectivityManager.TYPE_WIFI;
                }
            }
            catch (Exception e)
            {
                LogFacade.error("", e);
            }
        }

        return false;
    }

    /**
     * 判断当前网络是否是2G，3G网络
     */
    public static boolean isMobileConnected(Context context)
    {
        // Same lookup as isWifiConnected, compared against TYPE_MOBILE; a null context, no active
        // network, or an exception gives false.
        if (context != null)
        {
            try
            {
                // Check for network connections
                ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null)
                {
                    return info.getType() == ConnectivityManager.TYPE_MOBILE;
                }
            }
            catch (Exception e)
            {
                LogFacade.error("", e);
            }
        }

        return false;
    }




    /**
     * format is applied to a double, so it needs a floating conversion such as "%.1f"; "%d" would
     * throw IllegalFormatConversionException. The formatted number is then passed as the argument
     * of the unit string resource. A negative size returns "".
     */
    public static String formatSize(long size, String format, Context context) {
        String sizeString;

        if (size < 0) {
            return "";
        }

        // The thresholds are strict, so 1024 stays in bytes. With "%.1f", 1536 is formatted as
        // "1.5" with the kilobyte unit, and 2097152 as "2.0" with the megabyte unit.
        if (size > 1024L * 1024L) {
            sizeString = String.format(format, size * 1.0 / (1024.0 * 1024.0));
            sizeString = context.getString(R.string.megabytes_unit, sizeString);
        } else if (size > 1024L) {
            sizeString = String.format(format, size * 1.0 / 1024.0);
            sizeString = context.getString(R.string.kilobytes_unit, sizeString);
        } else {
            sizeString = String.valueOf(size);
            sizeString = context.getString(R.string.bytes_unit, sizeString);
        }

        return sizeString;
    }

    /**
     * xor key to data
     * @param data which need to xor
     * @param key key to xor
     * @return result of xor
     */
    public static byte[] xorBytes(byte[] data, byte[] key) {
        // A null data array returns null, and a null key returns the same data array unchanged.
        // XOR with the same key twice restores the input.
        byte[] result = null;
        if (data != null) {
            if (key != null) {
                int dataLen = data.length;
                int keyLen = key.length;
                result = new byte[dataLen];
                // The key repeats every keyLen bytes. With 5 data bytes and a 2-byte key, the
                // result is d0^k0, d1^k1, d2^k0, d3^k1, d4^k0; at i = 4 the bounds check skips j =
                // 1.
                for (int i = 0; i < dataLen; i += keyLen) {
                    for (int j = 0; j < keyLen; j++) {
                        if ((i+j) < dataLen) {
                            byte temp = (byte) (data[i + j] ^ key[j]);
                            result[i+j] = temp;
                        }
                    }
                }

            } else {
                result = data;
            }
        }

        return result;
    }

    public static long getLongPref(String key, long defaultValue) {
        // An empty key returns defaultValue without touching the preferences.
        if (!TextUtils.isEmpty(key)) {
            return PreferenceManager.getDefaultSharedPreferences(KnightsApp.getAppContext()).getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /*----- accessory prefs functions -----*/
    public static void removePref(String key) {
        // An empty key is ignored. apply removes the key in memory at once and writes to disk in
        // the background.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    KnightsApp.getAppContext()).edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public static String getStringPref(String key) {
        String value = null;
        // An empty key or an exception returns null, while a missing key returns "". A stored
        // value of another type makes getString throw ClassCastException, which is logged here.
        if (!TextUtils.isEmpty(key)) {
            try {
                value = PreferenceManager.getDefaultSharedPreferences(KnightsApp.getAppContext()).getString(key, "");
            } catch (Exception e) {
                LogFacade.error("", e);
            }
        }
        return value;
    }

    /**
     * 取Pref
     */
    public static boolean getBooleanPref(String key) {
        // Returns false for an empty key, a missing key, or a read that throws.
        boolean value = false;
        if (!TextUtils.isEmpty(key)) {
            try {
                value = PreferenceManager.getDefaultSharedPreferences(KnightsApp.getAppContext()).getBoolean(key, false);
            } catch (Exception e) {
                LogFacade.error("", e);
            }
        }

        return value;
    }

    public static void putLongPref(String key, long value) {
        // An empty key is silently ignored; no status is returned, unlike the other put helpers.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    KnightsApp.getAppContext()).edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static boolean putBooleanPref(String key, boolean value) {
        // Returning true means the change was queued with apply, not that it reached disk.
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    KnightsApp.getAppContext()).edit();
            editor.putBoolean(key, value);
            editor.apply();
            return true;
        }
    }

    public static boolean putIntPref(String key, int value) {
        // An empty key returns false and writes nothing.
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    KnightsApp.getAppContext()).edit();
            editor.putInt(key, value);
            editor.apply();
            return true;
        }
    }

    public static boolean putStringPref(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    KnightsApp.getAppContext()).edit();
            // A null value removes the key, so a later getStringPref returns "" rather than null.
            if (value != null) {
                editor.putString(key, value);
            } else {
                editor.remove(key);
            }
            editor.apply();
            return true;
        }
    }

    public static int compareVersion(String version1,String version2)
    {
        // A missing version on either side is treated as equal.
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2) )
        {
            //空版本号时做一下容错
            return 0;
        }
        // Splits on a literal dot, dropping trailing empty parts. Parts are parsed with
        // Integer.parseInt outside any try, so a part such as "a" or "1-beta" throws
        // NumberFormatException to the caller.
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        //不太可能出现，这里做一下容错
        if(version1Array == null || version2Array == null){return 0;}

        //处理normal的情况
        if(3 == version1Array.length && 3 == version2Array.length)
        {
            // When both have exactly three parts, the first differing part decides, compared as
            // numbers: "1.10.0" against "1.9.3" gives 1 because 10 > 9.
            for(int i=0;i<3;i++)
            {
                //version1 较大
                if(Integer.parseInt(version1Array[i]) > Integer.parseInt(version2Array[i]) )
                {
                    return 1;
                }
                //version2 较大
                else if(Integer.parseInt(version1Array[i]) < Integer.parseInt(version2Array[i]) )
                {
                    return -1;
                }
            }
        }
        else
        //不太可能出现，这里做一下容错
            if(version1Array.length <= 0 || version2Array.length <= 0){return 0;}
            //长度多的版本比较新
            else if (version1Array.length > version2Array.length)
            {
                for (int j = 0; j < version2Array.length; j++) {
                    //version1 较大
                    if (Integer.parseInt(version1Array[j]) > Integer.parseInt(version2Array[j]))
                    {
                        return 1;
                    }
                    //version2 较大
                    else if (Integer.parseInt(version1Array[j]) < Integer.parseInt(version2Array[j]))
                    {
                        return -1;
                    }
                }
                //前面所有相同，长度多的 version1 较大
                return 1;
            }
            else
            {
                // This branch is reached for any lengths other than both three, including equal
                // ones: "1.2" against "1.2" is 0, "1.2" against "1.2.0" is -1.
                for(int j=0;j<version1Array.length;j++)
                {
                    //version1 较大
                    if(Integer.parseInt(version1Array[j]) > Integer.parseInt(version2Array[j]) )
                    {
                        return 1;
                    }
                    //version2 较大
                    else if(Integer.parseInt(version1Array[j]) < Integer.parseInt(version2Array[j]) )
                    {
                        return -1;
                    }
                }

                //前面所有相同，长度多的 version2 较大
                return version1Array.length == version2Array.length ? 0 : -1;
            }
        // Reached only when both versions have three parts and every part is equal.
        return 0;
    }

    public static void playVideo(Context context, String videoUrl, String title) {
        // An empty URL does nothing. The intent is implicit: any activity handling this action and
        // data can open it, and the optional title travels as the mediaTitle extra.
        if (!TextUtils.isEmpty(videoUrl)){
            LogFacade.debug("GameCenterUtil", "playVideo=" + videoUrl);
            Intent intent = new Intent("duokan.intent.action.VIDEO_PLAY");
            intent.setData(Uri.parse(videoUrl));
            if (!TextUtils.isEmpty(title)){
                intent.putExtra("mediaTitle", title);
            }

            try {
                // Goes through LaunchUtils.startActivity, which may add page-report extras first.
                LaunchUtils.startActivity(context, intent);
            } catch (Exception e) {
                LogFacade.error("", e);
            }
        }
    }

    /**
     * Accepts an optional sign followed only by digits: "-12" and "+7" pass, while "1.0", " 3", ""
     * and null fail. Length is not limited, so "99999999999" passes even though it does not fit in
     * an int.
     */
    public static boolean isInteger(String str) {
        boolean isInteger = false;

        if (!TextUtils.isEmpty(str)) {
            if (integerPattern == null) {
                integerPattern = Pattern.compile("^(-|\\+)?\\d+$");
            }

            isInteger = integerPattern.matcher(str).matches();
        }

        return isInteger;
    }

    public static void showToastForRes(int resId, int duration) {
        // The resource is resolved through the application context before showing.
        showToast(KnightsApp.getAppContext().getString(resId), duration);
    }

    public static void showLongToastForRes(int resId) {
        showToastForRes(resId, Toast.LENGTH_LONG);
    }

    /**
     * 弹出一个Toast，如果已经有Toast显示，则取消以后弹新的
     * @param content Toast的和文字内容
     * @param duration Duration of show toast
     */
    public static void showToast(final String content, final int duration)
    {
        // Empty or null text shows nothing.
        if(TextUtils.isEmpty(content)) {
            return;
        }

        Message msg = new Message();

        // The toast is built and shown inside a runnable posted to MainHandler. Cancelling the
        // previous toast first means rapid calls replace the message instead of queueing behind
        // it.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(currentToast != null){
                    currentToast.cancel();
                }

                currentToast = Toast.makeText(KnightsApp.getAppContext(), content, duration);

                // 让Toast的文字居中显示
                Resources resources = Resources.getSystem();
                // Looks up the platform's own "message" view id to find the toast's TextView and
                // centre its text; if the view is not found, the gravity is left as it is.
                int id = resources.getIdentifier("message", "id", "android");
                TextView messageTextView = (TextView) currentToast.getView().findViewById(id);
                if (messageTextView != null)
                {
                    messageTextView.setGravity(Gravity.CENTER);
                }
                currentToast.show();
            }
        });
    }

    public static boolean isXiaomi() {
        // Compares the manufacturer case-insensitively, so "Xiaomi" and "XIAOMI" both match.
        return "xiaomi".equalsIgnoreCase( Build.MANUFACTURER);
    }

    /**
     * 获取小米账号的名称
     *
     * @return 第一个 com.xiaomi 类型账号的名称，没有则返回null
     */
    @Nullable
    public static String getXiaomiAccountName() {
        // Returns the name of the first account of type "com.xiaomi"; no such account, or a lookup
        // that throws, gives null.
        String xiaomiAccount = null;
        try {
            AccountManager am = AccountManager.get(KnightsApp.getAppContext());
            Account[] acs = am.getAccountsByType("com.xiaomi");
            if (acs != null && acs.length > 0) {
                xiaomiAccount = acs[0].name;
            }
        } catch (Exception e) {
            LogFacade.error("", "", e);
        }
        return xiaomiAccount;
    }

    /**
     * proto类型转换为文本；
     */
    public static String protoToString(com.google.protobuf.Message proto) {
        // getAllFields gives only the fields that are set. Each one is written as "name：value;"
        // with a full-width colon. Nested messages are expanded recursively inside brackets, and
        // repeated fields list their elements inside brackets with no separator. For example, id=5
        // and tags ["a","b"] give "id：5;tags：[ab];".
        Map<com.google.protobuf.Descriptors.FieldDescriptor, Object> fieldValues = proto.getAllFields();
        Set keySet = fieldValues.keySet();
        StringBuilder sb = new StringBuilder();
        for (Object aKeySet : keySet) {
            com.google.protobuf.Descriptors.FieldDescriptor field = (com.google.protobuf.Descriptors.FieldDescriptor) aKeySet;
            Object value = fieldValues.get(field);
            sb.append(field.getName() + "：");
            if (value instanceof com.google.protobuf.Message) {
                sb.append("[");
                sb.append(protoToString((com.google.protobuf.Message) value));
                sb.append("]");
            } else if (value instanceof List) {
                sb.append("[");
                for (Object element : (List) value) {
                    if (element instanceof com.google.protobuf.Message) {
                        sb.append(protoToString((com.google.protobuf.Message) element));
                    } else {
                        sb.append(element);
                    }
                }
                sb.append("]");
            } else {
                sb.append(value);
            }
            sb.append(";");
        }
        return sb.toString();
    }

    public static String getPicDirPath() {
        // getPicDir always returns a File, so this returns its path.
        File picDir = getPicDir();
        return picDir != null ? picDir.getPath() : null;
    }

    public static File getPicDir() {

        // Builds <external storage>/knights and then knights/pic, creating each one if missing.
        // The mkdirs results are ignored, so the returned directory may not exist if creation
        // fails.
        File knights = new File(Environment.getExternalStorageDirectory().getPath() + "/knights");
        if (!knights.exists()) {
            knights.mkdirs();
        }

        // java.io.File joins parent and child, so the leading slash still gives knights/pic.
        File pic = new File(knights, "/pic");
        if (!pic.exists()) {
            pic.mkdirs();
        }
        return pic;

    }


    public static String getKnightsDirPath() {

        // Both branches return the same path; the directory is created first when missing, and a
        // failed mkdirs is not reported.
        File knights = new File(Environment.getExternalStorageDirectory().getPath() + "/knights");
        if (knights.exists()) {
            return knights.getPath();
        } else {
            knights.mkdirs();
            return knights.getPath();
        }
    }

    /**
     * 通过包名获取软件应用详情的Intent
     * @return 没有取得到返回null
     */
    public static Intent getAppPermIntent(Activity acitivity) {
        // On Xiaomi devices, builds the MIUI permission editor intent. It needs this app's uid, so
        // a failed lookup of the own package returns null. Elsewhere, it opens the settings app's
        // ManageApplications screen by explicit class name.
        Intent intent = null;
        if (AppUtils.isXiaomi()) {
            PackageInfo pkgInfo;
            PackageManager pkgManager = acitivity.getPackageManager();
            try {
                pkgInfo = pkgManager.getPackageInfo(acitivity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogFacade.error("","",e);
                return null;
            }
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", acitivity.getPackageName());
            intent.putExtra("extra_package_uid", pkgInfo.applicationInfo.uid);
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings",
                    "com.android.settings.ManageApplications");
        }
        // Setting this to false makes LaunchUtils.startActivityWithReport skip adding page-report
        // extras to this intent.
        intent.putExtra("is_knights_intent", false);
        return intent;

    }

    public static HashMap<String, String> buildCommonParams() {
        // A new map is made on each call, so callers can add their own entries without affecting
        // other callers.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("imei_md5", DeviceInfo.imeiMd5);
        params.put("uuid", String.valueOf(AccountManager2.getInstance().getUuid()));

        return params;
    }

    public static void openXiaomiAccountSync() {
        Intent intent = new Intent("android.settings.XIAOMI_ACCOUNT_SYNC_SETTINGS");
        // NEW_TASK is required because the activity is started from the application context, which
        // is not an Activity. Page reporting is turned off for this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            LaunchUtils.startActivityWithReport(KnightsApp.getAppContext(), intent, false);
        } catch (Exception e) {
            LogFacade.error("", e);
        }
    }

    /**
     * Clears each background drawable's callback so the drawable no longer points back at its
     * view, recursing through children before detaching them. AdapterView is skipped because its
     * removeAllViews throws UnsupportedOperationException.
     */
    public static void recycleView(View view) {
        if (view != null) {
            Drawable d = view.getBackground();
            if (d != null) {
                d.setCallback(null);
            }

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                    recycleView(((ViewGroup) view).getChildAt(i));
                }

                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }

    // 为所有能处理该 intent 的应用授予 uri 的读写权限
    public static void grantUriPermissions(Context context, Uri uri, Intent intent) {
        // Does nothing unless all three arguments are non-null and DeviceInfo2.sdkVersion is at
        // least N.
        if (intent != null && uri != null && context != null) {
            if (DeviceInfo2.sdkVersion >= Build.VERSION_CODES.N) {

                // The flags are set on the intent itself, and read and write access to the uri is
                // also granted explicitly to each package that resolves the intent with
                // MATCH_DEFAULT_ONLY.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                List<ResolveInfo> infoList = KnightsApp.getAppContext().getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : infoList) {
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        }
    }

    public static boolean isAlphaNumeric(String str) {
        try {
            // The whole string must be one or more ASCII letters, digits, underscores or CJK
            // ideographs in U+4E00..U+9FA5. A null string throws inside matcher, which is caught
            // and gives false. The pattern is compiled again on every call.
            Pattern pattern = Pattern.compile("^["
                    + "a-zA-Z0-9" + "_" + "\\u4e00-\\u9fa5"
                    + "]+$");
            Matcher matcher = pattern.matcher(str);
            if (matcher.matches()) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static String getPackageSignatureMd5(String packageName) {
        try {
            // Hashes only the first signing certificate of the package.
            PackageInfo info = KnightsApp.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            // Gives lowercase hex through md5Hex; a package that is not installed, or any other
            // failure, returns "".
            String md5Hex = AppUtils.md5Hex(cert);
            return md5Hex;
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5Hex( byte[] b ) {
        // If the MD5 algorithm is unavailable, nothing is appended and "" is returned.
        StringBuffer hexString = new StringBuffer();
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(b);
            byte[] hash = md5.digest();
            for ( int i = 0 ; i < hash.length ; i++ ) {
                // 0xFF & hash[i] makes the byte unsigned; single-digit results are padded, so 0x0a
                // becomes "0a" rather than "a".
                if(Integer.toHexString( 0xFF & hash[i] ).length()==1)
                    hexString.append("0").append(Integer.toHexString( 0xFF & hash[i] ));
                else
                    hexString.append(Integer.toHexString( 0xFF & hash[i] ));
            }
        }
        catch  (final NoSuchAlgorithmException  e) {
            e.printStackTrace();
        }

        return  hexString.toString();
    }
}
