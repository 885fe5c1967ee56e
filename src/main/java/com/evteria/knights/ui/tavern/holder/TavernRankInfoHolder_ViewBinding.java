/*
 * Connects the holder's view fields to views in the item layout by id, and sends taps on seven of
 * them through a debouncing listener to the holder's onClick. The constructor finds each required
 * view, checks its type and assigns it to the holder, keeping the clickable views in its own
 * fields. unbind nulls every holder field, removes the click listeners from the stored views and
 * then drops the target. After that, a second call to unbind throws.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * T accepts the holder or any subclass, so a subclass can reuse this binding.
 */
public class TavernRankInfoHolder_ViewBinding<T extends TavernRankInfoHolder> implements Unbinder {
	/**
	 * The seven clickable views are kept here as well as on the holder, because unbind nulls the
	 * holder fields before it removes the listeners and still needs to reach these views.
	 */
	private View rank1AreaView;
	private View rank1AvatarView;
	private View rank1VideoAreaView;
	private View rank2AreaView;
	private View rank2AvatarView;
	private View rank3AreaView;
	private View rank3AvatarView;
	/**
	 * The holder being bound; a null value marks bindings that have already been cleared.
	 */
	protected T target;

	/**
	 * Must run on the UI thread; findRequiredView throws when an id is missing from source, and
	 * the description string names the field and method for that error message.
	 */
	@UiThread
	public TavernRankInfoHolder_ViewBinding(final T target, View source) {
		this.target = target;
		// Clickable views are found as plain View first, because the raw reference is stored and
		// gets the listener, and only then cast for the holder field.
		View rank1Area = Utils.findRequiredView(source, R.id.rank_1_area, "field 'mRankArea1' and method 'onClick'");
		target.mRankArea1 = Utils.castView(rank1Area, R.id.rank_1_area, "field 'mRankArea1'", ViewGroup.class);
		rank1AreaView = rank1Area;
		// The debouncing listener filters rapid repeated clicks, so a quick double tap reaches
		// onClick only once.
		rank1Area.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				// The clicked view is passed on so onClick can switch on its id.
				target.onClick(v);
			}

		});
		View rank1Avatar = Utils.findRequiredView(source, R.id.rank_1_avatar, "field 'mRankAvatar1' and method 'onClick'");
		target.mRankAvatar1 = Utils.castView(rank1Avatar, R.id.rank_1_avatar, "field 'mRankAvatar1'", RecyclerImageView.class);
		rank1AvatarView = rank1Avatar;
		rank1Avatar.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.onClick(v);
			}

		});
		// Views that take no clicks are found and cast in one step.
		target.mRankCert1 = Utils.findRequiredViewAsType(source, R.id.rank_1_cert, "field 'mRankCert1'", ImageView.class);
		target.mRankName1 = Utils.findRequiredViewAsType(source, R.id.rank_1_name, "field 'mRankName1'", TextView.class);
		target.mRankScore1 = Utils.findRequiredViewAsType(source, R.id.rank_1_score, "field 'mRankScore1'", TextView.class);
		target.mRankDesc1 = Utils.findRequiredViewAsType(source, R.id.rank_1_desc, "field 'mRankDesc1'", TextView.class);
		View rank1VideoArea = Utils.findRequiredView(source, R.id.rank_1_video_area, "field 'mRankVideoArea1' and method 'onClick'");
		target.mRankVideoArea1 = Utils.castView(rank1VideoArea, R.id.rank_1_video_area, "field 'mRankVideoArea1'", ViewGroup.class);
		rank1VideoAreaView = rank1VideoArea;
		rank1VideoArea.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.onClick(v);
			}

		});
		target.mRankVideoBanner1 = Utils.findRequiredViewAsType(source, R.id.rank_1_video_banner, "field 'mRankVideoBanner1'", RecyclerImageView.class);
		target.mRankPrize1_1 = Utils.findRequiredViewAsType(source, R.id.rank_1_prize_1, "field 'mRankPrize1_1'", TextView.class);
		target.mRankPrize1_2 = Utils.findRequiredViewAsType(source, R.id.rank_1_prize_2, "field 'mRankPrize1_2'", TextView.class);
		// Divider lines are typed as View, so no cast is needed.
		target.mPrizeLine1 = Utils.findRequiredView(source, R.id.prize_line_1, "field 'mPrizeLine1'");
		target.mRankPrize1_3 = Utils.findRequiredViewAsType(source, R.id.rank_1_prize_3, "field 'mRankPrize1_3'", TextView.class);
		View rank2Area = Utils.findRequiredView(source, R.id.rank_2_area, "field 'mRankArea2' and method 'onClick'");
		target.mRankArea2 = Utils.castView(rank2Area, R.id.rank_2_area, "field 'mRankArea2'", ViewGroup.class);
		rank2AreaView = rank2Area;
		rank2Area.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.onClick(v);
			}

		});
		View rank2Avatar = Utils.findRequiredView(source, R.id.rank_2_avatar, "field 'mRankAvatar2' and method 'onClick'");
		target.mRankAvatar2 = Utils.castView(rank2Avatar, R.id.rank_2_avatar, "field 'mRankAvatar2'", RecyclerImageView.class);
		rank2AvatarView = rank2Avatar;
		rank2Avatar.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.onClick(v);
			}

		});
		target.mRankCert2 = Utils.findRequiredViewAsType(source, R.id.rank_2_cert, "field 'mRankCert2'", ImageView.class);
		target.mRankName2 = Utils.findRequiredViewAsType(source, R.id.rank_2_name, "field 'mRankName2'", TextView.class);
		target.mRankScore2 = Utils.findRequiredViewAsType(source, R.id.rank_2_score, "field 'mRankScore2'", TextView.class);
		// The play buttons get a field but no click listener.
		target.mRankPlayBtn2 = Utils.findRequiredViewAsType(source, R.id.rank_2_play_btn, "field 'mRankPlayBtn2'", TextView.class);
		target.mRankDesc2 = Utils.findRequiredViewAsType(source, R.id.rank_2_desc, "field 'mRankDesc2'", TextView.class);
		target.mRankPrize2_1 = Utils.findRequiredViewAsType(source, R.id.rank_2_prize_1, "field 'mRankPrize2_1'", TextView.class);
		target.mRankPrize2_2 = Utils.findRequiredViewAsType(source, R.id.rank_2_prize_2, "field 'mRankPrize2_2'", TextView.class);
		target.mPrizeLine2 = Utils.findRequiredView(source, R.id.prize_line_2, "field 'mPrizeLine2'");
		target.mRankPrize2_3 = Utils.findRequiredViewAsType(source, R.id.rank_2_prize_3, "field 'mRankPrize2_3'", TextView.class);
		View rank3Area = Utils.findRequiredView(source, R.id.rank_3_area, "field 'mRankArea3' and method 'onClick'");
		target.mRankArea3 = Utils.castView(rank3Area, R.id.rank_3_area, "field 'mRankArea3'", ViewGroup.class);
		rank3AreaView = rank3Area;
		rank3Area.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.onClick(v);
			}

		});
		View rank3Avatar = Utils.findRequiredView(source, R.id.rank_3_avatar, "field 'mRankAvatar3' and method 'onClick'");
		target.mRankAvatar3 = Utils.castView(rank3Avatar, R.id.rank_3_avatar, "field 'mRankAvatar3'", RecyclerImageView.class);
		rank3AvatarView = rank3Avatar;
		rank3Avatar.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.onClick(v);
			}

		});
		target.mRankCert3 = Utils.findRequiredViewAsType(source, R.id.rank_3_cert, "field 'mRankCert3'", ImageView.class);
		target.mRankName3 = Utils.findRequiredViewAsType(source, R.id.rank_3_name, "field 'mRankName3'", TextView.class);
		target.mRankScore3 = Utils.findRequiredViewAsType(source, R.id.rank_3_score, "field 'mRankScore3'", TextView.class);
		target.mRankPlayBtn3 = Utils.findRequiredViewAsType(source, R.id.rank_3_play_btn, "field 'mRankPlayBtn3'", TextView.class);
		target.mRankDesc3 = Utils.findRequiredViewAsType(source, R.id.rank_3_desc, "field 'mRankDesc3'", TextView.class);
		target.mRankPrize3_1 = Utils.findRequiredViewAsType(source, R.id.rank_3_prize_1, "field 'mRankPrize3_1'", TextView.class);
		target.mRankPrize3_2 = Utils.findRequiredViewAsType(source, R.id.rank_3_prize_2, "field 'mRankPrize3_2'", TextView.class);
		target.mPrizeLine3 = Utils.findRequiredView(source, R.id.prize_line_3, "field 'mPrizeLine3'");
		target.mRankPrize3_3 = Utils.findRequiredViewAsType(source, R.id.rank_3_prize_3, "field 'mRankPrize3_3'", TextView.class);
	}

	/**
	 * A subclass that overrides unbind must call this implementation.
	 */
	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// Reaching here a second time finds target null and throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Every bound field on the holder is nulled.
		target.mRankArea1 = null;
		target.mRankAvatar1 = null;
		target.mRankCert1 = null;
		target.mRankName1 = null;
		target.mRankScore1 = null;
		target.mRankDesc1 = null;
		target.mRankVideoArea1 = null;
		target.mRankVideoBanner1 = null;
		target.mRankPrize1_1 = null;
		target.mRankPrize1_2 = null;
		target.mPrizeLine1 = null;
		target.mRankPrize1_3 = null;
		target.mRankArea2 = null;
		target.mRankAvatar2 = null;
		target.mRankCert2 = null;
		target.mRankName2 = null;
		target.mRankScore2 = null;
		target.mRankPlayBtn2 = null;
		target.mRankDesc2 = null;
		target.mRankPrize2_1 = null;
		target.mRankPrize2_2 = null;
		target.mPrizeLine2 = null;
		target.mRankPrize2_3 = null;
		target.mRankArea3 = null;
		target.mRankAvatar3 = null;
		target.mRankCert3 = null;
		target.mRankName3 = null;
		target.mRankScore3 = null;
		target.mRankPlayBtn3 = null;
		target.mRankDesc3 = null;
		target.mRankPrize3_1 = null;
		target.mRankPrize3_2 = null;
		target.mPrizeLine3 = null;
		target.mRankPrize3_3 = null;
		// Each listener captures target, so removing it keeps the views from holding on to the
		// holder after unbind.
		rank1AreaView.setOnClickListener(null);
		rank1AreaView = null;
		rank1AvatarView.setOnClickListener(null);
		rank1AvatarView = null;
		rank1VideoAreaView.setOnClickListener(null);
		rank1VideoAreaView = null;
		rank2AreaView.setOnClickListener(null);
		rank2AreaView = null;
		rank2AvatarView.setOnClickListener(null);
		rank2AvatarView = null;
		rank3AreaView.setOnClickListener(null);
		rank3AreaView = null;
		rank3AvatarView.setOnClickListener(null);
		rank3AvatarView = null;
		// Setting target to null marks the bindings as cleared for the check above.
		this.target = null;
	}
}
