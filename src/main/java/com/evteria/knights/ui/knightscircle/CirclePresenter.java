package com.evteria.knights.ui.knightscircle;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.ui.knightscircle.feed.AdItem;
import com.evteria.knights.ui.knightscircle.loader.CirclePageResult;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.util.AppUtils;

import java.util.List;

/**
 * Turns handler messages from KnightsCircleFragment into calls on the view. 1 starts first-video
 * autoplay, 6 hides the refresh tip, 7 carries page info, 152 a first or refreshed page, and 153 a
 * further page.
 */
public class CirclePresenter extends BaseContext {

    private KnightsCircleView view;

    public CirclePresenter(Context context, KnightsCircleView view) {
        super(context);
        this.view = view;
    }

    public void handleMessage(Message msg) {
        if (msg == null)
            return;

        switch (msg.what) {
            case 1:
                view.playFirstVideo();
                break;
            case 6:
                view.hideRefreshTip();
                break;
            case 7:
                if (msg.obj != null) {
                    CirclePageResult result = (CirclePageResult) msg.obj;
                    if (result.getAdItem() != null) {
                        AdItem adItem = result.getAdItem();
                        // The ad is shown only when both its action URL and picture URL are
                        // non-empty.
                        if (!TextUtils.isEmpty(adItem.getActUrl()) && !TextUtils.isEmpty(adItem.getPicUrl())) {
                            view.onAdLoaded(adItem);
                        }
                    }
                }
                break;
            case 152:
                // a fresh page replaces the list, then falls through to add its items
                view.clearItemsKeepAd();
                if (msg.arg1 > 0) {
                    view.showNewCommentCount(msg.arg1);
                }
                if (msg.arg2 == 1) {
                    view.loadInfo();
                }
            case 153:
                if (msg.obj != null) {
                    List<ViewpointItem> items = (List<ViewpointItem>) msg.obj;
                    if (!AppUtils.isListEmpty(items)) {
                        view.addItems(items.toArray(new ViewpointItem[0]));
                        // First-video autoplay is scheduled 500 ms later only for a first page that
                        // has items. Refreshed pages (arg2 of 0) and appended pages skip it.
                        if (msg.what == 152 && msg.arg2 == 1) {
                            Message message = Message.obtain();
                            message.what = 1;
                            view.sendMessageDelayed(message,500);
                        }
                    }
                }
                break;
        }
    }
}
