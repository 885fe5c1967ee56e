/*
 * Shows purchase records in a list built on BaseListAdapter. Each row inflates purchase_game_item,
 * whose root view is itself the PurchaseItemHolder. bindItemView gives that holder the BuyGameInfo
 * and the shared BuyGameCallback on every bind.
 */
package com.evteria.knights.ui.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.payment.data.BuyGameInfo;
import com.evteria.knights.ui.download.callback.BuyGameCallback;
import com.evteria.knights.ui.download.holder.PurchaseItemHolder;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class PurchaseListAdapter extends BaseListAdapter<BuyGameInfo> {

    private LayoutInflater inflater;
    private BuyGameCallback listener;

    public PurchaseListAdapter(Context context, BuyGameCallback listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.purchase_game_item, parent, false);
    }

    @Override
    public void bindItemView(View view, int position, BuyGameInfo item) {
        // Binding is skipped when the inflated root is not a PurchaseItemHolder.
        if(view instanceof PurchaseItemHolder){
            ((PurchaseItemHolder) view).bindInfo(item);
            ((PurchaseItemHolder) view).setListener(listener);
        }
    }

    @Override
    public void clear(){
        // Only empties the data list; no change is reported to the view here.
        if(dataList!=null){
            dataList.clear();
        }
    }
}
