/*
 * Shows the details of one purchase and submits a refund request for it. onCreate reads the
 * BuyGameInfo from the "purchase" extra and finishes at once when it is missing, so bindViews,
 * populateViews and the presenter only run with purchaseInfo set. Submit sends the order id and
 * the typed reason to RefundPresenter, which answers through the RefundCallback methods at the
 * end. Success returns RESULT_OK to the caller and closes the page; failure shows a toast and
 * keeps the page open for another try.
 */
package com.evteria.knights.ui.download.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.payment.data.BuyGameInfo;
import com.evteria.knights.ui.download.callback.RefundCallback;
import com.evteria.knights.ui.download.presenter.RefundPresenter;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class RefundActivity extends BaseActivity implements View.OnClickListener,RefundCallback {

    private View rootView;
    private TextView orderIdView;
    private TextView purchaseTimeView;
    private RecyclerImageView gameCover;
    private TextView gameNameView;
    private TextView currentPriceView;
    private TextView originalPriceView;
    private TextView refundDeadlineView;
    private TextView refundPriceView;
    private EditText reasonInput;
    private TextView reasonCountView;
    private Button submitButton;
    private ImageView backButton;

    private RefundPresenter presenter;


    //页面类
    private RoundedCornersTransformation imageTransform = new RoundedCornersTransformation(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_40),15);

    //数据类
    private BuyGameInfo purchaseInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_game_refund_layout);
        // The caller must put a BuyGameInfo parcelable under "purchase"; every later method reads
        // it without a null check.
        purchaseInfo = getIntent().getParcelableExtra("purchase");
        if(purchaseInfo==null){
            // finish() does not end onCreate by itself, so the return is needed to avoid binding
            // views with no data.
            finish();
            return;
        }
        presenter = new RefundPresenter(this,this);

        bindViews();
        populateViews();
    }

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return BaseActivity.StatusBarStyle.ImmersiveMode_DARK;
    }

    private void bindViews(){
        rootView = findViewById(R.id.root_view);
        orderIdView = (TextView) findViewById(R.id.order_id);
        purchaseTimeView = (TextView) findViewById(R.id.purchase_time);
        gameCover = (RecyclerImageView) findViewById(R.id.game_cover);
        gameNameView = (TextView) findViewById(R.id.game_name);
        currentPriceView = (TextView) findViewById(R.id.game_current_price);
        originalPriceView = (TextView) findViewById(R.id.game_original_price);
        refundDeadlineView = (TextView) findViewById(R.id.refund_dealine);
        refundPriceView = (TextView) findViewById(R.id.refund_price);
        reasonInput = (EditText) findViewById(R.id.refund_reason);
        reasonCountView = (TextView) findViewById(R.id.reason_count);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.title_back_btn);
        backButton.setOnClickListener(this);

        setupReasonInput();
        // Sizing the reason box needs its on-screen position, which is only known after layout, so
        // the sizing runs just before the first draw.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this run once rather than before every frame.
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                reasonInput.getLocationOnScreen(location);
                // Caps the box at the space from its top to the screen bottom, minus a margin. For
                // example, with a 1920 px screen, the box top at 900 px and the margin resolving
                // to 260 px, the maximum is 760 px.
                reasonInput.setMaxHeight(ScreenUtils.getScreenHeight() - location[1] - getResources().getDimensionPixelSize(R.dimen.view_dimen_260) );
                reasonInput.setMinHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_320));
                // Returning true lets the current draw go ahead with the new sizes.
                return true;
            }
        });
    }

    private void setupReasonInput(){
        // Input is cut at 500 characters, the same limit passed to the counter text below.
        reasonInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is rebuilt from the full current text after every edit; it is not
                // set here before the first change.
                reasonCountView.setText(TextFormatter.buildRangeText(reasonInput.getText().toString().length(),1,500,"/"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.submit_btn:
                // An empty reason only shows a toast and no request is sent. Text made only of
                // spaces is not empty, so it passes.
                if(TextUtils.isEmpty(reasonInput.getText().toString())){
                    Toast.makeText(this,R.string.apply_refund_no_reason,Toast.LENGTH_SHORT).show();
                    break;
                }
                // The result comes back later through onRefundSuccess or onBack.
                presenter.refund(purchaseInfo.getOrderId(),reasonInput.getText().toString());
                break;
        }
    }

    private void populateViews() {
        orderIdView.setText(TextFormatter.formatResString(R.string.game_purchase_order_id,purchaseInfo.getOrderId()));
        ImageUrl iconUrl = ImageUrl.create(purchaseInfo.getIcon());
        ImageLoader.getInstance().loadWithTransform(iconUrl,gameCover,imageTransform,R.drawable.game_icon_empty);
        purchaseTimeView.setText(TextFormatter.formatDateTimeAlt(purchaseInfo.getOrderTs()));
        gameNameView.setText(purchaseInfo.getGameName());
        // Prices are divided by 100 before formatting, so they are held in hundredths: 1299 is
        // shown as 12.99.
        currentPriceView.setText(TextFormatter.formatResString(R.string.game_price,purchaseInfo.getActualPrice()/100f));
        // The struck-through original price appears only when it is above zero.
        if(purchaseInfo.getPrice()>0) {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.setText(TextFormatter.formatResString(R.string.game_price, purchaseInfo.getPrice() / 100f));
        }else{
            // INVISIBLE rather than GONE keeps the view's space, so the surrounding layout does
            // not shift.
            originalPriceView.setVisibility(View.INVISIBLE);
        }

        refundDeadlineView.setText(TextFormatter.formatResString(R.string.game_refund_available_time,TextFormatter.formatDateTimeAlt(purchaseInfo.getRefundEndTs())));

        String priceTxt = TextFormatter.formatResString(R.string.game_refund_amount_txt,purchaseInfo.getActualPrice()/100f);
        // Colours the formatted refund text from index 5 to its end, so the coloured part depends
        // on the string resource's leading characters.
        refundPriceView.setText(TextFormatter.colorText(priceTxt,5,priceTxt.length(),R.color.color_ffda44));
    }

    @Override
    public void onRefundSuccess() {
        Toast.makeText(this,R.string.create_refund_success,Toast.LENGTH_SHORT).show();
        // RESULT_OK tells an activity that started this one for a result that a refund was
        // created.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBack() {
        // Failure only shows a toast. The page stays open with the reason kept, so the user can
        // submit again.
        Toast.makeText(this,R.string.create_refund_failure,Toast.LENGTH_SHORT).show();
    }
}
