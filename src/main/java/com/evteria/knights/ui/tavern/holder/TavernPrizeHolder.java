/*
 * Shows a prize table of five rank sections (champion, silver, bronze, fourth and fifth), each
 * with up to three prize text lines. bind maps each slot of a SlotGroup onto one section. A
 * missing slot collapses its whole section, and within a present slot each prize line appears only
 * when its text is non-empty. Every section's visibility is set on each call in both directions,
 * so the row can be rebound to a different group without leftovers from the last one.
 */
package com.evteria.knights.ui.tavern.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.SlotGroup;

public class TavernPrizeHolder extends BaseTavernHolder<SlotGroup> {
    /**
     * Views for the champion slot; the next groups repeat the same shape of one area plus three
     * lines for silver, bronze, fourth and fifth, in that order.
     */
    @BindView(R.id.rank_1_area)
    ViewGroup mRankArea1;
    @BindView(R.id.rank_1_prize_1)
    TextView mRankPrize1_1;
    @BindView(R.id.rank_1_prize_2)
    TextView mRankPrize1_2;
    @BindView(R.id.rank_1_prize_3)
    TextView mRankPrize1_3;

    @BindView(R.id.rank_2_area)
    ViewGroup mRankArea2;
    @BindView(R.id.rank_2_prize_1)
    TextView mRankPrize2_1;
    @BindView(R.id.rank_2_prize_2)
    TextView mRankPrize2_2;
    @BindView(R.id.rank_2_prize_3)
    TextView mRankPrize2_3;

    @BindView(R.id.rank_3_area)
    ViewGroup mRankArea3;
    @BindView(R.id.rank_3_prize_1)
    TextView mRankPrize3_1;
    @BindView(R.id.rank_3_prize_2)
    TextView mRankPrize3_2;
    @BindView(R.id.rank_3_prize_3)
    TextView mRankPrize3_3;

    /**
     * Filled from getFourthSlot in bind.
     */
    @BindView(R.id.rank_in_area)
    ViewGroup mRankInArea;
    @BindView(R.id.rank_in_prize_1)
    TextView mRankInPrize1;
    @BindView(R.id.rank_in_prize_2)
    TextView mRankInPrize2;
    @BindView(R.id.rank_in_prize_3)
    TextView mRankInPrize3;

    /**
     * Filled from getFifthSlot in bind.
     */
    @BindView(R.id.rank_out_area)
    ViewGroup mRankOutArea;
    @BindView(R.id.rank_out_prize_1)
    TextView mRankOutPrize1;
    @BindView(R.id.rank_out_prize_2)
    TextView mRankOutPrize2;
    @BindView(R.id.rank_out_prize_3)
    TextView mRankOutPrize3;

    public TavernPrizeHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void bind(SlotGroup item) {
        // A null slot hides the whole area with GONE, so it takes no space; its prize lines are
        // then left as they were, since the hidden area hides them too.
        if (item.getChampionSlot() != null) {
            mRankArea1.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty treats null and "" alike; for example, prize1 "Gold", prize2 null
            // and prize3 "" leave only the first line visible, showing "Gold".
            if (!TextUtils.isEmpty(item.getChampionSlot().getPrize1())) {
                mRankPrize1_1.setVisibility(View.VISIBLE);
                mRankPrize1_1.setText(item.getChampionSlot().getPrize1());
            } else {
                // A hidden line keeps whatever text an earlier bind gave it, but it is not shown
                // while GONE.
                mRankPrize1_1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getChampionSlot().getPrize2())) {
                mRankPrize1_2.setVisibility(View.VISIBLE);
                mRankPrize1_2.setText(item.getChampionSlot().getPrize2());
            } else {
                mRankPrize1_2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getChampionSlot().getPrize3())) {
                mRankPrize1_3.setVisibility(View.VISIBLE);
                mRankPrize1_3.setText(item.getChampionSlot().getPrize3());
            } else {
                mRankPrize1_3.setVisibility(View.GONE);
            }
        } else {
            mRankArea1.setVisibility(View.GONE);
        }

        // The silver slot fills the second area with the same per-line rules.
        if (item.getSilverSlot() != null) {
            mRankArea2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getSilverSlot().getPrize1())) {
                mRankPrize2_1.setVisibility(View.VISIBLE);
                mRankPrize2_1.setText(item.getSilverSlot().getPrize1());
            } else {
                mRankPrize2_1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getSilverSlot().getPrize2())) {
                mRankPrize2_2.setVisibility(View.VISIBLE);
                mRankPrize2_2.setText(item.getSilverSlot().getPrize2());
            } else {
                mRankPrize2_2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getSilverSlot().getPrize3())) {
                mRankPrize2_3.setVisibility(View.VISIBLE);
                mRankPrize2_3.setText(item.getSilverSlot().getPrize3());
            } else {
                mRankPrize2_3.setVisibility(View.GONE);
            }
        } else {
            mRankArea2.setVisibility(View.GONE);
        }

        // The bronze slot fills the third area with the same rules.
        if (item.getBronzeSlot() != null) {
            mRankArea3.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getBronzeSlot().getPrize1())) {
                mRankPrize3_1.setVisibility(View.VISIBLE);
                mRankPrize3_1.setText(item.getBronzeSlot().getPrize1());
            } else {
                mRankPrize3_1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getBronzeSlot().getPrize2())) {
                mRankPrize3_2.setVisibility(View.VISIBLE);
                mRankPrize3_2.setText(item.getBronzeSlot().getPrize2());
            } else {
                mRankPrize3_2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getBronzeSlot().getPrize3())) {
                mRankPrize3_3.setVisibility(View.VISIBLE);
                mRankPrize3_3.setText(item.getBronzeSlot().getPrize3());
            } else {
                mRankPrize3_3.setVisibility(View.GONE);
            }
        } else {
            mRankArea3.setVisibility(View.GONE);
        }

        // The fourth slot fills the rank_in area with the same rules.
        if (item.getFourthSlot() != null) {
            mRankInArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getFourthSlot().getPrize1())) {
                mRankInPrize1.setVisibility(View.VISIBLE);
                mRankInPrize1.setText(item.getFourthSlot().getPrize1());
            } else {
                mRankInPrize1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getFourthSlot().getPrize2())) {
                mRankInPrize2.setVisibility(View.VISIBLE);
                mRankInPrize2.setText(item.getFourthSlot().getPrize2());
            } else {
                mRankInPrize2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getFourthSlot().getPrize3())) {
                mRankInPrize3.setVisibility(View.VISIBLE);
                mRankInPrize3.setText(item.getFourthSlot().getPrize3());
            } else {
                mRankInPrize3.setVisibility(View.GONE);
            }
        } else {
            mRankInArea.setVisibility(View.GONE);
        }


        // The fifth slot fills the rank_out area. Each of the five blocks reads only its own slot,
        // so any mix of present and missing slots works; for example, only champion and fifth
        // present leaves the second, third and fourth areas collapsed.
        if (item.getFifthSlot() != null) {
            mRankOutArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getFifthSlot().getPrize1())) {
                mRankOutPrize1.setVisibility(View.VISIBLE);
                mRankOutPrize1.setText(item.getFifthSlot().getPrize1());
            } else {
                mRankOutPrize1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getFifthSlot().getPrize2())) {
                mRankOutPrize2.setVisibility(View.VISIBLE);
                mRankOutPrize2.setText(item.getFifthSlot().getPrize2());
            } else {
                mRankOutPrize2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getFifthSlot().getPrize3())) {
                mRankOutPrize3.setVisibility(View.VISIBLE);
                mRankOutPrize3.setText(item.getFifthSlot().getPrize3());
            } else {
                mRankOutPrize3.setVisibility(View.GONE);
            }
        } else {
            mRankOutArea.setVisibility(View.GONE);
        }
    }
}
