/*
 * Loads one page of viewpoints over the base loader's request cycle. onBeforeRequest builds a
 * GetViewpointListReq from the current fields, and parseBytes decodes the reply. toResult then
 * passes it through convertResponse and buildResult, which flatten each viewpoint into four
 * display rows. Two modes share the class: listType 0 asks for one game's comments by score and
 * sort type, and listType 1 asks for one activity's comments. Caching is turned off, so every load
 * goes to the request.
 */
package com.evteria.knights.ui.allcomment.loader;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.loader.MilinkLoader;
import com.evteria.knights.loader.ResultListener;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.allcomment.item.ContentItem;
import com.evteria.knights.ui.allcomment.item.EmptyItem;
import com.evteria.knights.ui.allcomment.item.ItemBase;
import com.evteria.knights.ui.allcomment.item.ReplyItem;
import com.evteria.knights.ui.allcomment.item.UserItem;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewpointListLoader extends MilinkLoader {
    private String title;
    private int score;
    private int listType;//0-游戏评论列表；1-活动评论列表
    private int sortType;
    private long gameId;
    private int actId;

    /**
     * Activity mode: sets listType to 1 and gives the base loader a null ResultListener.
     */
    public ViewpointListLoader(Context context, int actId) {
        super(context, null);
        command = "knights.viewpoint.getViewpointList";
        listType = 1;
        this.actId = actId;
    }

    /**
     * listType 0: the comments of one game with the given score and sort type.
     */
    public ViewpointListLoader(Context context, ResultListener listener, long gameId, int score, int sortType) {
        // listType is not assigned here, so it keeps its default 0 and onBeforeRequest takes the
        // game branch.
        super(context, listener);
        command = "knights.viewpoint.getViewpointList";
        this.gameId = gameId;
        this.score = score;
        this.sortType = sortType;
    }

    /**
     * The name set here is passed as extra to every ContentItem and ReplyItem built afterwards;
     * pages converted before the call keep the old value.
     */
    public void setDisplayName(String title) {
        this.title = title;
    }

    /**
     * Takes effect on the next request, and only in game mode, since the activity branch sends a
     * fixed sort type.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public void onBeforeRequest() {
        // Rebuilt before each request from the current fields, so changes to page or sortType show
        // up on the next fetch.
        ViewpointProto.GetViewpointListReq.Builder builder = ViewpointProto.GetViewpointListReq.newBuilder();
        builder.setUuid(AccountManager2.getInstance().getUuid());
        // Each page asks for 10 viewpoints; page is the base loader's field.
        builder.setPageSize(10);
        builder.setPage(page);
        if (listType == 0) {
            // Game mode sends the game id twice, as gameId and as relObjId.
            builder.setGameId(gameId);
            builder.setScore(score);
            builder.setSortType(sortType);
            builder.setListType(1);
            builder.setRelObjId(gameId);
            builder.setRelObjType(1);
        } else {
            // Activity mode sends only the activity id plus fixed list, data and sort type values;
            // the gameId, score and sortType fields are ignored.
            builder.setActId(actId);
            builder.setNeedActivityInfo(false);
            builder.setListType(3);
            builder.setDataType(8);
            builder.setSortType(3);
        }
        request = builder.build();
    }

    @Override
    protected Message parseBytes(byte[] bytes) {
        // A malformed payload returns null instead of throwing, and convertResponse then turns it
        // into a null result.
        try {
            return ViewpointProto.GetViewpointListRsp.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    protected LoadResult toResult(Message protoMessage) {
        return convertResponse(protoMessage);
    }

    /**
     * Null input gives a null result. Otherwise the message is cast to GetViewpointListRsp, so
     * only that response type may reach here.
     */
    protected ViewpointListResult convertResponse(Message data) {
        if (data == null) {
            return null;
        }
        return buildResult((ViewpointProto.GetViewpointListRsp) data);
    }

    private ViewpointListResult buildResult(ViewpointProto.GetViewpointListRsp protoRes) {
        ViewpointListResult result = new ViewpointListResult();

        // The total is stored as the server sends it, whatever number of rows this page produces.
        result.setTotalCount(protoRes.getTotalRecordCnt());

        List<ViewpointInfoProto.ViewpointInfo> viewpointInfos = protoRes.getViewpointsList();
        ArrayList<ItemBase> list = new ArrayList<>();
        // A missing or empty viewpoint list still yields a result, holding an empty row list that
        // isEmpty reports as empty.
        if (!AppUtils.isListEmpty(viewpointInfos)) {
            for (ViewpointInfoProto.ViewpointInfo info : viewpointInfos) {
                // Viewpoints the converter returns as null are skipped; each kept one adds exactly
                // four rows, so a full page of 10 valid viewpoints gives 40 rows.
                ViewpointInfo viewpointInfo = ViewpointInfo.fromViewpointProto(info);
                if (viewpointInfo != null) {
                    ArrayList<ItemBase> items = buildItems(viewpointInfo);
                    if (!AppUtils.isListEmpty(items)) {
                        list.addAll(items);
                    }
                }
            }
        }
        result.setData(list);
        return result;
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Rows are built in display order: user header, content, replies, then a spacer.
     */
    private ArrayList<ItemBase> buildItems(ViewpointInfo data) {
        ArrayList<ItemBase> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        UserItem userItem = new UserItem(data);
        items.add(userItem);

        ContentItem contentItem = new ContentItem(data);
        // title is still null here if setDisplayName was never called.
        contentItem.setExtra(title);
        items.add(contentItem);

        ReplyItem replyItem = new ReplyItem(data);
        replyItem.setExtra(title);
        items.add(replyItem);

        // Height and color are read from resources for every viewpoint, so all spacers carry equal
        // values, and that lets CommentEmptyItem skip its re-layout.
        int emptyHeight = KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_20);
        int background = KnightsApp.getAppContext().getResources().getColor(R.color.color_22242c);
        items.add(new EmptyItem(emptyHeight, background));

        return items;
    }

    /**
     * With caching off, loadCache falls back to getEmptyResult, which returns null in this class.
     */
    @Override
    protected boolean useCache() {
        return false;
    }

    @Override
    protected LoadResult loadCache() {
        return getEmptyResult();
    }

    protected ViewpointListResult getEmptyResult() {
        return null;
    }
}
