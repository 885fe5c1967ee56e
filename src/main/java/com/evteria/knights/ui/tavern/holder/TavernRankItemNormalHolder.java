/*
 * Shows one ranking row with the rank number, avatar, nickname, certification badge and score, and
 * reports a tap on the row as a request to open that user's profile. The constructor installs the
 * click handler once, and bind stores the current entry, which the handler reads at tap time. A
 * recycled row therefore always opens the entry it currently shows.
 */
package com.evteria.knights.ui.tavern.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.RankEntry;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 排行榜详情普通item
 */
public class TavernRankItemNormalHolder extends BaseTavernHolder<RankEntry> {

    @BindView(R.id.index)
    TextView mIndex;
    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.cert)
    ImageView mCert;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.score)
    TextView mScore;

    private RankEntry item;

    public TavernRankItemNormalHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;
        // mAvatar is used right after super returns, so the bound views must already exist once
        // the base constructor finishes.
        mAvatar.setBackground(null);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first bind, item is null and the tap is ignored.
                if (TavernRankItemNormalHolder.this.listener != null && item != null) {
                    TavernRankItemNormalHolder.this.listener.openProfile(item.getUser().getUuid());
                }
            }
        });
    }

    @Override
    public void bind(RankEntry item) {
        this.item = item;

        // bind expects an entry with a non-null user, since every line below dereferences it. The
        // rank is shown as plain decimal text, for example rank 12 gives "12".
        mIndex.setText(String.valueOf(item.getRank()));
        ImageUrlBuilder.displayUserImage(mAvatar, item.getUser().getUuid(), item.getUser().getHeadImgTs());
        mName.setText(item.getUser().getNickname());

        // Both branches set the badge's visibility, so a recycled row never keeps the previous
        // entry's badge state. A null or empty cert name hides the badge; otherwise isOfficialCert
        // picks cert_v over cert.
        if (TextUtils.isEmpty(item.getUser().getCertName())) {
            mCert.setVisibility(View.GONE);
        } else {
            mCert.setVisibility(View.VISIBLE);
            if (item.getUser().isOfficialCert()) {
                mCert.setImageResource(R.drawable.cert_v);
            } else {
                mCert.setImageResource(R.drawable.cert);
            }
        }

        mScore.setText(TextFormatter.formatResString(R.string.tavern_score, item.getScore()));
    }
}
