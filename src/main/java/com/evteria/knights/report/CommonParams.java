/*
 * Holds one set of device and app fields that reports copy into a JSON object or a query string.
 * setParams must run first; until then every field is null and both writers add nothing. fillJson
 * always URL-encodes each value before putting it into the JSON. toQueryString encodes only when
 * asked. Empty fields are skipped in both, so a missing value drops its key instead of sending an
 * empty one.
 */
package com.evteria.knights.report;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParams {
    static CommonParams instance;

    String uuid;
    String os;
    String ua;
    String version;
    String deviceId;
    String imeiMd5;
    String macMd5;
    String sdkVer;
    String imeiSha1;
    String unionId;

    private CommonParams() {

    }

    /**
     * Created on first call and kept in the static field, so later calls return the same object.
     */
    public static CommonParams getInstance() {
        if (instance == null) {
            instance = new CommonParams();
        }
        return instance;
    }

    /**
     * Replaces all ten values together. A null or empty argument makes both writers omit that key,
     * even if an earlier call had set it.
     */
    public void setParams(String uuid, String os, String ua, String version, String deviceId, String imeiMd5,
                          String macMd5, String sdkVer, String imeiSha1, String unionId) {
        this.uuid = uuid;
        this.os = os;
        this.ua = ua;
        this.version = version;
        this.deviceId = deviceId;
        this.imeiMd5 = imeiMd5;
        this.macMd5 = macMd5;
        this.sdkVer = sdkVer;
        this.imeiSha1 = imeiSha1;
        this.unionId = unionId;
    }

    /**
     * A null jsonObject is ignored. Each non-empty field goes under its underscore key,
     * URL-encoded first; for example, ua "a b" is stored as "a+b". A JSONException or encoding
     * failure is printed and skips the remaining keys, and keys already put stay in place.
     */
    public void fillJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (!TextUtils.isEmpty(this.uuid)) {
                    jsonObject.put("uuid", URLEncoder.encode(this.uuid, "UTF-8"));
                }

                if (!TextUtils.isEmpty(this.os)) {
                    jsonObject.put("os", URLEncoder.encode(this.os, "UTF-8"));
                }

                if (!TextUtils.isEmpty(this.ua)) {
                    jsonObject.put("ua", URLEncoder.encode(this.ua, "UTF-8"));
                }

                if (!TextUtils.isEmpty(this.version)) {
                    jsonObject.put("version", URLEncoder.encode(this.version, "UTF-8"));
                }

                if (!TextUtils.isEmpty(this.imeiMd5)) {
                    jsonObject.put("imei_md5", URLEncoder.encode(this.imeiMd5, "UTF-8"));
                }

                if (!TextUtils.isEmpty(this.macMd5)) {
                    jsonObject.put("mac_md5", URLEncoder.encode(this.macMd5, "UTF-8"));
                }

                if (!TextUtils.isEmpty(this.sdkVer)) {
                    jsonObject.put("sdk_ver", URLEncoder.encode(this.sdkVer, "UTF-8"));
                }

                if (!TextUtils.isEmpty(this.imeiSha1)) {
                    jsonObject.put("imei_sha1", URLEncoder.encode(this.imeiSha1, "UTF-8"));
                }

                if (!TextUtils.isEmpty(this.unionId)) {
                    jsonObject.put("union_id", URLEncoder.encode(this.unionId, "UTF-8"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With encode, each value is URL-encoded (UTF-8); without it, values are appended as stored.
     * Every entry, including the last, ends with "&", so callers append the next param directly.
     * Example: uuid "u1" and os "x" give "uuid=u1&os=x&".
     */
    public String toQueryString(boolean encode) {
        // Keys always come in this order: uuid, os, ua, version, imei_md5, mac_md5, sdk_ver,
        // imei_sha1, union_id. With every field empty, the result is "".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(this.uuid)) {
            sb.append("uuid=").append(queryValue(this.uuid, encode)).append("&");
        }

        if (!TextUtils.isEmpty(this.os)) {
            sb.append("os=").append(queryValue(this.os, encode)).append("&");
        }

        if (!TextUtils.isEmpty(this.ua)) {
            sb.append("ua=").append(queryValue(this.ua, encode)).append("&");
        }

        if (!TextUtils.isEmpty(this.version)) {
            sb.append("version=").append(queryValue(this.version, encode)).append("&");
        }

        if (!TextUtils.isEmpty(this.imeiMd5)) {
            sb.append("imei_md5=").append(queryValue(this.imeiMd5, encode)).append("&");
        }

        if (!TextUtils.isEmpty(this.macMd5)) {
            sb.append("mac_md5=").append(queryValue(this.macMd5, encode)).append("&");
        }

        if (!TextUtils.isEmpty(this.sdkVer)) {
            sb.append("sdk_ver=").append(queryValue(this.sdkVer, encode)).append("&");
        }

        if (!TextUtils.isEmpty(this.imeiSha1)) {
            sb.append("imei_sha1=").append(queryValue(this.imeiSha1, encode)).append("&");
        }

        if (!TextUtils.isEmpty(this.unionId)) {
            sb.append("union_id=").append(queryValue(this.unionId, encode)).append("&");
        }
        return sb.toString();
    }

    /**
     * If UTF-8 encoding throws, the raw value is appended, so the parameter is still sent.
     */
    private static String queryValue(String value, boolean encode) {
        try {
            return encode ? URLEncoder.encode(value, "UTF-8") : value;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }
}
