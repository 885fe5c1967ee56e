/*
 * Drives both developer-page lists. Each item's class picks a view type, the type picks a layout
 * and holder, and binding passes the item to that holder's bindData. Every holder but the empty
 * one gets the shared DeveloperCallback, so row clicks reach the activity. Contents are swapped
 * wholesale through setItems, followed by a full refresh.
 */
package com.evteria.knights.ui.developer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.data.DeveloperInfoData;
import com.evteria.knights.ui.developer.data.EmptyHolderData;
import com.evteria.knights.ui.developer.data.GameCardData;
import com.evteria.knights.ui.developer.data.IntroductionData;
import com.evteria.knights.ui.developer.data.MakersListData;
import com.evteria.knights.ui.developer.data.VideoGalleryData;
import com.evteria.knights.ui.developer.holder.BaseHolder;
import com.evteria.knights.ui.developer.holder.BlankHolder;
import com.evteria.knights.ui.developer.holder.DpDescItemHolder;
import com.evteria.knights.ui.developer.holder.DpEmptyItemHolder;
import com.evteria.knights.ui.developer.holder.DpExtendItemHolder;
import com.evteria.knights.ui.developer.holder.DpMakersItemHolder;
import com.evteria.knights.ui.developer.holder.DpNormalGameinfoItemHolder;
import com.evteria.knights.ui.developer.holder.DpPreviewSingleHolder;
import com.evteria.knights.ui.developer.holder.DpVideoGalleryItemHolder;
import com.evteria.knights.ui.developer.holder.DpVideoGameinfoItemHolder;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.DefaultFlagData;
import com.evteria.knights.ui.gameinfo.holderdata.PreviewHolderData;

import java.util.ArrayList;
import java.util.List;

public class DeveloperItemAdapter extends RecyclerView.Adapter<BaseHolder> {
    /**
     * The 100x codes are main-list rows and the 200x codes are picture-wall rows. The codes must
     * stay distinct because createHolder switches on them.
     */
    private final int typeEmpty = 1000;
    private final int typeExtendBtn = 1001;
    private final int typeDesc = 1002;
    private final int typeVideoGallery = 1003;
    private final int typeMakers = 1004;
    private final int typeVideoGameinfo = 1005;
    private final int typeNormalGameinfo = 1006;

    private final int typePicWallBtn = 2007;
    private final int typePreviewSingle = 2008;
    protected RecyclerView recyclerView;
    protected DeveloperCallback listener;

    /**
     * Starts empty so getItemCount returns 0 before the first setItems.
     */
    private List<BaseHolderData> items = new ArrayList<>();
    private LayoutInflater inflater;

    public DeveloperItemAdapter(Context context, RecyclerView recyclerView, DeveloperCallback listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The switch covers every code getItemViewType can return; any other viewType falls through
     * and returns null.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        switch (viewType) {
            case typeEmpty:
                View emptyView = inflater.inflate(R.layout.game_info_empty_item_dark, parent, false);
                // The empty row is the only holder built without the callback.
                holder = new DpEmptyItemHolder(emptyView, null);
                break;
            case typeExtendBtn:
                View extendBtnView = inflater.inflate(R.layout.dp_extend_btn_item, parent, false);
                holder = new DpExtendItemHolder(extendBtnView, listener);
                break;
            case typeDesc:
                View introductionView = inflater.inflate(R.layout.dp_desc_item, parent, false);
                holder = new DpDescItemHolder(introductionView, listener);
                break;
            case typeVideoGallery:
                View videoGalleryView = inflater.inflate(R.layout.dp_video_gallery_item, parent, false);
                holder = new DpVideoGalleryItemHolder(videoGalleryView, listener);
                break;
            case typeMakers:
                View makersView = inflater.inflate(R.layout.dp_makers_item, parent, false);
                holder = new DpMakersItemHolder(makersView, listener);
                break;
            case typeVideoGameinfo:
                View videoGameinfoView = inflater.inflate(R.layout.dp_video_gameinfo_item, parent, false);
                holder = new DpVideoGameinfoItemHolder(videoGameinfoView, listener);
                break;
            case typeNormalGameinfo:
                View normalGameinfoView = inflater.inflate(R.layout.dp_normal_gameinfo_item, parent, false);
                holder = new DpNormalGameinfoItemHolder(normalGameinfoView, listener);
                break;
            case typePicWallBtn:
                View picWallBtnView = inflater.inflate(R.layout.dp_extend_btn_pic_wall_item, parent, false);
                // The picture-wall button row, chosen for EmptyHolderData items, uses a
                // BlankHolder.
                holder = new BlankHolder(picWallBtnView, listener);
                break;
            case typePreviewSingle:
                View previewSingleView = inflater.inflate(R.layout.game_info_preview_landscape_single_item, parent, false);
                holder = new DpPreviewSingleHolder(previewSingleView, listener);
                break;
        }
        return holder;
    }

    /**
     * A null list is ignored and the previous rows stay. A non-null list is kept by reference, not
     * copied, so later changes the caller makes to it show up here.
     */
    public void setItems(List<BaseHolderData> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        // The holder is trusted to match the item's class, since both come from getItemViewType
        // for the same position.
        holder.bindData(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        BaseHolderData itemHolderData = items.get(position);
        return itemHolderData instanceof DefaultFlagData ?
                typeEmpty : itemHolderData instanceof DeveloperInfoData ? typeExtendBtn :
                itemHolderData instanceof IntroductionData ? typeDesc :
                        itemHolderData instanceof VideoGalleryData ? typeVideoGallery :
                                itemHolderData instanceof MakersListData ? typeMakers :
                                        itemHolderData instanceof GameCardData ? ((GameCardData) itemHolderData).hasVideo() ?
                                                typeVideoGameinfo : typeNormalGameinfo :
                                                itemHolderData instanceof EmptyHolderData ? typePicWallBtn :
                                                        itemHolderData instanceof PreviewHolderData? typePreviewSingle:
                                                            typeEmpty;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live backing list, so edits to it need a notify call to appear.
     */
    public List<BaseHolderData> getItems() {
        return items;
    }
}
