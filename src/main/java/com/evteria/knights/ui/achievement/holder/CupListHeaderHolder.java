/*
 * Builds a user's cup summary header: avatar, nickname, sex icon, a colored gained/total line, and
 * a row of cup icons with counts. bindData decides what to show from the item's flags. addCupViews
 * and createCupView then fill cupShowArea with equal-weight CupShowView children. The cup row and
 * colored text are only produced when cups are visible, the user is active and at least one cup is
 * gained.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.achievement.item.CupCounterListItem;
import com.evteria.knights.ui.achievement.view.CupShowView;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class CupListHeaderHolder extends LinearLayout {
    private RecyclerImageView avatarView;
    private TextView nickNameView;
    private ImageView sexView;
    private LinearLayout cupShowArea;
    private TextView userCupTextView;
    private boolean isSelf;

    public CupListHeaderHolder(Context context) {
        super(context);
    }

    public CupListHeaderHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (RecyclerImageView) findViewById(R.id.user_cover);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        sexView = (ImageView) findViewById(R.id.sex);
        cupShowArea = (LinearLayout) findViewById(R.id.cup_show_area);
        userCupTextView = (TextView) findViewById(R.id.user_cup_txt);
    }

    public void bindData(CupCounterListItem item) {
        if (item != null) {
            isSelf = item.getUuid() == AccountManager2.getInstance().getUuid();
            nickNameView.setText(item.getNickname());

            // Only a sex value of 1 gets the male icon. Every other value, including 0, shows the
            // female icon.
            if (item.getSex() == 1) {
                sexView.setImageResource(R.drawable.male);
            } else {
                sexView.setImageResource(R.drawable.female);
            }

            // Avatar id 0 gets the empty-person drawable directly. Otherwise the signed-in user's
            // avatar is built from the avatar id alone, while other users' avatars also use their
            // uuid. Both request size variant 2.
            if (item.getAvatar() == 0) {
                avatarView.setImageResource(R.drawable.icon_person_empty);
            } else {
                if (isSelf) {
                    ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildUserImageUrl(item.getAvatar(), 2)), avatarView,
                            new CircleCropTransformation(), R.drawable.icon_person_empty);
                } else {
                    ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildImageUrl(item.getUuid(),
                            item.getAvatar(), 2)), avatarView, new CircleCropTransformation(), R.drawable.icon_person_empty);
                }
            }

            // When the user is inactive this text is set, and the later block is skipped because
            // it also requires isActive.
            if (!item.isActive()) {//用户没有激活
                userCupTextView.setText(R.string.holycup_user_no_active);
            }

            if (item.isCupVisible() && item.isActive() && item.getGainedCount() > 0) {
                String showText = TextFormatter.formatResString(R.string.holycup_user_count_show,
                        new Object[]{item.getGainedCount(), item.getTotalCount()});
                // The offsets used for coloring come from digit counts. For example, gained 12 and
                // total 30 give gainedLength 3 and totalLength 3, so the first colored range is
                // [2, 5). With a 20-character string, end is 18 and the second range is [15, 18).
                // These offsets line up only with a format that puts the gained count at index 2
                // and ends the total two characters before the end.
                int gainedLength = String.valueOf(item.getGainedCount()).length() + 1;
                int end = showText.length() - 2;
                int totalLength = String.valueOf(item.getTotalCount()).length() + 1;

                int blueColor = R.color.color_ffda44;
                userCupTextView.setText(TextFormatter.colorTwoRanges(showText, 2, gainedLength + 2, end - totalLength, end, blueColor));

                // Cup views from an earlier bind are removed before the current set is added.
                cupShowArea.removeAllViews();
                addCupViews(item.getFirstConquerorCount(), item.getConquerorCount(), item.getGoldCount(),
                        item.getSilverCount(), item.getCopperCount());
            }
        }
    }

    private void addCupViews(int conquerorFirstCount, int conquerorCount, int goldCount, int silverCount, int copperCount) {
        if (conquerorFirstCount > 0) {
            // The weight sum equals the number of children added, each with weight 1. That is 5
            // when a first-conqueror cup exists and 4 otherwise, so every icon gets an equal share
            // of the width.
            cupShowArea.setWeightSum(5);
            cupShowArea.addView(createCupView(R.drawable.holycup_icon_first_conqueror, conquerorFirstCount, 3));
        } else {
            cupShowArea.setWeightSum(4);
        }
        // The last argument is the CupShowView type. First-conqueror icons use 3, conqueror icons
        // 2, and gold, silver and copper icons 1.
        cupShowArea.addView(createCupView(R.drawable.holycup_icon_conqueror, conquerorCount, 2));
        cupShowArea.addView(createCupView(R.drawable.holycup_icon_gold, goldCount, 1));
        cupShowArea.addView(createCupView(R.drawable.holycup_icon_silver, silverCount, 1));
        cupShowArea.addView(createCupView(R.drawable.holycup_icon_copper, copperCount, 1));
    }

    private CupShowView createCupView(int resId, int count, int type) {
        // The view is built with the application context, not this view's context.
        CupShowView cupShowView = new CupShowView(KnightsApp.getAppContext(), type);
        cupShowView.setCupAndCount(resId, count);
        // A width of 0 together with weight 1 lets LinearLayout split the width by weight alone,
        // and each icon sits bottom-centered in its slot.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.weight = 1;
        cupShowView.setLayoutParams(lp);
        return cupShowView;
    }
}
