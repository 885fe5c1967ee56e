/*
 * Provides the screen where the user writes a short comment to claim an activity's awards.
 * onCreate parses the intent, which needs a numeric actId string and award_infos JSON with a
 * non-empty "awards" array, and finishes if any part is missing or unusable. Otherwise it builds
 * the award display: a type-3 award fills a fixed text view, and the other awards become icon
 * rows. A text watcher keeps a character count and recolours the counter around 100 characters.
 * The publish button accepts 10 to 100 characters and runs AcceptAwardTask. On success, onResult
 * posts two EventBus events and either finishes or, when a type-3 award exists, opens
 * AddressListActivity with the actId.
 */
package com.evteria.knights.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.entity.Label;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.activity.task.AcceptAwardTask;
import com.evteria.knights.ui.tavern.data.AwardItem;
import com.evteria.knights.ui.tavern.task.TavernTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.YellowColorActionBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布领取心得页面
 */
public class PublishExperienceActivity extends BaseActivity implements ResultListener<AcceptAwardTask.AcceptAwardResult> {
    private EditText inputEdit;
    private TextView tipView;
    /**
     * Records whether the text was last at most 100 characters, so the counter colour changes only
     * when that limit is crossed. It starts false, so the first text change applies the normal
     * colour.
     */
    private boolean withinLimit;
    /**
     * Holds the length last reported by the watcher; the publish click checks this value instead
     * of re-reading the field.
     */
    private int textCount;
    private TextView publishButton;
    private TextView awardView;
    private LinearLayout virtualArea;

    private int actId;
    private String awardInfos;
    private ArrayList<AwardItem> awards;
    /**
     * Set by bindAwards when any award has type 3, and read in onResult to decide whether to go on
     * to the address list.
     */
    private boolean hasActualAward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_1d1f24));
        setContentView(R.layout.act_publish_experience_layout);
        // Views are looked up only after parsing succeeds, so an unusable intent finishes the
        // activity without touching them.
        if (!parseIntent()) {
            finish();
            return;
        }
        initViews();
        bindAwards();
    }

    private YellowColorActionBar actionBar;

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected View createCustomView() {
        actionBar = new YellowColorActionBar(this);
        actionBar.setTitle(R.string.publish_experience);
        actionBar.setType(2);
        return actionBar;
    }

    private void initViews() {
        awardView = (TextView) findViewById(R.id.actual_award);
        virtualArea = (LinearLayout) findViewById(R.id.virtual_area);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        inputEdit.addTextChangedListener(textWatcher);
        tipView = (TextView) findViewById(R.id.tip);
        tipView.setText("0/100");
        publishButton = (TextView) findViewById(R.id.publish_btn);
        publishButton.setOnClickListener(publishClickListener);
    }

    private void bindAwards() {
        // Each type-3 award writes its name into the fixed actual_award view, so a later one
        // replaces an earlier one. Every other type gets a generated TextView added to
        // virtual_area.
        if (!AppUtils.isListEmpty(awards)) {
            boolean hasInsertedNameView = false;
            for (AwardItem awardItem : awards) {
                if (awardItem.getType() == 3) {
                    hasActualAward = true;
                    awardView.setText(awardItem.getName());
                } else {
                    // This local awardView shadows the field. Once hasInsertedNameView is true,
                    // every later generated view gets a left margin.
                    TextView awardView = createAwardView(awardItem, hasInsertedNameView);
                    if (awardView != null) {
                        awardView.setText(awardItem.getName());
                        virtualArea.addView(awardView);
                        hasInsertedNameView = true;
                    }
                }
            }
            // This refers to the field again and hides the fixed view when no type-3 award was
            // found.
            if (hasActualAward) {
                awardView.setVisibility(View.VISIBLE);
            } else {
                awardView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * When second is true, a left margin of main_padding_60 is added. Types 1 and 2 get their
     * prize icon on the left; other types get no icon.
     */
    private TextView createAwardView(AwardItem awardItem, boolean second) {
        if (awardItem == null) {
            return null;
        }

        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.color_white_trans_60));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_33));
        textView.setText(awardItem.getName());
        textView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.main_padding_15));
        final int type = awardItem.getType();
        if (type == 1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tavern_prize_1, 0, 0, 0);
        } else if (type == 2) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tavern_prize_2, 0, 0, 0);
        }

        if (second) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_60);
            textView.setLayoutParams(layoutParams);
        }

        return textView;
    }

    private boolean parseIntent() {
        // Every failure returns false, which makes onCreate finish the activity.
        if (getIntent() == null) {
            return false;
        }
        final Intent intent = getIntent();
        awardInfos = intent.getStringExtra("award_infos");
        if (TextUtils.isEmpty(awardInfos)) {
            return false;
        }
        final String actIdStr = intent.getStringExtra("actId");
        // AppUtils.isInteger guards parseInt; for example, "12" gives actId 12.
        if (TextUtils.isEmpty(actIdStr) || !AppUtils.isInteger(actIdStr)) {
            return false;
        }
        actId = Integer.parseInt(actIdStr);


        try {
            final JSONObject json = new JSONObject(awardInfos);
            final JSONArray awardsJson = json.optJSONArray("awards");
            if (awardsJson == null || awardsJson.length() == 0) {
                return false;
            }

            // Entries that AwardItem.fromJson does not turn into an item are skipped, so a
            // non-empty array can still leave awards empty, which the check below rejects.
            awards = new ArrayList<>(awardsJson.length());
            for (int i = 0, length = awardsJson.length(); i < length; ++i) {
                final AwardItem awardItem = AwardItem.fromJson(awardsJson.optJSONObject(i));
                if (awardItem != null) {
                    awards.add(awardItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (AppUtils.isListEmpty(awards)) {
            return false;
        }

        return true;
    }

    @Override
    public void onResult(AcceptAwardTask.AcceptAwardResult result) {
        // A null result shows a fixed failure text. A non-zero retCode shows the message carried
        // in the result instead.
        if (result == null) {
            AppUtils.showLongToastForRes(R.string.send_failed);
            return;
        }
        if (result.getRetCode() != 0) {
            AppUtils.showToast(result.getErrMsg(), Toast.LENGTH_LONG);
            return;
        } else {
            // Both events carry actId, with the Label holding it as text.
            EventBus.getDefault().post(new TavernTask(actId, TavernTask.TavernAction.GET_PRIZE));
            EventBus.getDefault().post(new Label("" + actId));
            if (!hasActualAward) {
                AppUtils.showLongToastForRes(R.string.publish_experience_success);
                finish();
                return;
            }
            AppUtils.showLongToastForRes(R.string.send_success);
            // actId is passed as a string, the same form in which this screen reads it from its
            // own intent.
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("actId", actId + "");
            LaunchUtils.startActivity(this, intent);
            finish();
        }
    }

    @Override
    public void onCode(int code) {
        AppUtils.showLongToastForRes(R.string.send_failed);
    }

    private void updateCount(int count) {
        textCount = count;
        tipView.setText(count + "/" + 100);
    }

    /**
     * The colour passed in is applied whichever way red is set, so callers choose the colour
     * themselves.
     */
    private void setTipColor(boolean red, int color) {
        if (red) {
            tipView.setTextColor(color);
        } else {
            tipView.setTextColor(color);
        }
    }

    private View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bounds are inclusive: 9 characters is refused, while 10 and 100 are accepted.
            // Whitespace-only text is refused separately even when its count is in range.
            if (textCount >= 10 && textCount <= 100) {
                if (inputEdit.getText() != null && !TextUtils.isEmpty(inputEdit.getText().toString()) && !TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    String comment = inputEdit.getText().toString();
                    TaskExecutors.executeLevel2(new AcceptAwardTask(comment, actId, PublishExperienceActivity.this));
                } else {
                    AppUtils.showLongToastForRes(R.string.edit_empty);
                }
            } else {
                AppUtils.showLongToastForRes(R.string.publish_comment_illegal);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }

            // The colour changes only when the 100-character boundary is crossed: red above it,
            // and color_white_trans_40 at or below it.
            if (s.length() > 100) {
                if (withinLimit) {
                    withinLimit = false;
                    setTipColor(false, getResources().getColor(R.color.red));
                }
            } else {
                if (!withinLimit) {
                    withinLimit = true;
                    setTipColor(false, getResources().getColor(R.color.color_white_trans_40));
                }
            }

            // The count is updated on every change, so tipView can show values past the limit,
            // such as 120/100.
            updateCount(s.length());
        }
    };

}
