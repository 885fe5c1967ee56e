/*
 * Connects TitleItemHolder's fourteen view fields to the inflated layout: the constructor looks up
 * each id in the source view and assigns it, and unbind sets them all back to null.
 * ButterKnife.bind in BaseItemHolder creates this object, so the fields are filled before the
 * holder's own constructor body runs. Nothing here attaches click handling; the holder does that
 * itself.
 */
package com.evteria.knights.ui.gameinfo.holder;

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

public class TitleItemHolder_ViewBinding<T extends TitleItemHolder> implements Unbinder {
    /**
     * Meant for the main thread. It stores the target first so unbind can later reach the same
     * holder.
     */
    @UiThread
    public TitleItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception carrying the quoted field description when
        // the id is missing or the view is not of the given class.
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

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local before the field is cleared, so the nulling below still
        // reaches the holder. A second unbind finds target null and throws.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the holder's view fields are null, so bindData cannot run on that holder
        // again.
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
    }

    protected T target;
}
