/*
 * Screen for reporting a problem with one game. It reads the game id, name and icon from the
 * launching intent, shows issue-type choices loaded through FeedbackPresenter, and collects a
 * text, a contact and up to three images before submitting. The presenter calls onIssuesLoaded
 * once per load, with the cached list or, when the cache is empty, the fetched one. It then calls
 * onFeedbackSubmitted, which closes the screen on success or re-enables the post button.
 * selectedImages drives the three thumbnail slots and the add button, which showSelectedImages
 * redraws after every change.
 */
package com.evteria.knights.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.feedback.listener.IssueListListener;
import com.evteria.knights.feedback.model.IssueItem;
import com.evteria.knights.feedback.view.FeedbackTypeView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ClickThrottle;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;
import java.util.List;

public class GameInfoFeedbackActivity extends BaseActivity implements IssueListListener, FeedbackTypeView.OnTypeClickListener {

    @BindView(R.id.title_bar)
    FeedbackTitleBar mTitleBar;

    @BindView(R.id.game_avatar)
    RecyclerImageView mGameAvatar;

    @BindView(R.id.game_name)
    TextView mGameName;

    @BindView(R.id.radio_btn_area)
    LinearLayout mRadioBtnArea;

    @BindView(R.id.input_txt)
    EditText mInputTxt;

    @BindView(R.id.upload_img1)
    RecyclerImageView mUploadImg1;

    @BindView(R.id.upload_img2)
    RecyclerImageView mUploadImg2;

    @BindView(R.id.upload_img3)
    RecyclerImageView mUploadImg3;

    @BindView(R.id.img_add_btn)
    ImageView mImgAddBtn;

    @BindView(R.id.input_number)
    EditText mInputNumber;

    @BindView(R.id.post_btn)
    TextView mPostBtn;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    private String gameId;

    private FeedbackPresenter presenter;

    /**
     * Ordered local file paths; index i is shown in thumbnail slot i + 1. The picker is only ever
     * offered the count of free slots.
     */
    private List<String> selectedImages = new ArrayList<>();

    /**
     * The selection state lives in the IssueItem itself; onTypeClicked keeps exactly one item
     * flagged at a time.
     */
    private IssueItem selectedType = null;

    private List<FeedbackTypeView> typeViews = new ArrayList<>();

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_info_feedback_activity);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // The id arrives as a string, because start stores it with String.valueOf.
        gameId = intent.getStringExtra("extra_game_id");

        ImageUrlBuilder.displayImageWithRadius(mGameAvatar, intent.getStringExtra("extra_game_icon"), 0, 8);
        mGameName.setText(intent.getStringExtra("extra_game_name"));

        showSelectedImages();

        presenter = new FeedbackPresenter();
        presenter.loadFeedbackTypes(this);

        // finish only schedules closing, so the rest of onCreate still runs for an empty id.
        if (TextUtils.isEmpty(gameId)) {
            finish();
        }

        // after a large layout height change, scroll the focused input into view
        KeyboardUtils.observeLayoutChanges(this, new KeyboardUtils.OnLayoutSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, final int oldh, int l, final int newh) {

                // Changes smaller than 75 dp are ignored. For example, a change from 1200 to 1800
                // px differs by 600 and is handled whenever 600 is at least the dp-converted
                // threshold.
                int threshold = ScreenUtils.dpToPx(75f);
                if (Math.abs(oldh - newh) < threshold) {
                    return;
                }

                if (oldh == 0 || newh == 0) {
                    return;
                }

                // The focused field's position is read 200 ms after the size change is reported,
                // not inside this callback.
                GameInfoFeedbackActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only a growing height scrolls. For example, with oldh 1200 and a focused
                        // field at screen y 1100 that is 200 px tall, diff = 1100 + 200 - 1200 =
                        // 100, so the view scrolls down 100 px.
                        if (newh - oldh > 0) {
                            int diff;
                            if (mInputTxt.isFocused()) {
                                int[] location = new int[2];
                                mInputTxt.getLocationOnScreen(location);
                                diff = location[1] + mInputTxt.getHeight() - oldh;
                            } else if (mInputNumber.isFocused()) {
                                int[] location = new int[2];
                                mInputNumber.getLocationOnScreen(location);
                                diff = location[1] + mInputNumber.getHeight() - oldh;
                            } else {
                                return;
                            }
                            mScrollView.scrollBy(0, diff);
                        }
                    }
                }, 200);
            }
        });
    }

    @Override
    protected boolean usesHandler() {
        // True because onCreate posts the delayed scroll through handler.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick({R.id.title_back_btn, R.id.upload_img1, R.id.upload_img2, R.id.upload_img3, R.id.img_add_btn, R.id.post_btn})
    public void onClick(View v) {

        // A single throttle covers every button routed here, so a fast tap on any of them is
        // dropped.
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        switch (v.getId()) {

            case R.id.title_back_btn:
                onBackPressed();
                break;

            case R.id.upload_img1:
                // Tapping a shown image removes it. Later images shift down a slot, and showSelectedImages
                // redraws all slots.
                if (selectedImages.size() > 0) {
                    selectedImages.remove(0);
                    showSelectedImages();
                }
                break;

            case R.id.upload_img2:
                if (selectedImages.size() > 1) {
                    selectedImages.remove(1);
                    showSelectedImages();
                }
                break;

            case R.id.upload_img3:
                if (selectedImages.size() > 2) {
                    selectedImages.remove(2);
                    showSelectedImages();
                }
                break;

            case R.id.img_add_btn:
                // Offers only the free slots; with one image selected the picker gets 2. The
                // button is hidden at three images, so it is not tapped with 0 left.
                openPhotoPicker(3 - selectedImages.size());
                break;

            case R.id.post_btn:
                if (validateInput()) {
                    // Stays disabled until the result arrives; onFeedbackSubmitted re-enables it on
                    // failure. validateInput guarantees selectedType is set.
                    mPostBtn.setEnabled(false);
                    presenter.submitFeedback(this, gameId, selectedType.getIssueType(), mInputTxt.getText().toString(), mInputNumber.getText().toString(), selectedImages);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onIssuesLoaded(List<IssueItem> issues) {
        // A null or empty list leaves nothing to choose from, so the screen closes.
        if (issues == null || issues.isEmpty()) {
            finish();
            return;
        }

        mRadioBtnArea.removeAllViews();

        int size = issues.size();

        // Two types go in each row. For example, 5 issues give rows (0,1), (2,3) and (4, null).
        for (int i = 0; i < size; i = i + 2) {
            int rightIndex = i + 1;
            FeedbackTypeView feedbackTypeView = new FeedbackTypeView(this, this, issues.get(i), rightIndex < size ?
                    issues.get(rightIndex) : null);
            typeViews.add(feedbackTypeView);
            mRadioBtnArea.addView(feedbackTypeView);
            feedbackTypeView.updateViews();
        }

    }

    @Override
    public void onFeedbackSubmitted(boolean result) {
        // A failure keeps all input in place so the user can post again.
        if (result) {
            AppUtils.showLongToastForRes(R.string.feedback_success);
            finish();
        } else {
            AppUtils.showLongToastForRes(R.string.feedback_failed);
            mPostBtn.setEnabled(true);
        }
    }

    @Override
    public void onTypeClicked(IssueItem type) {

        // Clears the old item's flag before setting the new one, then redraws every row, since the
        // rows read the selection from the items.
        if (selectedType != null) {
            selectedType.setSelected(false);
        }

        selectedType = type;

        if (selectedType != null) {
            selectedType.setSelected(true);
        }

        for (FeedbackTypeView feedbackTypeView : typeViews) {
            feedbackTypeView.updateViews();
        }
    }

    /**
     * Checks the type, the text and then the contact, and shows a toast for the first one missing.
     * Only empty strings fail, so whitespace-only input passes.
     */
    private boolean validateInput() {
        boolean valid = false;

        if (selectedType == null) {
            AppUtils.showToastForRes(R.string.feedback_type_toast, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mInputTxt.getText().toString())) {
            String hint = TextFormatter.formatResString(R.string.please_input, TextFormatter.getAppString(R.string.game_feedback_title_hint));
            AppUtils.showToast(hint, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mInputNumber.getText().toString())) {
            String hint = TextFormatter.formatResString(R.string.please_input, TextFormatter.getAppString(R.string.contact_information));
            AppUtils.showToast(hint, Toast.LENGTH_SHORT);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Request code 7 is the one onActivityResult matches, and max_num tells the picker how many
     * more images may be chosen.
     */
    private void openPhotoPicker(int remainLeft) {
        Intent intent = new Intent(this, com.evteria.knights.ui.photopicker.activity.PhotoPickerActivity.class);
        intent.putExtra("max_num", remainLeft);
        startActivityForResult(intent, 7);
    }

    /**
     * 改变图片状态
     */
    private void showSelectedImages() {
        if (selectedImages.size() >= 3) {
            mImgAddBtn.setVisibility(View.GONE);
        } else {
            mImgAddBtn.setVisibility(View.VISIBLE);
        }

        if (selectedImages.size() > 0) {
            mUploadImg1.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayImage(mUploadImg1, "file://" + selectedImages.get(0), R.drawable.game_icon_empty);
        } else {
            mUploadImg1.setVisibility(View.GONE);
        }

        if (selectedImages.size() > 1) {
            mUploadImg2.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayImage(mUploadImg2, "file://" + selectedImages.get(1), R.drawable.game_icon_empty);
        } else {
            mUploadImg2.setVisibility(View.GONE);
        }

        if (selectedImages.size() > 2) {
            mUploadImg3.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayImage(mUploadImg3, "file://" + selectedImages.get(2), R.drawable.game_icon_empty);
        } else {
            mUploadImg3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the picker's request code 7 is read.
        if (resultCode == RESULT_OK && requestCode == 7) {
            ArrayList<String> picked = data.getStringArrayListExtra("picker_result");
            if (null != picked && !picked.isEmpty()) {
                // New paths are appended after the ones already chosen, so existing thumbnails
                // keep their slots.
                selectedImages.addAll(picked);
                showSelectedImages();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing unless the context is non-null, gameId is positive and both name and icon are
     * non-empty. The id is stored as a string to match getStringExtra in onCreate.
     */
    public static void start(Context context, long gameId, String name, String icon) {
        if (context != null && gameId > 0 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(icon)) {
            Intent intent = new Intent(context, GameInfoFeedbackActivity.class);
            intent.putExtra("extra_game_id", String.valueOf(gameId));
            intent.putExtra("extra_game_name", name);
            intent.putExtra("extra_game_icon", icon);
            LaunchUtils.startActivity(context, intent);
        }
    }
}
