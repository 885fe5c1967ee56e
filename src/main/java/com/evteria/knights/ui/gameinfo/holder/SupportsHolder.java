/*
 * Shows one supported feature as a label with an icon, and marks it selected when the feature is
 * supported.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.helper.SupportHelper;

public class SupportsHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.support)
    protected TextView supportTv;

    public SupportsHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindSupport(SupportHelper.SupportRes support, boolean isSupported) {
        supportTv.setText(support.getLabel());
        // The selected state follows isSupported, so a recycled holder always reflects its current
        // value.
        supportTv.setSelected(isSupported);
        // The icon is loaded by getIconRes from the application context's resources. It is drawn
        // to the left of the text at its intrinsic size.
        Drawable drawable = KnightsApp.getAppContext().getResources().getDrawable(support.getIconRes());
        supportTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
