/*
 * Shows one gift entry and routes its clicks to a GameInfoView by the clicked view's tag. The row
 * carries tag 1002 and the text button tag 1001, and TextFormatter.setGiftCodeText is given this
 * listener with 1003 and 1002. bind picks a layout by type: type 1 shows the text button with a
 * get, run-out or check label, and any other type shows the code text and an image button. onClick
 * uses buildContent to make the styled text passed to the detail and received-code callbacks, and
 * copies the code on 1003.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;
import com.evteria.knights.util.TextFormatter;

public class GiftCodeItemHolderView extends RelativeLayout implements View.OnClickListener {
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

    public GiftCodeItemHolderView(Context context, GameInfoView eventCallback) {
        super(context, null);
        inflate(context, R.layout.game_info_gift_code_item, this);
        ButterKnife.bind(this);
        listener = eventCallback;
        setOnClickListener(this);
        // onClick switches on these tags, so a tap anywhere on the row arrives as 1002 and a tap
        // on mMoreBtn2 as 1001.
        setTag(1002);
        mMoreBtn2.setOnClickListener(this);
        mMoreBtn2.setTag(1001);
    }

    public void bind(GiftCodeHolderData obj, int relativePos, int absPos) {
        data = obj;
        mTitle.setText(data.getTitle());
        // Only type 1 takes the button layout; every other type, not only 2, takes the else
        // branch.
        if (data.getType() == 1) {
            mMoreBtn1.setVisibility(GONE);
            mMoreBtn2.setVisibility(VISIBLE);
            // Both the two-character sequence backslash-n and real newline characters are removed,
            // so the content shows as one run of text.
            mContent.setText(data.getContent().replace("\\n", "").replace("\n", ""));
            // With no code yet the label depends on stock: remainCount 3 gives an enabled get
            // button, while 0 or less gives a disabled run-out one. With a code, the button is an
            // enabled check.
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
            mMoreBtn2.setVisibility(GONE);
            // Hands this listener and the values 1003 and 1002 to TextFormatter; onClick treats
            // 1003 as copy and 1002 as open detail.
            TextFormatter.setGiftCodeText(mContent, data.getCode(), this, 1003, 1002);
            // The image button shows only when there is content for the detail callback to
            // display.
            if (!TextUtils.isEmpty(data.getContent())) {
                mMoreBtn1.setVisibility(VISIBLE);
            } else {
                mMoreBtn1.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first bind, or with no listener, are dropped.
        if (listener == null || data == null) {
            return;
        }
        // The unboxing cast needs an Integer tag on the clicked view; the row and mMoreBtn2 both
        // get one in the constructor.
        int tag = (int) v.getTag();
        switch (tag) {
            case 1001:
                // Without a code the callback gets null text; with one it gets the full styled
                // text from buildContent.
                if (TextUtils.isEmpty(data.getCode())) {
                    listener.showGiftCodeReceived(null, data);
                } else {
                    SpannableStringBuilder sb = buildContent(data);
                    listener.showGiftCodeReceived(sb, data);
                }
                break;
            case 1002:
                // Both branches make the same call; any type other than 1 or 2, or empty content,
                // does nothing.
                if (data.getType() == 2 && !TextUtils.isEmpty(data.getContent())) {
                    listener.showGiftCode(buildContent(data), data);
                } else if (data.getType() == 1 && !TextUtils.isEmpty(data.getContent())) {
                    listener.showGiftCode(buildContent(data), data);
                }
                break;
            case 1003:
                // An empty code is ignored rather than copied.
                if (!TextUtils.isEmpty(data.getCode())) {
                    listener.copyGiftCode(data.getCode());
                }
                break;
        }
    }

    /**
     * Returns 0 when no data has been bound yet.
     */
    public long getGiftId() {
        if (data != null) {
            return data.getGiftId();
        }
        return 0;
    }

    /**
     * Builds the text in order: colored code line, content heading and body, colored description,
     * then the expiry label with the date in its own color. Each span starts at the builder's
     * length before its append: if the builder holds 10 chars and the appended text is 8, the span
     * covers 10 to 18.
     */
    private SpannableStringBuilder buildContent(GiftCodeHolderData data) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(data.getCode())) {
            // start is 0 here because nothing has been appended yet.
            int start = sb.toString().length();
            String codeText = TextFormatter.getAppString(R.string.gift_code_left) + data.getCode();
            sb.append(codeText);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), start, start + codeText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("\n\n");
        }
        sb.append(TextFormatter.getAppString(R.string.gift_code_content_left)).append("\n");
        // getContent() is dereferenced with no empty check, so it must not be null here.
        sb.append(data.getContent().replace("\\n", "\n")).append("\n\n");
        if (!TextUtils.isEmpty(data.getDescription())) {
            int start = sb.toString().length();
            String vipText = data.getDescription();
            sb.append(vipText);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), start, start + vipText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("\n\n");
        }
        // The expiry line appears only for a positive time; 0 or less leaves it out, and no blank
        // lines follow it since it is last.
        if (data.getExpireTime() > 0) {
            sb.append(TextFormatter.getAppString(R.string.gift_code_expire_left));// 过期时间
            int start = sb.toString().length();
            String timeText = TextFormatter.formatDateWithSeparator(data.getExpireTime());
            sb.append(timeText);
            // 时间用单独颜色表示
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4D4D")), start, start + timeText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
