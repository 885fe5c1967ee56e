/*
 * Full-screen popup that collects category filter choices and reports them as string key/value
 * pairs. initViews inflates the layout and wires the widgets. The complete button runs
 * applyFilter, which reads every group and check box, passes the map to the FilterListener and
 * dismisses the popup; the reset button only clears the selections. The APK size options are split
 * over two radio groups, and checkedChangeListener keeps at most one of them checked so they act
 * as a single choice. showAtAnchor places the popup directly below an anchor view.
 */
package com.evteria.knights.ui.category.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenInfo;

import java.util.HashMap;

/**
 * 分类过滤popupwindow
 */
public class FilterPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used for inflation and, on API 25, cast to Activity to read the screen height, so it has to
     * be an Activity when showAtAnchor runs on that version.
     */
    private Context context;
    private FilterListener filterListener;

    private RadioGroup smallApkSizeGroup;
    private RadioGroup largeApkSizeGroup;
    private RadioGroup languageGroup;
    private RadioGroup networkGroup;
    private RadioGroup googleServiceGroup;
    private CheckBox gamepadCheckBox, multiplayerCheckBox, localMultiplayerCheckBox;
    private TextView resetButton, completeButton;

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    public FilterPopupWindow(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Any click that reaches the root view closes the popup without applying the filter.
        View rootView = LayoutInflater.from(context).inflate(R.layout.wid_category_filter_view, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The popup matches the parent in both directions with no background, so the inflated
        // layout covers the screen; showAtAnchor may later reset the height.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setContentView(rootView);
        setAnimationStyle(R.style.MenuViewInOut);

        smallApkSizeGroup = (RadioGroup) rootView.findViewById(R.id.apk_size_select_1);
        smallApkSizeGroup.setOnCheckedChangeListener(checkedChangeListener);
        largeApkSizeGroup = (RadioGroup) rootView.findViewById(R.id.apk_size_select_2);
        largeApkSizeGroup.setOnCheckedChangeListener(checkedChangeListener);
        networkGroup = (RadioGroup) rootView.findViewById(R.id.netwrok_radio_group);
        googleServiceGroup = (RadioGroup) rootView.findViewById(R.id.google_service_radio_group);
        languageGroup = (RadioGroup) rootView.findViewById(R.id.language_radio_group);
        resetButton = (TextView) rootView.findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        completeButton = (TextView) rootView.findViewById(R.id.complete);
        completeButton.setOnClickListener(this);
        localMultiplayerCheckBox = (CheckBox) rootView.findViewById(R.id.local);
        multiplayerCheckBox = (CheckBox) rootView.findViewById(R.id.online);
        gamepadCheckBox = (CheckBox) rootView.findViewById(R.id.hand_shank);
    }

    /**
     * Checking a size in one group clears the other group, so only one size across both groups
     * stays selected. The cleared group then reports id -1, which falls to default and does
     * nothing, so the listener does not loop.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.apk_size_50:
                case R.id.apk_size_200:
                case R.id.apk_size_500:
                    largeApkSizeGroup.clearCheck();
                    smallApkSizeGroup.check(checkedId);
                    break;

                case R.id.apk_size_1024:
                case R.id.apk_size_1024_above:
                    smallApkSizeGroup.clearCheck();
                    largeApkSizeGroup.check(checkedId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * From API 24 the popup is placed with showAtLocation at the anchor's screen y plus its
     * height. On API 25 the height is first cut to the screen height minus that offset; for
     * example, screen 1920, anchor top 200 and anchor height 100 give 1620. Older versions use
     * showAsDropDown.
     */
    public void showAtAnchor(View anchorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                setHeight(ScreenInfo.getInstance().getScreenHeight((Activity) context) - location[1] - anchorView.getHeight());
            }
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, location[1] + anchorView.getHeight() +0);
        } else {
            showAsDropDown(anchorView,0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                resetFilter();
                break;

            case R.id.complete:
                applyFilter();
                break;
       }
    }

    /**
     * When no listener is set, nothing is read and the popup stays open.
     */
    private void applyFilter() {
        if(filterListener != null) {
            HashMap<String,String> filterValues = new HashMap<>();
            // Sizes are in bytes and the ranges are contiguous: 50 MB gives 0 to 52428800, 200 MB
            // gives 52428801 to 209715200, and 500 MB gives 209715201 to 524288000.
            int apkSizeMinValue = 0;
            int apkSizeMaxValue = 0;
            switch (smallApkSizeGroup.getCheckedRadioButtonId()) {
                case R.id.apk_size_50:
                    apkSizeMinValue = 0;
                    apkSizeMaxValue = 50 * 1024 * 1024;
                    break;
                case R.id.apk_size_200:
                    apkSizeMinValue = 50 * 1024 * 1024 + 1;
                    apkSizeMaxValue = 200 * 1024 * 1024;
                    break;
                case R.id.apk_size_500:
                    apkSizeMinValue = 200 * 1024 * 1024 + 1;
                    apkSizeMaxValue = 500 * 1024 * 1024;
                    break;

            }

            // This group is read after the small group, so a checked large size wins. The above-1
            // GB choice sets the min to 1073741825 and the max to 0.
            switch (largeApkSizeGroup.getCheckedRadioButtonId()) {
                case R.id.apk_size_1024:
                    apkSizeMinValue = 500 * 1024 * 1024 +1;
                    apkSizeMaxValue = 1024 * 1024 * 1024;
                    break;
                case R.id.apk_size_1024_above:
                    apkSizeMinValue = 1024 * 1024 * 1024 + 1;
                    apkSizeMaxValue = 0;
                    break;
            }

            // Both values stay 0 only when no size is checked, and in that case neither size key
            // is put into the map.
            if (apkSizeMaxValue != 0 || apkSizeMinValue != 0) {
                filterValues.put("apkSizeMin", apkSizeMinValue +"");
                filterValues.put("apkSizeMax", apkSizeMaxValue +"");
            }

            // An unchecked group reports id -1, matches no case and adds no key; the same holds
            // for the network group below.
            switch (languageGroup.getCheckedRadioButtonId()) {
                case R.id.language_cn:
                    filterValues.put("language", "zh-CN");
                    break;
                case R.id.language_en:
                    filterValues.put("language", "en");
                    break;
                case R.id.language_ko:
                    filterValues.put("language", "ko");
                    break;
                case R.id.language_jp:
                    filterValues.put("language", "ja");
                    break;
            }

            switch (networkGroup.getCheckedRadioButtonId()) {
                case R.id.netwrok_need:
                    filterValues.put("network", "1");
                    break;
                case R.id.netwrok_no_need:
                    filterValues.put("network", "0");
                    break;
            }

            // The Google service choice and the three check boxes are joined into one options
            // value, each entry followed by a comma.
            StringBuilder optionValues = new StringBuilder();
            switch (googleServiceGroup.getCheckedRadioButtonId()) {
                case R.id.google_service_need:
                    optionValues.append("googleplay,");
                    break;
            }

            if (gamepadCheckBox.isChecked()) {
                optionValues.append("gamepad,");
            }

            if (multiplayerCheckBox.isChecked()) {
                optionValues.append("multiplayer,");
            }

            if (localMultiplayerCheckBox.isChecked()) {
                optionValues.append("localMultiplayer,");
            }

            // Any appended option adds at least a word plus a comma, so a length above 1 means
            // something was added. The trailing comma is then dropped; for example,
            // googleplay,gamepad, becomes googleplay,gamepad.
            if (optionValues.length() > 1) {
                optionValues.deleteCharAt(optionValues.length() - 1);
                filterValues.put("options", optionValues.toString());
            }

            filterListener.onFilterApplied(filterValues);
            dismiss();
        }
    }

    /**
     * Clears every selection but neither notifies the listener nor closes the popup; the cleared
     * state is only reported on the next complete.
     */
    private void resetFilter() {
        smallApkSizeGroup.clearCheck();
        largeApkSizeGroup.clearCheck();
        languageGroup.clearCheck();
        networkGroup.clearCheck();
        googleServiceGroup.clearCheck();
        gamepadCheckBox.setChecked(false);
        multiplayerCheckBox.setChecked(false);
        localMultiplayerCheckBox.setChecked(false);
    }

    public interface FilterListener {
        void onFilterApplied(HashMap<String,String> filterValues);
    }
}
