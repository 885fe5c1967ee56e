/*
 * Row holder that shows one TextInfo's text in its title view, which the base constructor binds by
 * R.id.title; the listener is stored in the shared base field but is not read here.
 */
package com.evteria.knights.ui.tavern.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.TextInfo;

public class TavernSubTitleHolder extends BaseTavernHolder<TextInfo> {

    @BindView(R.id.title)
    TextView mTitle;

    public TavernSubTitleHolder(View v, TavernDetailListener listener) {
        super(v);
        this.listener = listener;
    }

    @Override
    public void bind(TextInfo detailInfo) {
        mTitle.setText(detailInfo.getText());
    }
}
