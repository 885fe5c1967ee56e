/*
 * Drives the game detail page's RecyclerView from a flat list of BaseHolderData. getItemViewType
 * maps each item's class, and for two classes also its state, to one of the int type constants.
 * createItemHolder inflates the matching layout and builds the holder, most of them wired to the
 * shared GameInfoView listener. bindViewHolder hands each holder its item, its position and the
 * total count, and setItems swaps the whole list and redraws it.
 */
package com.evteria.knights.ui.gameinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.holder.DurationRankItemHolder;
import com.evteria.knights.ui.gameinfo.holder.EmptyItemHolder;
import com.evteria.knights.ui.gameinfo.holder.EmptyItemHolder2;
import com.evteria.knights.ui.gameinfo.holder.ExtendBtnItemHolder;
import com.evteria.knights.ui.gameinfo.holder.GiftCodeItemHolder;
import com.evteria.knights.ui.gameinfo.holder.IntroItemHolder;
import com.evteria.knights.ui.gameinfo.holder.PreviewLandscapeSingleHolder;
import com.evteria.knights.ui.gameinfo.holder.PreviewPortraitDoubleHolder;
import com.evteria.knights.ui.gameinfo.holder.PreviewPortraitSingleHolder;
import com.evteria.knights.ui.gameinfo.holder.PrizeItemHolder;
import com.evteria.knights.ui.gameinfo.holder.TitleItemHolder;
import com.evteria.knights.ui.gameinfo.holder.UpItemHolder;
import com.evteria.knights.ui.gameinfo.holderdata.AllCommentsHintData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.DefaultFlagData;
import com.evteria.knights.ui.gameinfo.holderdata.FlagData;
import com.evteria.knights.ui.gameinfo.holderdata.GameDurationRankData;
import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.IntroItemHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.PreviewHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.PrizeItemHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.TitleItemHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.UpItemHolderData;

import java.util.ArrayList;
import java.util.List;

public class GameInfoAdapter extends RecyclerView.Adapter {
    /**
     * Row kinds use codes from 1000 up; getItemViewType returns these constants and
     * createItemHolder switches on the same constants, so the two must stay in step.
     */
    private final int emptyType = 1000;
    private final int extendBtnType = 1001;
    private final int titleType = 1002;
    private final int introType = 1003;
    private final int prizeType = 1004;
    private final int upType = 1005;
    /**
     * Has no row kind of its own: it is returned for collapsed comment hints and shares the
     * empty-comment layout with commentEmptyType.
     */
    private final int reservedType = 1006;
    private final int commentEmptyType = 1007;
    private final int durationRankType = 1008;
    private final int giftCodeType = 1009;

    /**
     * Preview rows form a separate group of codes from 2008, chosen by the preview's orientation
     * and selection state.
     */
    private final int previewLandscapeType = 2008;
    private final int previewPortraitSingleType = 2009;
    private final int previewPortraitDoubleType = 2010;

    protected RecyclerView recyclerView;
    protected GameInfoView listener;

    /**
     * Replaced wholesale by setItems; starts empty, so the count is zero before any data arrives.
     */
    private List<BaseHolderData> items = new ArrayList<>();

    private LayoutInflater inflater;

    public GameInfoAdapter(Context context, RecyclerView recyclerView, GameInfoView listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        // The inflater comes from the given context and is reused for every holder.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseItemHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseItemHolder gameInfoItemHolder = null;
        // Each code that getItemViewType can return has a case here; a code without one would
        // leave the holder null.
        switch (viewType) {

            case emptyType:
                View emptyView = inflater.inflate(R.layout.game_info_empty_item_dark, parent, false);
                gameInfoItemHolder = new EmptyItemHolder(emptyView, listener);
                break;
            case extendBtnType:
                View extendBtnView = inflater.inflate(R.layout.game_info_extend_btn_item_dark, parent, false);
                gameInfoItemHolder = new ExtendBtnItemHolder(extendBtnView, listener);
                break;
            case titleType:
                View titleView = inflater.inflate(R.layout.game_info_title_item_dark, parent, false);
                gameInfoItemHolder = new TitleItemHolder(titleView, listener);
                break;
            case introType:
                View introView = inflater.inflate(R.layout.game_info_intro_item_dark, parent, false);
                gameInfoItemHolder = new IntroItemHolder(introView, listener);
                break;
            case prizeType:
                View prizeView = inflater.inflate(R.layout.game_info_prize_item_dark, parent, false);
                // Prize rows, like empty-comment rows, are built without the listener.
                gameInfoItemHolder = new PrizeItemHolder(prizeView);
                break;
            case upType:
                View upView = inflater.inflate(R.layout.game_info_up_item_dark, parent, false);
                gameInfoItemHolder = new UpItemHolder(upView, listener);
                break;

            // Both codes inflate the same empty-comment layout and holder, so expanded and
            // collapsed hints render alike.
            case reservedType:
            case commentEmptyType:
                View emptyView2 = inflater.inflate(R.layout.game_info_comment_item_empty_dark, parent, false);
                gameInfoItemHolder = new EmptyItemHolder2(emptyView2);
                break;
            case durationRankType:
                View durationRankView = inflater.inflate(R.layout.game_info_duration_rank_item_dark, parent, false);
                gameInfoItemHolder = new DurationRankItemHolder(durationRankView, listener);
                break;
            case giftCodeType:
                View giftCodeView = inflater.inflate(R.layout.game_info_gift_code_item, parent, false);
                gameInfoItemHolder = new GiftCodeItemHolder(giftCodeView, listener);
                break;

            case previewLandscapeType:
                View previewLandScapeView = inflater.inflate(R.layout.game_info_preview_landscape_single_item, parent, false);
                gameInfoItemHolder = new PreviewLandscapeSingleHolder(previewLandScapeView, listener);
                break;
            case previewPortraitSingleType:
                View previewPortraitSingleView = inflater.inflate(R.layout.game_info_preview_portrait_single_item, parent, false);
                gameInfoItemHolder = new PreviewPortraitSingleHolder(previewPortraitSingleView, listener);
                break;
            case previewPortraitDoubleType:
                View previewPortraitDoubleView = inflater.inflate(R.layout.game_info_preview_portrait_double_item, parent, false);
                gameInfoItemHolder = new PreviewPortraitDoubleHolder(previewPortraitDoubleView, listener);
                break;
        }
        return gameInfoItemHolder;
    }


    public void setItems(List<BaseHolderData> items) {
        // Null is ignored; otherwise the given list is stored as is and the whole list is redrawn.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders from createItemHolder,
        // all of them BaseItemHolder types.
        bindViewHolder((BaseItemHolder) holder, position);
    }

    public void bindViewHolder(BaseItemHolder holder, int position) {
        // Each holder receives its item together with its position and the list size at bind time.
        holder.bindData(items.get(position), position, getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        BaseHolderData holderData = items.get(position);
        // Order matters: the first matching instanceof decides, so DefaultFlagData is tested
        // before FlagData and wins for any item that is both.
        if (holderData instanceof DefaultFlagData) {
            return emptyType;
        } else if (holderData instanceof FlagData) {
            return extendBtnType;
        } else if (holderData instanceof TitleItemHolderData) {
            return titleType;
        } else if (holderData instanceof IntroItemHolderData) {
            return introType;
        } else if (holderData instanceof PrizeItemHolderData) {
            return prizeType;
        } else if (holderData instanceof UpItemHolderData) {
            return upType;
        } else if (holderData instanceof AllCommentsHintData) {
            // An expanded hint maps to commentEmptyType and a collapsed one to reservedType; both
            // end up with the same layout.
            if (((AllCommentsHintData) holderData).getExpanded()) {
                return commentEmptyType;
            } else {
                return reservedType; //预留
            }
        } else if (holderData instanceof GameDurationRankData) {
            return durationRankType; //时长排行
        } else if (holderData instanceof GiftCodeHolderData) {
            return giftCodeType;
        } else if (holderData instanceof PreviewHolderData) {
            PreviewHolderData previewHolderData = (PreviewHolderData) holderData;
            // Type-one previews are landscape; otherwise an unselected preview gets the single
            // portrait layout and a selected one the double portrait layout. Example: isTypeOne
            // false and isSelected true give previewPortraitDoubleType.
            return previewHolderData.isTypeOne() ? previewLandscapeType :
                    !previewHolderData.isSelected() ? previewPortraitSingleType : previewPortraitDoubleType;
        } else {
            // Any unrecognised data class falls back to the empty row rather than failing.
            return emptyType;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
