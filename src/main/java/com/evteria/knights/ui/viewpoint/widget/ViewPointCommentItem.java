/*
 * Row view for a viewpoint's text: a short comment line and a longer body that also shows a word
 * total. Tapping the body calls onItemClick with the position saved at bind time. onItemClick
 * opens a comment list either through a knights URI or directly through CommentDetailListActivity,
 * depending on the source type. The pass-through bundle is built once in onFinishInflate and
 * reused for every launch.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.viewpoint.model.ViewpointCommentInfo;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RemainderCountTextView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class ViewPointCommentItem extends LinearLayout implements OnItemClickListener {

    private TextView shortCommentText;
    private RemainderCountTextView commentText;
    private ViewpointCommentInfo commentData;
    private Bundle passThroughBundle;
    private int position;

    public ViewPointCommentItem(Context context) {
        super(context);
    }

    public ViewPointCommentItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ViewpointCommentInfo data, int position) {
        this.commentData = data;
        this.position = position;
        if (commentData != null) {
            // Each text view is hidden when its string is empty and refilled otherwise, so a
            // recycled row shows no text from its previous binding.
            if (TextUtils.isEmpty(commentData.getContent())) {
                shortCommentText.setVisibility(View.GONE);
            } else {
                shortCommentText.setVisibility(View.VISIBLE);
                shortCommentText.setText(commentData.getContent());
            }

            // The word total is set even when the body is then hidden.
            commentText.setTotalCount(commentData.getWordCount());

            if (TextUtils.isEmpty(commentData.getText())) {
                commentText.setVisibility(View.GONE);
            } else {
                commentText.setVisibility(View.VISIBLE);
                commentText.setText(data.getText());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        shortCommentText = (TextView) findViewById(R.id.short_comment);
        commentText = (RemainderCountTextView) findViewById(R.id.comment);
        // The position is read from the field at click time, so it always reflects the latest
        // bind.
        commentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position);
            }
        });

        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (commentData != null) {
            // Source type 8 opens a deep link. Its dataType is fixed to 8, commentId takes
            // getTitle, and only the target name is URI-encoded. For example, a target name "A B"
            // becomes "A%20B".
            if (commentData.getSourceType() == 8) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(String.format("knights://comment_list?dataType=%s&commentId=%s&title=%s",
                        "8",
                        commentData.getTitle(), Uri.encode(commentData.getTargetName()))));
                intent.putExtra("bundle_key_pass_through", passThroughBundle);
                LaunchUtils.startActivity(getContext(), intent);
            } else {
                // Other source types pass the type, title and game id directly to the activity,
                // with null in the fourth argument.
                CommentDetailListActivity.startCommentList(getContext(), commentData.getSourceType(),
                        commentData.getTitle(), null, passThroughBundle, Long.valueOf(commentData.getGameId()));
            }
        }
    }

}
