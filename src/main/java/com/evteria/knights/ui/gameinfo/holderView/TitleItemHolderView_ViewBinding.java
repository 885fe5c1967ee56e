/*
 * Binds the fourteen child views of a title item layout onto the fields of a holder view, and
 * clears them again. The constructor looks up each view by resource id inside the given source
 * view and stores it in the matching target field. unbind sets every one of those fields to null,
 * then drops its own target reference. The constructor must run on the UI thread, and unbind may
 * run only once per binding.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class TitleItemHolderView_ViewBinding<T extends TitleItemHolderView> implements Unbinder {
    /**
     * Held until unbind; a null value marks the binding as already cleared.
     */
    protected T target;

    @UiThread
    public TitleItemHolderView_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing from source or its view is not of the
        // given class, so the layout and these field types must stay in step; the quoted string
        // names the field in that failure message.
        target.gameAvatar = Utils.findRequiredViewAsType(source, R.id.game_avatar, "field 'gameAvatar'", RecyclerImageView.class);
        target.gameNameCN = Utils.findRequiredViewAsType(source, R.id.game_name_cn, "field 'gameNameCN'", TextView.class);
        target.gameNameEN = Utils.findRequiredViewAsType(source, R.id.game_name_en, "field 'gameNameEN'", TextView.class);
        target.countryFlag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'countryFlag'", RecyclerImageView.class);
        target.countryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryName'", TextView.class);
        target.productInfo = Utils.findRequiredViewAsType(source, R.id.product_info, "field 'productInfo'", TextView.class);
        target.subscribeBtn = Utils.findRequiredViewAsType(source, R.id.subscribe_btn, "field 'subscribeBtn'", TextView.class);
        target.subscribeBottomArea = Utils.findRequiredViewAsType(source, R.id.subscribe_bottom_area, "field 'subscribeBottomArea'", LinearLayout.class);
        target.subscribeTime = Utils.findRequiredViewAsType(source, R.id.subscribe_time, "field 'subscribeTime'", TextView.class);
        target.subscribeCnt = Utils.findRequiredViewAsType(source, R.id.subscribe_cnt, "field 'subscribeCnt'", TextView.class);
        target.scoreArea = Utils.findRequiredViewAsType(source, R.id.score_area, "field 'scoreArea'", RelativeLayout.class);
        target.scoreBg = Utils.findRequiredViewAsType(source, R.id.score_bg, "field 'scoreBg'", ImageView.class);
        target.scoreRank = Utils.findRequiredViewAsType(source, R.id.score_rank, "field 'scoreRank'", TextView.class);
        target.scoreLabel = Utils.findRequiredViewAsType(source, R.id.score_label, "field 'scoreLabel'", TextView.class);
    }

    /**
     * Subclasses that override unbind must call this version too, so the fields below still get
     * cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.gameAvatar = null;
        target.gameNameCN = null;
        target.gameNameEN = null;
        target.countryFlag = null;
        target.countryName = null;
        target.productInfo = null;
        target.subscribeBtn = null;
        target.subscribeBottomArea = null;
        target.subscribeTime = null;
        target.subscribeCnt = null;
        target.scoreArea = null;
        target.scoreBg = null;
        target.scoreRank = null;
        target.scoreLabel = null;

        this.target = null;
    }
}
