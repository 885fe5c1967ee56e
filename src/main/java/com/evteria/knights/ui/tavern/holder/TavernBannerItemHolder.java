package com.evteria.knights.ui.tavern.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.GameName;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 酒馆页banner item holder
 */

public class TavernBannerItemHolder extends BaseTavernHolder<GameName> {

    @BindView(R.id.top_banner)
    RecyclerImageView mTopBanner;
    @BindView(R.id.tavern_h5)
    TextView mTavernH5;
    private GameName banner;

    public TavernBannerItemHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;

        // A click is forwarded only when a listener exists and bind has stored a banner. It calls
        // openTavernPage.
        mTavernH5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TavernBannerItemHolder.this.listener != null && banner != null) {
                    TavernBannerItemHolder.this.listener.openTavernPage();
                }
            }
        });
    }

    @Override
    public void bind(GameName banner) {
        // banner must not be null. The image URL is read from getBannerUrl(), with
        // tavern_default_banner passed as the default drawable.
        this.banner = banner;
        ImageUrlBuilder.displayImage(mTopBanner, banner.getBannerUrl(), R.drawable.tavern_default_banner);
    }
}
