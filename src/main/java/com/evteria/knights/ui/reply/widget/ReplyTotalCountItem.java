/*
 * Shows the total number of replies as plain text. countView is looked up in onFinishInflate, so
 * bind works only on a view inflated from a layout, and a null item leaves the current text
 * unchanged.
 */
package com.evteria.knights.ui.reply.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.reply.item.ReplyCountItem;

public class ReplyTotalCountItem extends FrameLayout {
    private TextView countView;
    public ReplyTotalCountItem(Context context) {
        super(context);
    }

    public ReplyTotalCountItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ReplyCountItem item) {
        if (item == null) {
            return;
        }

        // String concatenation turns the count into its digits, such as 37 into "37", without the
        // count formatting the other counters use.
        countView.setText("" + item.getCount());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = (TextView)findViewById(R.id.total_reply_count);
    }
}
