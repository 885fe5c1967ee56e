/*
 * Display model for one favorite row, built from a server collect record by fromCollect. For data
 * type 7 it parses the record's bytes as a GameInfo message and reads its JSON text through
 * GameInfoData. It then copies the id, banner thumbnail URL, name, scores, tag names and collect
 * time. Other data types give an item with default field values, and any parse failure gives null,
 * which the presenter drops.
 */
package com.evteria.knights.ui.favorite.model;

import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.CollectProto;
import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.ImageUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收藏 条目
 */
public class FavoriteItem {
    /**
     * 用户评分
     */
    private String userScore;
    /**
     * 副标题
     */
    private String subtitle;
    /**
     * 游戏类别
     */
    private List<String> tags;
    /**
     * 收藏时间
     */
    private long collectTime;

    private String gameName;
    private long gameId;

    /**
     * Set only inside fromCollect; there is no setter.
     */
    private String bannerUrl;

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }


    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

   /**
    * Returns null for a null collect, for bytes that are not a valid GameInfo message, when
    * GameInfoData.parse returns null, or when anything in the JSON step throws. That catch only
    * prints the stack trace and falls through to the final return null.
    */
   public static FavoriteItem fromCollect(CollectProto.Collect collect){
       if(collect != null){
            FavoriteItem favoriteItem = new FavoriteItem();
            int collectType = collect.getDataType();
            try {
                if (collectType == 7) {
                    GameInfoProto.GameInfo game = GameInfoProto.GameInfo.parseFrom(collect.getCollectData());
                    JSONObject jsonObject = null;
                    GameInfoData gameInfo = null;
                    try {
                        jsonObject = new JSONObject(game.getJsonData());
                        gameInfo = GameInfoData.parse(jsonObject);
                        if(gameInfo == null){
                            return null;
                        }

                        favoriteItem.setGameId(gameInfo.getGameId());
                        favoriteItem.bannerUrl = ImageUrlBuilder.buildThumbnailUrlBySize(6, gameInfo.getBanner());
                        favoriteItem.setGameName(gameInfo.getDisplayName());
                        favoriteItem.setUserScore(gameInfo.getUserScore());
                        // The subtitle field receives the game's rating score, while userScore
                        // receives the user score.
                        favoriteItem.setSubtitle(gameInfo.getRatingScore());
                        List<GameInfoData.Tag> tagList = gameInfo.getTags();
                        // Without a tag list, tags stays null rather than empty. Names are copied
                        // in the order the list gives them.
                        if(tagList != null){
                            List<String> tagItem = new ArrayList<>(tagList.size());
                            for(int index = 0; index < tagList.size(); index++){
                                tagItem.add(tagList.get(index).getName());
                            }
                            favoriteItem.setTags(tagItem);
                        }
                        favoriteItem.setCollectTime(collect.getCollectTime());
                       return favoriteItem;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Records of other types return here with id 0, null name and null tags.
                    return favoriteItem;
                }
            }catch (InvalidProtocolBufferException e){
                e.printStackTrace();
            }
       }
       return null;
   }

}
