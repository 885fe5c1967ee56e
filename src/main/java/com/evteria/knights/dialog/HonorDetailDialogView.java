/*
 * Shows one honor in a dialog, either as a congratulation for a newly gained honor or as a detail
 * page with owner count, gain time and a wear button. showHonor picks the mode and fills views
 * found in onFinishInflate, so it must run after inflation. Pressing wear starts a WearHonorTask
 * with this view as its listener, and onResult and onCode then post UI updates through the main
 * handler. honorInfo is shared between the click handler and the result, so once a wear succeeds
 * the click check refuses another task.
 */
package com.evteria.knights.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.MainHandler;
import com.evteria.knights.R;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.honor.HonorDetailActivity;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.honor.task.WearHonorResult;
import com.evteria.knights.ui.honor.task.WearHonorTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.RecyclerImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 荣誉详情Dialog
 */
public class HonorDetailDialogView extends BaseDialog implements ResultListener<WearHonorResult> {

    private View closeButton;
    private RecyclerImageView honorImage;
    private TextView honorNameView;
    private TextView gainTimeView;
    private TextView wearNameView;
    private RecyclerImageView smallHonorImage;
    private View wearEffectArea;
    private TextView nickNameView;
    private RecyclerImageView avatarImage;
    private TextView honorGetCountView;
    private TextView wearButton;
    private TextView newHonorNameView;
    private View newGetButton;
    // wear honor
    private HonorInfoModel honorInfo;
    private WearHonorTask wearTask;
    /**
     * Formats gain times as four-digit year, month and day separated by dots; only showHonorDetail
     * uses it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private View wearEffectTitleView;
    private View honorDetailArea;
    private View newHonorArea;

    public HonorDetailDialogView(Context context) {
        super(context);
    }

    public HonorDetailDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the model even when it is null, so later clicks see the current honor; with null
     * nothing is redrawn. The big picture loads in both modes, and exactly one of the two areas is
     * made visible.
     */
    public void showHonor(HonorInfoModel honorInfoModel, boolean showNewHonor) {
        this.honorInfo = honorInfoModel;
        if (null != honorInfoModel) {
            ImageLoader.getInstance().load(ImageUrl.create(honorInfoModel.getBigPicUrl()), honorImage, 0);
            if (showNewHonor) {
                newHonorArea.setVisibility(VISIBLE);
                honorDetailArea.setVisibility(GONE);
                showNewHonor(honorInfoModel);
            } else {
                honorDetailArea.setVisibility(VISIBLE);
                newHonorArea.setVisibility(GONE);
                showHonorDetail(honorInfoModel);
            }
        }
    }

    /**
     * Turns the shared name view into a congratulations header using the 48 text size and a
     * different color, and puts the honor name in the separate new-honor name view.
     */
    private void showNewHonor(HonorInfoModel model) {
        if (null != model) {
            honorNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_font_size_48));
            honorNameView.setTextColor(getResources().getColor(R.color.color_white_trans_60));
            honorNameView.setText(R.string.honor_congratulations);

            newHonorNameView.setText(model.getName());
        }
    }

    /**
     * Resets the name size and color because showNewHonor changes the same view. The owner count
     * is formatted into a string resource, and pressing that count view opens the full honor page.
     */
    private void showHonorDetail(HonorInfoModel model) {
        if (null != model) {
            honorNameView.setText(model.getName());
            honorNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.text_font_size_60));
            honorNameView.setTextColor(getResources().getColor(R.color.white));
            honorGetCountView.setText(
                    getResources().getString(R.string.get_honor_count, model.getOwnerCount()));
            // Gain time is read as epoch milliseconds, as Date.setTime expects; a value of 0 hides
            // the row instead of showing a date.
            if (model.getGainTime() == 0) {
                gainTimeView.setVisibility(GONE);
            } else {
                gainTimeView.setVisibility(VISIBLE);
                Date date = new Date();
                date.setTime(model.getGainTime());
                gainTimeView.setText(getResources().getString(
                        R.string.honor_gain_time, dateFormat.format(date)));
            }
            wearNameView.setText(model.getName());
            // The small icon is hidden when its URL is null or empty, since TextUtils.isEmpty
            // covers both.
            if (TextUtils.isEmpty(model.getSmallPicUrl())) {
                smallHonorImage.setVisibility(GONE);
            } else {
                smallHonorImage.setVisibility(VISIBLE);
                ImageLoader.getInstance().load(ImageUrl.create(model.getSmallPicUrl()), smallHonorImage, 0);
            }
            // Honors of type 2 get no wear button or wear preview at all. Others show them, with
            // the button enabled only for an activated honor that is not already worn, matching
            // the check in the wear click handler.
            if (model.getHonorType() == 2) {
                wearButton.setVisibility(GONE);
                wearEffectArea.setVisibility(GONE);
                wearEffectTitleView.setVisibility(GONE);
            } else {
                wearButton.setVisibility(VISIBLE);
                wearEffectArea.setVisibility(VISIBLE);
                wearEffectTitleView.setVisibility(VISIBLE);
                if (!model.isActivated()) {
                    wearButton.setEnabled(false);
                    wearButton.setText(R.string.honor_no_active);
                } else {
                    if (model.isWeared()) {
                        wearButton.setEnabled(false);
                        wearButton.setText(R.string.weared_honor);
                    } else {
                        wearButton.setEnabled(true);
                        wearButton.setText(R.string.wear_honor);
                    }
                }
                // The wear preview shows the current user's name and a round-cropped avatar, with
                // an empty-person placeholder drawable passed to the loader.
                nickNameView.setText(MyUserInfoManager.getInstance().getUserName());
                ImageLoader.getInstance().loadWithTransform(
                        ImageUrl.create(
                                ImageUrlBuilder.buildUserImageUrl(
                                        MyUserInfoManager.getInstance().getSecondaryId(), 7)),
                        avatarImage,
                        new CircleCropTransformation(),
                        R.drawable.icon_person_empty);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        closeButton = findViewById(R.id.close_btn);
        // Both this close button and the new-honor confirm button only dismiss; with a null dialog
        // they do nothing.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        honorImage = (RecyclerImageView) findViewById(R.id.honor_view);
        honorNameView = (TextView) findViewById(R.id.honor_name);
        gainTimeView = (TextView) findViewById(R.id.gain_time);
        wearNameView = (TextView) findViewById(R.id.wear_name);
        honorGetCountView = (TextView) findViewById(R.id.honor_get_count);
        wearButton = (TextView) findViewById(R.id.wear_btn);
        wearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the model so a worn or inactive honor never starts a task. The task
                // runs through TaskExecutors.executeLevel2 and reports back through onResult or
                // onCode.
                if (null != honorInfo && !honorInfo.isWeared() && honorInfo.isActivated()) {
                    wearTask = new WearHonorTask(honorInfo.getHonorId(), HonorDetailDialogView.this);
                    TaskExecutors.executeLevel2(wearTask, new Void[0]);
                }
            }
        });
        honorGetCountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the honor activity, passing the honor id under the key honor_id.
                if (null != honorInfo) {
                    Intent intent = new Intent(getContext(), HonorDetailActivity.class);
                    intent.putExtra("honor_id", honorInfo.getHonorId());
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
        smallHonorImage = (RecyclerImageView) findViewById(R.id.small_honor);
        wearEffectArea = findViewById(R.id.wear_effect_area);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        avatarImage = (RecyclerImageView) findViewById(R.id.avatar);
        wearEffectTitleView = findViewById(R.id.wear_effect_title);
        newHonorNameView = (TextView) findViewById(R.id.new_honor_name);
        newGetButton = findViewById(R.id.new_get_btn);
        newGetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });

        honorDetailArea = findViewById(R.id.honor_detail_area);
        newHonorArea = findViewById(R.id.new_honor_area);
    }

    /**
     * Marks the model worn right away so another press is refused by the click check, then posts
     * the button and toast changes through the main handler. A null result or a non-zero return
     * code changes nothing here.
     */
    @Override
    public void onResult(WearHonorResult wearHonorResult) {
        if (null != wearHonorResult && wearHonorResult.getRetCode() == 0) {
            honorInfo.setWeared(true);
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    wearButton.setEnabled(false);
                    wearButton.setText(R.string.weared_honor);
                    AppUtils.showLongToastForRes(R.string.wear_success);
                }
            });
        }
    }

    /**
     * Any error code shows the same failure toast, posted through the main handler. The button
     * stays enabled, so the user can press it again.
     */
    @Override
    public void onCode(int code) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showLongToastForRes(R.string.wear_fail);
            }
        });
    }
}
