/*
 * Finds the twenty views of the prize table holder (five rank areas with three prize texts each)
 * inside the given source view and stores them into the holder's fields. No click listeners are
 * attached here, so unbind only has to clear those fields and its own target reference. The
 * binding is one-shot: after unbind, a second call throws.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TavernPrizeHolder_ViewBinding<T extends TavernPrizeHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  protected T target;

  @UiThread
  public TavernPrizeHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, makes a lookup throw with the quoted field
    // description, so construction either binds all twenty fields or fails partway; fields set
    // before the failing lookup stay set on the holder.
    target.mRankArea1 = Utils.findRequiredViewAsType(source, R.id.rank_1_area, "field 'mRankArea1'", ViewGroup.class);
    target.mRankPrize1_1 = Utils.findRequiredViewAsType(source, R.id.rank_1_prize_1, "field 'mRankPrize1_1'", TextView.class);
    target.mRankPrize1_2 = Utils.findRequiredViewAsType(source, R.id.rank_1_prize_2, "field 'mRankPrize1_2'", TextView.class);
    target.mRankPrize1_3 = Utils.findRequiredViewAsType(source, R.id.rank_1_prize_3, "field 'mRankPrize1_3'", TextView.class);
    target.mRankArea2 = Utils.findRequiredViewAsType(source, R.id.rank_2_area, "field 'mRankArea2'", ViewGroup.class);
    target.mRankPrize2_1 = Utils.findRequiredViewAsType(source, R.id.rank_2_prize_1, "field 'mRankPrize2_1'", TextView.class);
    target.mRankPrize2_2 = Utils.findRequiredViewAsType(source, R.id.rank_2_prize_2, "field 'mRankPrize2_2'", TextView.class);
    target.mRankPrize2_3 = Utils.findRequiredViewAsType(source, R.id.rank_2_prize_3, "field 'mRankPrize2_3'", TextView.class);
    target.mRankArea3 = Utils.findRequiredViewAsType(source, R.id.rank_3_area, "field 'mRankArea3'", ViewGroup.class);
    target.mRankPrize3_1 = Utils.findRequiredViewAsType(source, R.id.rank_3_prize_1, "field 'mRankPrize3_1'", TextView.class);
    target.mRankPrize3_2 = Utils.findRequiredViewAsType(source, R.id.rank_3_prize_2, "field 'mRankPrize3_2'", TextView.class);
    target.mRankPrize3_3 = Utils.findRequiredViewAsType(source, R.id.rank_3_prize_3, "field 'mRankPrize3_3'", TextView.class);
    target.mRankInArea = Utils.findRequiredViewAsType(source, R.id.rank_in_area, "field 'mRankInArea'", ViewGroup.class);
    target.mRankInPrize1 = Utils.findRequiredViewAsType(source, R.id.rank_in_prize_1, "field 'mRankInPrize1'", TextView.class);
    target.mRankInPrize2 = Utils.findRequiredViewAsType(source, R.id.rank_in_prize_2, "field 'mRankInPrize2'", TextView.class);
    target.mRankInPrize3 = Utils.findRequiredViewAsType(source, R.id.rank_in_prize_3, "field 'mRankInPrize3'", TextView.class);
    target.mRankOutArea = Utils.findRequiredViewAsType(source, R.id.rank_out_area, "field 'mRankOutArea'", ViewGroup.class);
    target.mRankOutPrize1 = Utils.findRequiredViewAsType(source, R.id.rank_out_prize_1, "field 'mRankOutPrize1'", TextView.class);
    target.mRankOutPrize2 = Utils.findRequiredViewAsType(source, R.id.rank_out_prize_2, "field 'mRankOutPrize2'", TextView.class);
    target.mRankOutPrize3 = Utils.findRequiredViewAsType(source, R.id.rank_out_prize_3, "field 'mRankOutPrize3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checked first, so a second unbind fails at once instead of clearing an already released
    // holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling all twenty fields drops the holder's references to the table's views.
    target.mRankArea1 = null;
    target.mRankPrize1_1 = null;
    target.mRankPrize1_2 = null;
    target.mRankPrize1_3 = null;
    target.mRankArea2 = null;
    target.mRankPrize2_1 = null;
    target.mRankPrize2_2 = null;
    target.mRankPrize2_3 = null;
    target.mRankArea3 = null;
    target.mRankPrize3_1 = null;
    target.mRankPrize3_2 = null;
    target.mRankPrize3_3 = null;
    target.mRankInArea = null;
    target.mRankInPrize1 = null;
    target.mRankInPrize2 = null;
    target.mRankInPrize3 = null;
    target.mRankOutArea = null;
    target.mRankOutPrize1 = null;
    target.mRankOutPrize2 = null;
    target.mRankOutPrize3 = null;

    // Marks the binding as cleared for the check above.
    this.target = null;
  }
}
