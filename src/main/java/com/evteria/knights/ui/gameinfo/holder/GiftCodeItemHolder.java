/*
 * Shows a gift-code row in one of two layouts, chosen by the data's type, and sends taps to the
 * GameInfoView listener. Views are told apart by integer tags, not ids. 1001 is on the text button
 * and 1002 on the whole row. 1003 and 1002 are passed to TextFormatter.setGiftCodeText along with
 * this click listener. The single onClick switches on the tag. bindData stores the data for
 * onClick, which builds a styled detail text with buildSpannableText before asking the listener to
 * show it.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;
import com.evteria.knights.util.TextFormatter;

public class GiftCodeItemHolder extends BaseItemHolder<GiftCodeHolderData> implements View.OnClickListener {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.code)
    TextView mContent;
    @BindView(R.id.more_btn1)
    ImageView mMoreBtn1;
    @BindView(R.id.more_btn2)
    TextView mMoreBtn2;
    protected GameInfoView listener;
    private GiftCodeHolderData data;

    public GiftCodeItemHolder(View itemView, GameInfoView listener) {
        super(itemView);
        this.listener = listener;
        // The whole row carries tag 1002, so a tap anywhere on it goes to the content-details
        // case.
        itemView.setOnClickListener(this);
        itemView.setTag(1002);
        mMoreBtn2.setOnClickListener(this);
        // Every view that reaches onClick needs an Integer tag that matches a case label, because
        // onClick casts and unboxes the tag.
        mMoreBtn2.setTag(1001);
    }

    @Override
    public void bindData(GiftCodeHolderData data, int position, int actualPosition) {
        this.data = data;
        mTitle.setText(data.getTitle());
        // Type 1 hides the icon, shows the text button and puts the content on one line. Both the
        // two-character backslash-n and real newlines are removed, so "a\nb" becomes "ab". Any
        // other type hides the text button and shows the code text instead.
        if (data.getType() == 1) {
            mMoreBtn1.setVisibility(View.GONE);
            mMoreBtn2.setVisibility(View.VISIBLE);
            mContent.setText(data.getContent().replace("\\n", "").replace("\n", ""));
            // Button state works like this. No code and remainCount above 0 gives an enabled get
            // button. No code and remainCount of 0 or less gives a disabled run-out button. An
            // existing code gives an enabled check button.
            if (TextUtils.isEmpty(data.getCode())) {
                if (data.getRemainCount() > 0) {
                    mMoreBtn2.setText(R.string.gift_get);
                    mMoreBtn2.setEnabled(true);
                } else {
                    mMoreBtn2.setText(R.string.gift_run_out);
                    mMoreBtn2.setEnabled(false);
                }
            } else {
                mMoreBtn2.setText(R.string.gift_check);
                mMoreBtn2.setEnabled(true);
            }
        } else {
            mMoreBtn2.setVisibility(View.GONE);
            TextFormatter.setGiftCodeText(mContent, data.getCode(), this, 1003, 1002);
            if (!TextUtils.isEmpty(data.getContent())) {
                // 显示详情
                mMoreBtn1.setVisibility(View.VISIBLE);
            } else {
                // 不显示详情
                mMoreBtn1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null && data != null) {
            // The switch dispatches on the tag; a tag with no matching case does nothing.
            int tag = (int) v.getTag();
            switch (tag) {
                case 1001:
                    //点击领取按钮
                    if (!TextUtils.isEmpty(data.getCode())) {
                        listener.showGiftCodeReceived(buildSpannableText(data), data);
                    } else {
                        listener.showGiftCodeReceived(null, data);
                    }
                    break;
                case 1002:
                    //点击礼包内容按钮
                    if (data.getType() == 2 && !TextUtils.isEmpty(data.getContent())) {
                        listener.showGiftCode(buildSpannableText(data), data);
                    } else if (data.getType() == 1 && !TextUtils.isEmpty(data.getContent())){
                        listener.showGiftCode(buildSpannableText(data), data);
                    }
                    break;
                case 1003:
                    // Copying is skipped when there is no code.
                    if (!TextUtils.isEmpty(data.getCode())) {
                        listener.copyGiftCode(data.getCode());
                    }
                    break;
            }
        }
    }

    /**
     * Builds up to four blocks separated by blank lines: the code, dimmed; a content heading and
     * the content; the description, dimmed; and the expiry label with the date in red. Only the
     * content block always appears. For example, code "X1", an empty description and expireTime 0
     * give the code label + "X1", then "\n\n", the content label, "\n", the content and "\n\n".
     */
    private SpannableStringBuilder buildSpannableText(GiftCodeHolderData data) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(data.getCode())) {
            // start is the length before the append, so the span covers exactly the text just
            // added. SPAN_EXCLUSIVE_EXCLUSIVE stops later appends from taking on the color.
            int start = sb.toString().length();
            String giftCode = TextFormatter.getAppString(R.string.gift_code_left) + data.getCode();
            sb.append(giftCode);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), start, start + giftCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("\n\n");
        }
        sb.append(TextFormatter.getAppString(R.string.gift_code_content_left)).append("\n");
        // getContent() is used unchecked here, unlike code and description.
        sb.append(data.getContent().replace("\\n", "\n")).append("\n\n");
        if (!TextUtils.isEmpty(data.getDescription())) {
            int start = sb.toString().length();
            String description = data.getDescription();
            sb.append(description);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), start, start + description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("\n\n");
        }
        // An expireTime of 0 or less leaves out the expiry block.
        if (data.getExpireTime() > 0) {
            sb.append(TextFormatter.getAppString(R.string.gift_code_expire_left));
            // start is taken after the label is appended, so only the date is colored red.
            int start = sb.toString().length();
            String expireTime = TextFormatter.formatDateWithSeparator(data.getExpireTime());
            sb.append(expireTime);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4D4D")), start, start + expireTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
