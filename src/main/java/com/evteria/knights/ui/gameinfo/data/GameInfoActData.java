/*
 * Builds the game detail data from a GameInfoData in fromGameInfo. It copies and normalizes the
 * source fields, builds the screenshot preview holders, and picks fallbacks for the video cover
 * and the thumbnail. The result travels between components as a Parcelable, so the Parcel
 * constructor and writeToParcel must read and write the same fields in the same order. Small
 * getters turn stored raw values into answers: type and deviceType into flags, the first video
 * into URL, size and duration text, and the corner icon map into one URL for a requested size.
 */
package com.evteria.knights.ui.gameinfo.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.ui.gameinfo.holderdata.AllCommentsHintData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.FlagData;
import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.IntroItemHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.PreviewHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.PrizeItemHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.TitleItemHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.UpItemHolderData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInfoActData implements Parcelable {

    /**
     * Copied from the source status. The value 0 counts as the normal type and 3 as the special
     * type.
     */
    protected int type;
    /**
     * Copied from the source's download flag. Only the value 1 counts as phone.
     */
    protected int deviceType;
    protected String shareUrl;
    protected String shortDesc;
    protected String introduction;
    /**
     * getCornerIcon compares these keys against the requested size. The map is non-null whenever
     * the instance comes from fromGameInfo or from the Parcel constructor.
     */
    protected Map<Integer, String> cornerIcons;
    private long gameId;
    private String videoCoverUrl;
    private long developerId;
    private String name;
    private String subtitle;
    private String versionName;
    private TitleItemHolderData titleItem;
    private IntroItemHolderData introItem;
    private PrizeItemHolderData prizeItem;
    private UpItemHolderData upItem;
    private String gameApk;
    private String gameApkSsl;
    private String apkHash;
    private String editorTip;
    private String iconUrl;
    private int versionCode;
    /**
     * Starts as an empty list, and setGiftCodes ignores null, so the field stays non-null, also
     * across parceling.
     */
    private List<GiftCodeHolderData> giftCodes = new ArrayList<>();
    private List<AllCommentsHintData> extraItems = new ArrayList<>();
    /**
     * Filled only in fromGameInfo. getPreviewItems wraps it behind a marker item.
     */
    private List<PreviewHolderData> previews = new ArrayList<>();
    private List<GameInfoData.VideoInfo> extraVideos;
    /**
     * Only the first entry feeds the getFirstVideo* getters.
     */
    private ArrayList<GameInfoData.VideoInfo> videos;
    private GameTestInfo testInfo;
    private boolean collected;
    private boolean subscribed;
    private long apkSize;
    private String coverUrl;
    private String thumbnail;
    private GameDeveloperInfo developerInfo;
    private List<Long> developerIds = null;
    private int minAge;
    private int maxAge;
    private String privacyText;
    private boolean giftBag;
    private boolean hasFooter = false;

    public GameInfoActData() {
    }

    /**
     * Mirrors writeToParcel field for field. Each boolean travels as one byte, and any nonzero
     * byte means true.
     */
    protected GameInfoActData(Parcel in) {
        gameId = in.readLong();
        name = in.readString();
        iconUrl = in.readString();
        coverUrl = in.readString();
        videoCoverUrl = in.readString();
        videos = in.createTypedArrayList(GameInfoData.VideoInfo.CREATOR);
        subtitle = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        gameApk = in.readString();
        gameApkSsl = in.readString();
        apkSize = in.readLong();
        apkHash = in.readString();
        thumbnail = in.readString();
        editorTip = in.readString();
        testInfo = in.readParcelable(GameTestInfo.class.getClassLoader());
        subscribed = in.readByte() != 0;
        extraVideos = in.createTypedArrayList(GameInfoData.VideoInfo.CREATOR);
        collected = in.readByte() != 0;
        giftBag = in.readByte() != 0;
        // cornerIcons arrives as a count followed by that many key/value pairs, and is rebuilt as a
        // HashMap.
        int size = in.readInt();
        cornerIcons = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // Keys were written with writeValue, so readValue brings them back as Integer. The map
            // is rebuilt as a HashMap, so afterwards getCornerIcon scans keys in HashMap order,
            // not in the source map's order.
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            cornerIcons.put(key, value);
        }
        shortDesc = in.readString();
        introduction = in.readString();
        type = in.readInt();
        deviceType = in.readInt();
        shareUrl = in.readString();
        titleItem = in.readParcelable(TitleItemHolderData.class.getClassLoader());
        introItem = in.readParcelable(IntroItemHolderData.class.getClassLoader());
        prizeItem = in.readParcelable(PrizeItemHolderData.class.getClassLoader());
        upItem = in.readParcelable(UpItemHolderData.class.getClassLoader());
        giftCodes = in.createTypedArrayList(GiftCodeHolderData.CREATOR);
        // readList fills a fresh list, so extraItems and developerIds are non-null after
        // unparceling, even if they were null when written.
        extraItems = new ArrayList<>();
        in.readList(extraItems, AllCommentsHintData.class.getClassLoader());
        previews = in.createTypedArrayList(PreviewHolderData.CREATOR);
        developerInfo = in.readParcelable(GameDeveloperInfo.class.getClassLoader());
        developerId = in.readLong();
        developerIds = new ArrayList<>();
        in.readList(developerIds, Long.class.getClassLoader());
        minAge = in.readInt();
        maxAge = in.readInt();
        privacyText = in.readString();
        hasFooter = in.readByte() != 0;
    }

    /**
     * type holds the source status copied in fromGameInfo.
     */
    public boolean isSpecialType() {
        return type == 3;
    }

    public boolean isNormalType() {
        return type == 0;
    }

    /**
     * Any deviceType other than 1 counts as not phone, including the default 0 of an instance
     * built with the empty constructor.
     */
    public boolean isNotPhone() {
        return deviceType != 1;
    }

    public boolean hasGiftBag() {
        return giftBag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Always true for the special type, whatever the holders are. Otherwise true only when all
     * four holders are null, for example when each holder factory in fromGameInfo returned null.
     */
    public boolean isEmptyInfo() {
        return isSpecialType() || (titleItem == null && introItem == null && prizeItem == null && upItem == null);
    }

    public TitleItemHolderData getTitleItem() {
        return titleItem;
    }

    public IntroItemHolderData getIntroItem() {
        return introItem;
    }

    public PrizeItemHolderData getPrizeItem() {
        return prizeItem;
    }

    /**
     * Builds a new list on each call: a FlagData(false) marker followed by every preview, or an
     * empty list when there are no previews. Adding to or removing from the returned list does not
     * change previews.
     */
    public List<BaseHolderData> getPreviewItems() {
        List<BaseHolderData> list = new ArrayList<>();
        if (!previews.isEmpty()) {
            list.add(new FlagData(false));
            list.addAll(previews);
        }
        return list;
    }

    public long getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getGameApk() {
        return gameApk;
    }

    public String getGameApkSsl() {
        return gameApkSsl;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getApkHash() {
        return apkHash;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getEditorTip() {
        return editorTip;
    }

    public GameTestInfo getTestInfo() {
        return testInfo;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Each getFirstVideo* getter returns null when videos is null or empty, and otherwise reads
     * only element 0.
     */
    public String getFirstVideoUrl() {
        return (videos != null && !videos.isEmpty()) ? videos.get(0).getUrl() : null;
    }

    public String getFirstVideoSize() {
        return (videos != null && !videos.isEmpty()) ? TextFormatter.formatFileSize(videos.get(0).getSize()) : null;
    }

    public GameDeveloperInfo getDeveloperInfo() {
        return developerInfo;
    }

    /**
     * The duration is multiplied by 1000 and cast to long before formatClock. For example, a
     * duration of 90 passes 90000.
     */
    public String getFirstVideoDuration() {
        return (videos != null && !videos.isEmpty())
                ? TextFormatter.formatClock((long) (videos.get(0).getDuration() * 1000)) : null;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public long getDeveloperId() {
        return developerId;
    }

    public List<GiftCodeHolderData> getGiftCodes() {
        return giftCodes;
    }

    /**
     * A null argument is ignored, so the field never becomes null through this setter.
     */
    public void setGiftCodes(List<GiftCodeHolderData> giftCodes) {
        if (giftCodes != null) {
            this.giftCodes = giftCodes;
        }
    }

    /**
     * Walks keys in the map's iteration order and stops at the first key not below bestSize. If no
     * key qualifies, the last value visited is used. Example: keys visited as 1, 3, 5 give the value
     * of 5 for bestSize 4, and also for bestSize 9. An empty result returns null.
     */
    public String getCornerIcon(int bestSize) {
        if (cornerIcons != null && !cornerIcons.isEmpty()) {
            String res = null;
            for (Integer key : cornerIcons.keySet()) {
                res = cornerIcons.get(key);
                if (key >= bestSize) {
                    break;
                }
            }
            // An empty value at the chosen key also returns null, never the empty value itself.
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }
        return null;
    }

    public List<Long> getDeveloperIds() {
        return developerIds;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public String getPrivacyText() {
        return privacyText;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Returns null for data that fails GameInfoData.isValid. Otherwise videos, extraVideos and
     * cornerIcons are never null on the result.
     */
    public static GameInfoActData fromGameInfo(GameInfoData data) {
        if (!GameInfoData.isValid(data)) {
            return null;
        }
        GameInfoActData act = new GameInfoActData();
        act.gameId = data.getGameId();
        act.name = data.getDisplayName();
        act.iconUrl = data.getEnglishName();
        act.coverUrl = data.getBanner();
        // ImageUrlBuilder turns the video picture into a thumbnail URL. Without a picture the
        // cover is left empty, so the preview fallback further down can fill it.
        if (!TextUtils.isEmpty(data.getVideoPic())) {
            act.videoCoverUrl = ImageUrlBuilder.buildThumbnailUrlBySize(8, data.getVideoPic());
        } else {
            act.videoCoverUrl = "";
        }
        act.videos = data.getVideos();
        // A null source list becomes an empty list, so the getFirstVideo* getters and
        // writeTypedList always see a list.
        if (act.videos == null) {
            act.videos = new ArrayList<>();
        }
        act.subtitle = data.getPackageName();
        act.versionCode = data.getVersionCode();
        act.versionName = data.getVersionName();
        // gameApk and gameApkSsl are set only for a non-zero status. Status 0, the normal type,
        // leaves both null.
        if (data.getStatus() != 0) {
            act.gameApk = data.getGameApk();
            act.gameApkSsl = data.getGameApkSsl();
        }
        act.apkSize = data.getApkSize();
        act.apkHash = data.getApkHash();
        // The corner icon for size 220 is the preferred thumbnail. The plain icon is used only
        // when that lookup gives nothing.
        act.thumbnail = data.getCornerIcon(220);
        act.editorTip = data.getEditorTip();
        if (TextUtils.isEmpty(act.thumbnail)) {
            act.thumbnail = data.getIcon();
        }
        act.testInfo = data.getTestInfo();
        act.subscribed = data.isSubscribed();
        act.collected = data.isCollected();
        act.type = data.getStatus();
        act.deviceType = data.getDownloadAble();
        act.titleItem = TitleItemHolderData.fromGameInfo(data);
        act.introItem = IntroItemHolderData.fromGameInfo(data);
        act.prizeItem = PrizeItemHolderData.fromGameInfo(data);
        act.upItem = UpItemHolderData.fromGameInfo(data);
        // extraVideos takes the up item's videos when that holder exists. Otherwise it falls back
        // to an empty list, so writeTypedList always gets a list.
        if (act.upItem != null) {
            act.extraVideos = act.upItem.getVideos();
        }
        if (act.extraVideos == null) {
            act.extraVideos = new ArrayList<>();
        }
        act.giftBag = data.hasGiftBag();
        act.shareUrl = data.getShareUrl();
        // A null corner icon map becomes an empty map, because writeToParcel writes the map's size
        // first.
        act.cornerIcons = data.getCornerIcons();
        if (act.cornerIcons == null) {
            act.cornerIcons = new HashMap<>();
        }
        act.developerId = data.getDeveloperId();
        act.shortDesc = data.getShortDesc();
        act.introduction = data.getIntroduction();
        // Copied only when the list is non-empty. Otherwise developerIds stays null.
        if (data.getDeveloperIds() != null && data.getDeveloperIds().size() > 0) {
            act.developerIds = new ArrayList<>();
            act.developerIds.addAll(data.getDeveloperIds());
        }
        // Screenshots become preview holders in one of two layouts, chosen by the screen type.
        List<GameInfoData.ScreenShot> previews = data.getScreenShots();
        if (!previews.isEmpty()) {
            // Screen type 1 makes one single-image holder per screenshot. Each holder's score is
            // its position from indexOf, which returns the first equal element.
            if (data.getScreenType() == 1) {
                for (GameInfoData.ScreenShot p : previews) {
                    PreviewHolderData pd = new PreviewHolderData(p.getUrl(), 1, false);
                    pd.setScore(previews.indexOf(p));
                    pd.setItems(previews);
                    act.previews.add(pd);
                }
            } else {
                // Any other screen type puts two screenshots in each holder, and an odd one left
                // over gets a single holder. With five screenshots this gives (0,1) with score 0
                // and count 1, (2,3) with score 2 and count 3, and 4 alone with score 4. Every
                // holder gets the full screenshot list through setItems.
                for (int i = 0; i < previews.size(); i += 2) {
                    if (i + 1 < previews.size()) {
                        PreviewHolderData pd = new PreviewHolderData(previews.get(i).getUrl(), previews.get(i + 1).getUrl(), 0, true);
                        pd.setScore(i);
                        pd.setCount(i + 1);
                        pd.setItems(previews);
                        act.previews.add(pd);
                    } else {
                        PreviewHolderData pd = new PreviewHolderData(previews.get(i).getUrl(), 0, false);
                        pd.setScore(i);
                        pd.setItems(previews);
                        act.previews.add(pd);
                    }
                }
            }
            // Without a video picture, videoCoverUrl takes the first preview's formatted content.
            if (TextUtils.isEmpty(act.videoCoverUrl) && !act.previews.isEmpty()) {
                act.videoCoverUrl = act.previews.get(0).getFormattedContent();
            }
        }
        act.developerInfo = data.getDeveloperInfo();
        act.minAge = data.getOriginPriceFen();
        act.maxAge = data.getPriceFen();
        act.privacyText = data.getProductCode();
        return act;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. developerIds may be null at
     * this point, and writeList accepts a null list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the parcel constructor. cornerIcons must be non-null here because
        // its size is written first. Instances from fromGameInfo or a parcel meet this.
        dest.writeLong(gameId);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(coverUrl);
        dest.writeString(videoCoverUrl);
        dest.writeTypedList(videos);
        dest.writeString(subtitle);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(gameApk);
        dest.writeString(gameApkSsl);
        dest.writeLong(apkSize);
        dest.writeString(apkHash);
        dest.writeString(thumbnail);
        dest.writeString(editorTip);
        dest.writeParcelable(testInfo, flags);
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeTypedList(extraVideos);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeByte((byte) (giftBag ? 1 : 0));
        dest.writeInt(cornerIcons.size());
        for (Map.Entry<Integer, String> entry : cornerIcons.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(shortDesc);
        dest.writeString(introduction);
        dest.writeInt(type);
        dest.writeInt(deviceType);
        dest.writeString(shareUrl);
        dest.writeParcelable(titleItem, flags);
        dest.writeParcelable(introItem, flags);
        dest.writeParcelable(prizeItem, flags);
        dest.writeParcelable(upItem, flags);
        dest.writeTypedList(giftCodes);
        dest.writeList(extraItems);
        dest.writeTypedList(previews);
        dest.writeParcelable(developerInfo, flags);
        dest.writeLong(developerId);
        dest.writeList(developerIds);
        dest.writeInt(minAge);
        dest.writeInt(maxAge);
        dest.writeString(privacyText);
        dest.writeByte((byte) (hasFooter ? 1 : 0));
    }

    /**
     * Android calls this to rebuild instances, using the Parcel constructor.
     */
    public static final Creator<GameInfoActData> CREATOR = new Creator<GameInfoActData>() {
        @Override
        public GameInfoActData createFromParcel(Parcel in) {
            return new GameInfoActData(in);
        }

        @Override
        public GameInfoActData[] newArray(int size) {
            return new GameInfoActData[size];
        }
    };
}
