/*
 * Turns a game-detail JSON response into a GameInfoData object and carries it between Android
 * components as a Parcelable. parse reads the response-level keys errCode, lastTime, cdnDomain and
 * collectStatus from the top object. It reads everything else from the nested "game" object, or
 * from the top object when there is none, and fills scalar fields, tags, screenshots, videos and
 * support badges. It returns the object only when isValid accepts it. The getters expose the
 * parsed values. writeToParcel and the Parcel constructor write and read every field in one fixed
 * order that must stay identical on both sides; the nested Tag, ScreenShot and VideoInfo types
 * hold the per-item data.
 */
package com.evteria.knights.ui.gameinfo.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.ui.gameinfo.helper.SupportHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏信息类
 */
public class GameInfoData implements Parcelable {

    /**
     * Must be greater than 0 for isValid to accept the object; parse takes it from
     * game.gameInfo.gameId only.
     */
    protected long gameId;
    protected String displayName;
    protected String englishName;
    /**
     * Set from the response-level collectStatus: true only when that value equals 1; any other
     * value or a missing key leaves false.
     */
    protected boolean collected = false;//是否收藏
    protected String icon;
    /**
     * Stays null unless the JSON has corner_icon; parse and the Parcel constructor both build a
     * TreeMap, so keys iterate in ascending order, which getCornerIcon depends on.
     */
    protected Map<Integer, String> cornerIcons;//角标:<清晰度, 链接>
    /**
     * Keeps the default 1 unless parse finds gameInfo.appendInfo.detail.screenshotType.phone.
     */
    protected int screenType = 1;//1横屏、0竖屏
    protected String videoPic;
    protected String video;
    protected String banner;
    protected String editorTip;
    protected String publisherName;
    protected String shortDesc;//简介
    protected String introduction;// 详细介绍
    /**
     * Created at construction so the parse loops can append and a freshly parsed object never
     * returns a null tag or screenshot list.
     */
    ArrayList<Tag> tags = new ArrayList<>();//游戏类型
    List<ScreenShot> screenShots = new ArrayList<>();
    /**
     * Stays null unless the JSON has a non-empty developers array.
     */
    private List<Long> developerIds = null;

    protected String gameApk;// 下载地址(普通)
    protected String gameApkSsl;// 下载地址(加密或https)
    /**
     * Set together with apkSizeText in parse; the text is only computed when the apkSize key
     * exists.
     */
    protected long apkSize;     //游戏大小
    private long updateTime;//更新时间
    protected String apkHash;//游戏apk_hash
    protected String packageName;
    protected String versionName;
    protected int versionCode;
    protected String changeLog;
    private long developerId;
    private long publisherId;
    private String developerName;
    private String publisherDisplayName;
    /**
     * originPriceFen, priceFen and productCode come from game.downloadPayment, each only when its
     * own key exists; otherwise they stay 0 or null.
     */
    protected int originPriceFen;
    protected int priceFen;
    protected String productCode;
    /**
     * parse defaults this to 1 when the key is missing, while the no-argument constructor alone
     * leaves it 0.
     */
    protected int downloadAble;
    /**
     * Badges are appended in this order: age rating, language, network, options, then feeType
     * entries.
     */
    List<SupportHelper.SupportRes> supports = new ArrayList<>();

    /**
     * parse stores the status value 2 as 0, so callers never see 2 from a parsed object.
     */
    protected int status;
    /**
     * Preformatted from apkSize during parse, so the text travels in the parcel and needs no
     * context on the receiving side.
     */
    private String apkSizeText;
    private String ratingScore;
    private String userScore;
    private int userCount;
    private long publishTime;
    private String shareUrl;
    private GameDeveloperInfo developerInfo;
    private GameSubscribeInfo subscribeInfo;
    private ArrayList<VideoInfo> videos;
    private String traceId;
    /**
     * Read only from the top-level response object, never from the nested game object.
     */
    protected int errCode;//错误码
    protected String cdnDomain;//cnd域名
    protected long lastTime;
    private boolean hasGiftBag; //是否有礼包
    private GameRecommentCommentModel recommendComment;
    private GameTestInfo testInfo;
    private String sBanner;
    private String sDesc;
    private String shortChangeLog;//版本日志提要
    private int conquerorCount;
    private int holycupCount;

    public String getShortChangeLog() {
        return shortChangeLog;
    }

    /**
     * Fills a new object key by key and returns it, or returns null when isValid rejects it or a
     * JSONException escapes. Most keys are guarded with has(), so a missing key keeps the field's
     * default, such as screenType 1, instead of overwriting it with an opt fallback.
     */
    public static GameInfoData parse(JSONObject jsonObject) {
        try {
            GameInfoData data = new GameInfoData();
            // These response-level keys are read before the switch to the game object, so they
            // still come from the outer wrapper.
            if (jsonObject.has("errCode")) {
                data.errCode = jsonObject.optInt("errCode");
            }
            if (jsonObject.has("lastTime")) {
                data.lastTime = jsonObject.optLong("lastTime");
            }
            if (jsonObject.has("cdnDomain")) {
                data.cdnDomain = jsonObject.optString("cdnDomain");
            }
            if (jsonObject.has("collectStatus")) {
                data.collected = jsonObject.optInt("collectStatus", 0) == 1;//1为被收藏
            }
            // When the data is wrapped in "game", everything below reads from that child;
            // otherwise the same object is treated as the game itself, so both wrapped and bare
            // payloads parse.
            JSONObject gameObject = jsonObject;
            if (jsonObject.has("game")) {
                gameObject = jsonObject.optJSONObject("game");
            }
            // The fallback 1 makes a payload without downloadAble count as downloadable.
            data.downloadAble = gameObject.optInt("downloadAble", 1);
            if (gameObject.has("downloadPayment")) {
                JSONObject downloadPayment = gameObject.optJSONObject("downloadPayment");
                if (downloadPayment.has("originPriceFen")) {
                    data.originPriceFen = downloadPayment.optInt("originPriceFen");
                }
                if (downloadPayment.has("priceFen")) {
                    data.priceFen = downloadPayment.optInt("priceFen");
                }
                if (downloadPayment.has("productCode")) {
                    data.productCode = downloadPayment.optString("productCode");
                }
            }
            if (gameObject.has("developers")) {
                JSONArray devs = gameObject.optJSONArray("developers");
                // Only a non-empty array creates the list, so an empty array and a missing key
                // both leave developerIds null.
                if (devs.length() > 0) {
                    data.developerIds = new ArrayList<>();
                    for (int i = 0; i < devs.length(); i++) {
                        data.developerIds.add(devs.optLong(i));
                    }
                }
            }
            if (gameObject.has("gameInfo")) {
                JSONObject gameInfo = gameObject.optJSONObject("gameInfo");
                if (gameInfo.has("gameId")) {
                    data.gameId = gameInfo.optLong("gameId");
                }
                if (gameInfo.has("displayName")) {
                    data.displayName = gameInfo.optString("displayName");
                }
                if (gameInfo.has("packageName")) {
                    data.packageName = gameInfo.optString("packageName");
                }
                if (gameInfo.has("icon")) {
                    data.icon = gameInfo.optString("icon");
                }
                if (gameInfo.has("versionName")) {
                    data.versionName = gameInfo.optString("versionName");
                }
                if (gameInfo.has("versionCode")) {
                    data.versionCode = gameInfo.optInt("versionCode");
                }

                if (gameInfo.has("gameApk")) {
                    data.gameApk = gameInfo.optString("gameApk");
                }
                if (gameInfo.has("gameApkSsl")) {
                    data.gameApkSsl = gameInfo.optString("gameApkSsl");
                }
                if (gameInfo.has("apkSize")) {
                    data.apkSize = gameInfo.optLong("apkSize");
                    // Formats the size once here with a whole-number pattern, using the
                    // application context from KnightsApp.
                    data.apkSizeText = AppUtils.formatSize(data.apkSize, "%.0f", KnightsApp.getAppContext());
                }
                if (gameInfo.has("apkHash")) {
                    data.apkHash = gameInfo.optString("apkHash");
                }

                if (gameInfo.has("publisherName")) {
                    data.publisherName = gameInfo.optString("publisherName");
                }

                if (gameInfo.has("updateTime")) {
                    data.updateTime = gameInfo.optLong("updateTime");
                }

                if (gameInfo.has("introduction")) {
                    // trim strips leading and trailing whitespace from the server text before
                    // display.
                    data.introduction = ("" + gameInfo.optString("introduction")).trim();
                }
                if (gameInfo.has("changeLog")) {
                    data.changeLog = gameInfo.optString("changeLog");
                }


                if (gameInfo.has("screenShot")) {
                    JSONArray screenshotsArray = gameInfo.optJSONArray("screenShot");
                    for (int i = 0; i < screenshotsArray.length(); i++) {
                        // ScreenShot.parse builds an object for any JSON entry, copying action,
                        // url and screenType where present.
                        ScreenShot screenShot = ScreenShot.parse(screenshotsArray.optJSONObject(i));
                        if (screenShot != null) {
                            data.screenShots.add(screenShot);
                        }
                    }
                }

                if (gameInfo.has("appendInfo")) {
                    JSONObject appendInfo = gameInfo.optJSONObject("appendInfo");
                    if (appendInfo.has("detail")) {
                        JSONObject detail = appendInfo.optJSONObject("detail");
                        if (detail.has("screenshotType")) {
                            JSONObject screenshotType = detail.optJSONObject("screenshotType");
                            if (screenshotType.has("phone")) {
                                // The fallback 1 only applies when "phone" exists but is not a
                                // number; a missing "phone" keeps the field's own default, also 1.
                                data.screenType = screenshotType.optInt("phone", 1);//1为横屏
                            }
                        }
                    }
                }

                if (gameInfo.has("corner_icon")) {
                    // getJSONObject throws JSONException when corner_icon is not an object; the
                    // outer catch then makes the whole parse return null.
                    JSONObject corner_icon = gameInfo.getJSONObject("corner_icon");
                    Iterator<String> iterator = corner_icon.keys();
                    data.cornerIcons = new TreeMap<Integer, String>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // A key such as "32" becomes the map key 32; a non-numeric key such as
                        // "abc" throws NumberFormatException, which is caught here so only that
                        // entry is dropped and the other sizes still load.
                        try {
                            data.cornerIcons.put(Integer.parseInt(key), corner_icon.getString(key));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            // True only when hasGiftBag equals 1; a missing key or any other value gives false.
            data.hasGiftBag = gameObject.optInt("hasGiftBag", 0) == 1;

            if (gameObject.has("detail")) {
                JSONObject detail = gameObject.optJSONObject("detail");

                if (detail.has("englishName")) {
                    data.englishName = detail.optString("englishName");
                }
                if (detail.has("shortDesc")) {
                    data.shortDesc = detail.optString("shortDesc");
                }

                if (detail.has("videoPic")) {
                    data.videoPic = detail.optString("videoPic");
                }

                if (detail.has("video")) {
                    data.video = detail.optString("video");
                }

                // These four use opt fallbacks without has(), so missing ids become 0 and missing
                // names an empty string, unlike the guarded fields above that stay null.
                data.developerId = detail.optLong("developer_id", 0);
                data.publisherId = detail.optLong("publisher_id", 0);

                data.developerName = detail.optString("developer_name", "");
                data.publisherDisplayName = detail.optString("publisher_name", "");

                data.shortChangeLog = detail.optString("shortChangeLog");

                // Each key of the videos object becomes one VideoInfo that keeps the key; without
                // a videos object the list stays null rather than empty.
                JSONObject videos = detail.optJSONObject("videos");
                if (videos != null) {
                    Iterator<String> keyIterator = videos.keys();
                    int i = 0;
                    data.videos = new ArrayList<>();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        data.videos.add(new VideoInfo(key, videos.optJSONObject(key)));
                        i++;
                    }
                }

                if (detail.has("banner")) {
                    data.banner = detail.optString("banner");
                }

                if (detail.has("editorTip")) {
                    data.editorTip = detail.optString("editorTip");
                }

                // Age rating is a single badge chosen by value: 1 gives 6+, 2 gives 12+, 3 gives
                // 16+, 4 gives 18+; any other value, such as 0 or 7, falls to the 3+ default.
                if (detail.has("gamesRatings")) {// 游戏分级
                    SupportHelper.SupportRes suppot = new SupportHelper.SupportRes();
                    int ratingType = detail.optInt("gamesRatings");
                    switch (ratingType) {
                        case 1:
                            suppot.setIconRes(R.drawable.icon_6_plus);
                            suppot.setNameRes(R.string.gameinfo_support_6_plus);
                            break;
                        case 2:
                            suppot.setIconRes(R.drawable.icon_12_plus);
                            suppot.setNameRes(R.string.gameinfo_support_12_plus);
                            break;
                        case 3:
                            suppot.setIconRes(R.drawable.icon_16_plus);
                            suppot.setNameRes(R.string.gameinfo_support_16_plus);
                            break;
                        case 4:
                            suppot.setIconRes(R.drawable.icon_18_plus);
                            suppot.setNameRes(R.string.gameinfo_support_18_plus);
                            break;
                        default:
                            suppot.setIconRes(R.drawable.icon_3_plus);
                            suppot.setNameRes(R.string.gameinfo_support_3_plus);
                            break;  //默认走3岁以上
                    }
                    data.supports.add(suppot);
                }

                if (detail.has("language")) {
                    // The language string is mapped by SupportHelper; an unrecognised value yields
                    // null and adds nothing.
                    SupportHelper.SupportRes langSupport = SupportHelper.getSupportRes(detail.optString("language"));
                    if (langSupport != null) {
                        data.supports.add(langSupport);
                    }
                }

                if (detail.has("network")) {// WiFi
                    SupportHelper.SupportRes support = new SupportHelper.SupportRes();
                    // 1 selects the wifi badge; any other number, including 0, selects the no-wifi
                    // badge, so a present key always adds exactly one badge.
                    if (detail.optInt("network") == 1) {
                        support.setIconRes(R.drawable.icon_wifi);
                        support.setNameRes(R.string.gameinfo_support_wifi);
                    } else {
                        support.setIconRes(R.drawable.icon_no_wifi);
                        support.setNameRes(R.string.gameinfo_support_no_wifi);
                    }
                    data.supports.add(support);
                }

                if (detail.has("options")) {
                    // getString throws JSONException for an entry it cannot return, which aborts
                    // the whole parse through the outer catch.
                    JSONArray optionsArray = detail.optJSONArray("options");
                    SupportHelper.SupportRes support;
                    for (int i = 0; i < optionsArray.length(); i++) {
                        support = SupportHelper.getSupportRes(optionsArray.getString(i));
                        // contains skips an option equal to a badge already in the list, for
                        // example one already added through language; only this loop checks for
                        // duplicates.
                        if (support != null && !data.supports.contains(support)) {
                            data.supports.add(support);
                        }
                    }
                }
                if (detail.has("feeType")) {

                    String feeTypeStr = detail.optString("feeType");
                    // A value such as "a,b" is split into two lookups, and each non-null result is
                    // appended without a duplicate check.
                    String[] feeTypes = feeTypeStr.split(",");

                    for (String feeType : feeTypes) {
                        SupportHelper.SupportRes support = SupportHelper.getSupportRes(feeType);
                        if (support != null) {
                            data.supports.add(support);
                        }
                    }
                }
                // Read without has(), so these fields take optString's result even when the keys
                // are absent.
                data.sBanner = detail.optString("sBanner");
                data.sDesc = detail.optString("sDesc");
            }

            if (gameObject.has("tag")) {
                JSONArray tagArray = gameObject.optJSONArray("tag");
                if (tagArray != null) {
                    for (int i = 0; i < tagArray.length(); i++) {
                        // Tag.parse returns a Tag for any JSON object, copying tagId, name and
                        // actUrl where present.
                        Tag tag = Tag.parse(tagArray.optJSONObject(i));
                        if (tag != null) {
                            data.tags.add(tag);
                        }
                    }
                }
            }

            if (gameObject.has("status")) {
                //状态2按0处理
                data.status = gameObject.optInt("status");
                // Example: status 2 is stored as 0, while 1 or 3 is kept unchanged; a missing key
                // leaves 0.
                if (data.status == 2) {
                    data.status = 0;
                }
            }

            // These fields are read without has() guards, so missing keys take the opt defaults: 0
            // for numbers and optString's fallback for strings.
            data.userCount = gameObject.optInt("userCount", 0);
            data.userScore = gameObject.optString("userScore");
            data.ratingScore = gameObject.optString("ratingScore");
            data.publishTime = gameObject.optLong("publish_time");
            data.shareUrl = gameObject.optString("shareUrl");
            data.conquerorCount = gameObject.optInt("conquerorCnt");
            data.holycupCount = gameObject.optInt("holycupCnt");

            // Each nested model is built only when its key holds a JSON object; otherwise the
            // field stays null and the related getters return null.
            JSONObject upObject = gameObject.optJSONObject("upInfo");
            if (upObject != null) {
                data.developerInfo = new GameDeveloperInfo(upObject);
            }

            JSONObject subsObject = gameObject.optJSONObject("subscribe");
            if (subsObject != null) {
                data.subscribeInfo = new GameSubscribeInfo(subsObject);
            }

            JSONObject serverObject = gameObject.optJSONObject("serverInfo");
            if (serverObject != null) {
                data.traceId = serverObject.optString("traceId");
            }

            JSONObject recommendObject = gameObject.optJSONObject("recommend");
            if (recommendObject != null) {
                data.recommendComment = new GameRecommentCommentModel(recommendObject);
            }

            JSONObject testingObj = gameObject.optJSONObject("testing");
            if (testingObj != null) {
                data.testInfo = new GameTestInfo(testingObj);
            }

            // The final gate: a payload without a positive gameId or a non-empty displayName
            // yields null even though every other field was parsed.
            if (isValid(data)) {
                return data;
            }

        } catch (JSONException e) {
            // Only JSONException is caught; the partly filled object is discarded and null is
            // returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否有礼包
     */
    public boolean hasGiftBag() {
        return hasGiftBag;
    }

    /**
     * 判断数据是否有效：gameId大于0且名称不为空
     */
    public static boolean isValid(GameInfoData data) {
        // True only when data is non-null, gameId > 0 and displayName is non-empty; for example
        // gameId 0 or an empty name gives false.
        return data == null || data.gameId <= 0 || TextUtils.isEmpty(data.getDisplayName()) ? false : true;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getGameId() {
        return gameId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * 取到合适的角标，bestSize越大清晰度越高
     *
     * @param bestSize 最佳的角标大小
     */
    public String getCornerIcon(int bestSize) {
        // Walks the ascending TreeMap keys and stops at the first key not smaller than bestSize.
        // With keys {16, 32, 64}, bestSize 20 returns the 32 link; bestSize 100 never breaks and
        // ends on the largest, 64. A null map, an empty map or an empty chosen link returns null.
        if (cornerIcons != null && !cornerIcons.isEmpty()) {
            String icon = null;
            for (int key : cornerIcons.keySet()) {
                icon = cornerIcons.get(key);
                if (key >= bestSize) {  //如果找到更加大的就直接返回
                    break;
                }
            }
            // An empty link at the chosen key gives null; the loop does not go on to a
            // neighbouring key.
            if (!TextUtils.isEmpty(icon)) {
                return icon;
            }
        }
        return null;
    }

    public int getConquerorCount() {
        return conquerorCount;
    }

    public String getGameApk() {
        return gameApk;
    }

    public String getGameApkSsl(){
        return gameApkSsl;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getApkHash() {
        return apkHash;
    }

    public String getBanner() {
        return banner;
    }

    public String getEditorTip() {
        return editorTip;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public List<SupportHelper.SupportRes> getSupports() {
        return supports;
    }

    public String getApkSizeText() {
        return apkSizeText;
    }

    public String getUserScore() {
        return userScore;
    }

    public String getRatingScore() {
        return ratingScore;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getHolycupCount() {
        return holycupCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public boolean isCollected() {
        return collected;
    }

    public GameDeveloperInfo getDeveloperInfo() {
        return developerInfo;
    }

    public GameSubscribeInfo getSubscribeInfo() {
        return subscribeInfo;
    }

    public boolean isSubscribed() {
        // Subscribed only when subscribe info exists and its status equals 1.
        return subscribeInfo != null && subscribeInfo.getSubscribeStatus() == 1;
    }

    public int getStatus() {
        return status;
    }

    public int getDownloadAble() {
        return downloadAble;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getScreenType() {
        return screenType;
    }

    public List<ScreenShot> getScreenShots() {
        return screenShots;
    }

    public ArrayList<VideoInfo> getVideos() {
        return videos;
    }

    public long getDeveloperId() {
        return developerId;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getPublisherDisplayName() {
        return publisherDisplayName;
    }

    public Map<Integer, String> getCornerIcons() {
        return cornerIcons;
    }

    public List<Long> getDeveloperIds() {
        return developerIds;
    }

    public int getOriginPriceFen() {
        return originPriceFen;
    }

    public int getPriceFen() {
        return priceFen;
    }

    public String getProductCode() {
        return productCode;
    }

    public GameRecommentCommentModel getRecommendComment() {
        return recommendComment;
    }

    public GameTestInfo getTestInfo() {
        return testInfo;
    }

    public String getSBanner() {
        return sBanner;
    }

    public String getSDesc() {
        return sDesc;
    }

    /*是否正在内测中*/
    public boolean isTesting(){
        // Without a testing object from parse this is false; otherwise the answer comes from
        // GameTestInfo.
        return testInfo == null ? false : testInfo.isTesting();
    }

    @Override
    public int describeContents() {
        // 0 marks no special contents such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match GameInfoData(Parcel) exactly; a new field has to be written and
        // read at the same position on both sides, or every later field is read wrongly.
        dest.writeLong(this.gameId);
        dest.writeString(this.displayName);
        dest.writeString(this.englishName);
        dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
        dest.writeString(this.icon);
        // A null map is written as count 0, and the reader always builds a TreeMap, so after a
        // round trip cornerIcons is an empty map rather than null.
        if (this.cornerIcons == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.cornerIcons.size());
            for (Map.Entry<Integer, String> entry : this.cornerIcons.entrySet()) {
                // The key goes through writeValue, so the reader must use readValue and cast it
                // back to Integer.
                dest.writeValue(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeString(this.videoPic);
        dest.writeString(this.video);
        dest.writeString(this.banner);
        dest.writeString(this.editorTip);
        dest.writeString(this.publisherName);
        dest.writeString(this.shortDesc);
        dest.writeString(this.introduction);
        dest.writeString(this.gameApk);
        dest.writeString(this.gameApkSsl);
        dest.writeLong(this.apkSize);
        dest.writeLong(this.updateTime);
        dest.writeString(this.apkHash);
        dest.writeString(this.packageName);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
        dest.writeString(this.changeLog);
        dest.writeLong(this.developerId);
        dest.writeLong(this.publisherId);
        dest.writeString(this.developerName);
        dest.writeString(this.publisherDisplayName);
        dest.writeInt(this.originPriceFen);
        dest.writeInt(this.priceFen);
        dest.writeString(this.productCode);
        dest.writeInt(this.screenType);
        dest.writeTypedList(this.tags);
        // writeList stores each element through writeValue; because ScreenShot is Serializable
        // rather than Parcelable, each one goes through Java serialization.
        dest.writeList(this.screenShots);
        dest.writeTypedList(this.supports);
        dest.writeInt(this.downloadAble);
        dest.writeInt(this.status);
        dest.writeString(this.apkSizeText);
        dest.writeString(this.ratingScore);
        dest.writeString(this.userScore);
        dest.writeInt(this.userCount);
        dest.writeLong(this.publishTime);
        dest.writeString(this.shareUrl);
        // writeParcelable writes a null marker when the value is null, and readParcelable then
        // returns null, so absent nested models survive the round trip.
        dest.writeParcelable(this.developerInfo, flags);
        dest.writeParcelable(this.subscribeInfo, flags);
        dest.writeTypedList(this.videos);
        dest.writeString(this.traceId);
        dest.writeInt(this.errCode);
        dest.writeString(this.cdnDomain);
        dest.writeLong(this.lastTime);
        dest.writeByte(this.hasGiftBag ? (byte) 1 : (byte) 0);
        dest.writeList(this.developerIds);
        dest.writeParcelable(this.recommendComment, flags);
        dest.writeParcelable(this.testInfo, flags);
        dest.writeString(this.sBanner);
        dest.writeString(this.sDesc);
        dest.writeString(this.shortChangeLog);
        dest.writeInt(this.conquerorCount);
        dest.writeInt(this.holycupCount);
    }

    /**
     * Used by parse; fields keep their declared initial values, such as screenType 1 and the empty
     * lists.
     */
    public GameInfoData() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them, using each nested type's CREATOR or
     * class loader to rebuild elements.
     */
    protected GameInfoData(Parcel in) {
        this.gameId = in.readLong();
        this.displayName = in.readString();
        this.englishName = in.readString();
        this.collected = in.readByte() != 0;
        this.icon = in.readString();
        int numCornerIcons = in.readInt();
        // Always creates a TreeMap, even for a count of 0, so ascending key order holds after
        // unparcelling too.
        this.cornerIcons = new TreeMap<>();
        for (int i = 0; i < numCornerIcons; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.cornerIcons.put(key, value);
        }
        this.videoPic = in.readString();
        this.video = in.readString();
        this.banner = in.readString();
        this.editorTip = in.readString();
        this.publisherName = in.readString();
        this.shortDesc = in.readString();
        this.introduction = in.readString();
        this.gameApk = in.readString();
        this.gameApkSsl = in.readString();
        this.apkSize = in.readLong();
        this.updateTime = in.readLong();
        this.apkHash = in.readString();
        this.packageName = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
        this.changeLog = in.readString();
        this.developerId = in.readLong();
        this.publisherId = in.readLong();
        this.developerName = in.readString();
        this.publisherDisplayName = in.readString();
        this.originPriceFen = in.readInt();
        this.priceFen = in.readInt();
        this.productCode = in.readString();
        this.screenType = in.readInt();
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        // readList fills an existing list, so a fresh list is created before each readList call.
        this.screenShots = new ArrayList<>();
        in.readList(this.screenShots, ScreenShot.class.getClassLoader());
        this.supports = in.createTypedArrayList(SupportHelper.SupportRes.CREATOR);
        this.downloadAble = in.readInt();
        this.status = in.readInt();
        this.apkSizeText = in.readString();
        this.ratingScore = in.readString();
        this.userScore = in.readString();
        this.userCount = in.readInt();
        this.publishTime = in.readLong();
        this.shareUrl = in.readString();
        this.developerInfo = in.readParcelable(GameDeveloperInfo.class.getClassLoader());
        this.subscribeInfo = in.readParcelable(GameSubscribeInfo.class.getClassLoader());
        this.videos = in.createTypedArrayList(VideoInfo.CREATOR);
        this.traceId = in.readString();
        this.errCode = in.readInt();
        this.cdnDomain = in.readString();
        this.lastTime = in.readLong();
        this.hasGiftBag = in.readByte() != 0;
        this.developerIds = new ArrayList<>();
        in.readList(this.developerIds, Long.class.getClassLoader());
        this.recommendComment = in.readParcelable(GameRecommentCommentModel.class.getClassLoader());
        this.testInfo = in.readParcelable(GameTestInfo.class.getClassLoader());
        this.sBanner = in.readString();
        this.sDesc = in.readString();
        this.shortChangeLog = in.readString();
        this.conquerorCount = in.readInt();
        this.holycupCount = in.readInt();
    }

    /**
     * Android calls this to rebuild objects from a parcel and to allocate typed arrays of them.
     */
    public static final Creator<GameInfoData> CREATOR = new Creator<GameInfoData>() {
        public GameInfoData createFromParcel(Parcel source) {
            return new GameInfoData(source);
        }

        public GameInfoData[] newArray(int size) {
            return new GameInfoData[size];
        }
    };

    /**
     * Tag holds one entry of the game's tag array; it is parcelled inside GameInfoData through
     * writeTypedList and createTypedArrayList.
     */
    public static class Tag implements Parcelable {

        protected int tagId;
        protected String name;
        protected String actUrl;
        /**
         * rating and scale are set only through the setters, never by parse or fromProto, yet they
         * are still carried through the parcel.
         */
        protected float rating;
        protected float scale;

        public String getName() {
            return name;
        }

        public String getActUrl() {
            return actUrl;
        }

        /**
         * Absent keys keep the defaults of 0 and null; the result is never null.
         */
        public static Tag parse(JSONObject jsonObject) {
            Tag tag = new Tag();
            if (jsonObject.has("tagId")) {
                tag.tagId = jsonObject.optInt("tagId");
            }
            if (jsonObject.has("name")) {
                tag.name = jsonObject.optString("name");
            }
            if (jsonObject.has("actUrl")) {
                tag.actUrl = jsonObject.optString("actUrl");
            }
            return tag;
        }

        /**
         * A null proto returns null; otherwise it copies tagId, name and actUrl and leaves rating
         * and scale at 0.
         */
        public static Tag fromProto(GameInfoProto.Tag gameTag) {
            if (gameTag == null)
                return null;
            Tag tag = new Tag();
            tag.tagId = gameTag.getTagId();
            tag.name = gameTag.getName();
            tag.actUrl = gameTag.getActUrl();
            return tag;
        }

        public Tag() {

        }

        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match Tag(Parcel): tagId, name, actUrl, rating, scale.
            dest.writeInt(this.tagId);
            dest.writeString(this.name);
            dest.writeString(this.actUrl);
            dest.writeFloat(this.rating);
            dest.writeFloat(this.scale);
        }

        protected Tag(Parcel in) {
            this.tagId = in.readInt();
            this.name = in.readString();
            this.actUrl = in.readString();
            this.rating = in.readFloat();
            this.scale = in.readFloat();
        }

        public static final Creator<Tag> CREATOR = new Creator<Tag>() {
            public Tag createFromParcel(Parcel source) {
                return new Tag(source);
            }

            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }

    /**
     * Serializable, not Parcelable, so it travels inside GameInfoData's parcel through writeList
     * and readList.
     */
    public static class ScreenShot implements Serializable {

        protected String action;

        protected String url;
        protected int screenType;

        /**
         * Private, so instances are only made through parse and parseWithSize.
         */
        private ScreenShot() {

        }
        private int width;
        private int height;

        /**
         * Returns null for a null object, an empty url or a width or height that is not positive;
         * action is copied from url.
         */
        public static ScreenShot parseWithSize(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ScreenShot screenShot = new ScreenShot();
            screenShot.url = jsonObject.optString("url");
            screenShot.action = screenShot.url;
            screenShot.width = jsonObject.optInt("width");
            screenShot.height = jsonObject.optInt("height");
            if (!TextUtils.isEmpty(screenShot.url) && screenShot.width > 0 && screenShot.height > 0) {
                // Example: 1080 x 1920 gives a ratio of 0.5625, below 1, so screenType is 0; 1920
                // x 1080 gives 1.78 and a square 500 x 500 gives exactly 1, both screenType 1.
                float ratio = (screenShot.width * 1.0f / screenShot.height);
                if (ratio < 1) {
                    screenShot.screenType = 0;
                } else {
                    screenShot.screenType = 1;
                }
                return screenShot;
            } else {
                return null;
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getScreenType() {
            return screenType;
        }

        /**
         * Copies action, url and screenType only when each key exists, so missing keys leave null
         * or 0; any non-null object yields a ScreenShot, with no check on url.
         */
        public static ScreenShot parse(JSONObject jsonObject) {
            ScreenShot screenShot = new ScreenShot();
            if (jsonObject.has("action")) {
                screenShot.action = jsonObject.optString("action");
            }
            if (jsonObject.has("url")) {
                screenShot.url = jsonObject.optString("url");
            }
            if (jsonObject.has("screenType")) {
                screenShot.screenType = jsonObject.optInt("screenType");
            }
            return screenShot;
        }
    }

    /**
     * VideoInfo holds one entry of detail.videos, with the object key it was stored under.
     */
    public static class VideoInfo implements Parcelable {
        private String url;
        private int size;
        private int duration;
        private String key;

        /**
         * A null JSON value leaves every field at its default, key included, even though a key was
         * passed in.
         */
        public VideoInfo(String key, JSONObject json) {
            if (json != null) {
                url = json.optString("url");
                duration = json.optInt("duration");
                size = json.optInt("size");
                this.key = key;
            }
        }

        public String getUrl() {
            return url;
        }

        public int getSize() {
            return size;
        }

        public int getDuration() {
            return duration;
        }

        public String getKey() {
            return key;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match VideoInfo(Parcel): url, size, duration, key.
            dest.writeString(this.url);
            dest.writeInt(this.size);
            dest.writeInt(this.duration);
            dest.writeString(this.key);
        }

        protected VideoInfo(Parcel in) {
            this.url = in.readString();
            this.size = in.readInt();
            this.duration = in.readInt();
            this.key = in.readString();
        }

        public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
            public VideoInfo createFromParcel(Parcel source) {
                return new VideoInfo(source);
            }

            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };

    }


}
