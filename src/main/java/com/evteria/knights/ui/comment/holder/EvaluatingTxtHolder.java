/*
 * Shows a TextItem's label in a single text view, passing it through TextFormatter.setLinkedText.
 * The constructor receives a listener but does not keep it.
 */
package com.evteria.knights.ui.comment.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.item.TextItem;
import com.evteria.knights.util.TextFormatter;

public class EvaluatingTxtHolder extends BaseCommentHolder<TextItem> {
    @BindView(R.id.txt)
    TextView mTxt;

    public EvaluatingTxtHolder(View itemView, CommentListener listener) {
        super(itemView);
    }

    @Override
    public void bindData(TextItem item) {
        TextFormatter.setLinkedText(mTxt, item.getLabel());
    }
}
