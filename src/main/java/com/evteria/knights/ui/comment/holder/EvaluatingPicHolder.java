/*
 * Shows one image for a ReplyItem, whose text is used to build the image URL. A hint line below
 * the image reports the load state: it shows a loading message while the placeholder is up, is
 * hidden once the image loads, and switches to a failure message on error. Tapping the hint reruns
 * bindData with the same item, which retries the load. Tapping the image passes the item text to
 * the listener's onImageClick.
 */
package com.evteria.knights.ui.comment.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.item.ReplyItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.VideoImageUrls;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingPicHolder extends BaseCommentHolder<ReplyItem> {
    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.hint)
    TextView mHint;
    private CommentListener listener;

    protected ReplyItem item;
    /**
     * A pixel size from view_dimen_900, read once. It is passed to VideoImageUrls.buildImageUrl on
     * every bind.
     */
    private int maxHeight;

    public EvaluatingPicHolder(View itemView, CommentListener listener) {
        super(itemView);
        this.listener = listener;
        mAvatar.setBackground(null);
        // WRAP_CONTENT height together with adjustViewBounds lets the image view's height follow
        // the bitmap's aspect ratio. requestLayout is needed so the changed layout params take
        // effect.
        mAvatar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mAvatar.requestLayout();
        mAvatar.setAdjustViewBounds(true);
        maxHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_900);
    }

    @Override
    public void bindData(final ReplyItem item) {
        this.item = item;
        // The loading text is restored on every bind, so a retry after a failure does not keep
        // showing the failure message.
        mHint.setText(R.string.pic_loading);
        final RecyclerImageView imageView = mAvatar;
        ImageUrlBuilder.displayImageWithListener(imageView, VideoImageUrls.buildImageUrl(item.getText(), maxHeight),
                R.drawable.loading_empty_bg, new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(Object url, Bitmap bitmap) {
                        mHint.setVisibility(View.GONE);
                        // The measured image height is stored on the item only after a successful
                        // load, and only when the item is not over its limit.
                        if (!item.isOverLimit()) {
                            item.setPosition(imageView.getHeight());
                        }
                    }

                    @Override
                    public void onError(Object url) {
                        mHint.setText(R.string.pic_loading_failed);
                    }

                    @Override
                    public void onPlaceholder() {
                        mHint.setVisibility(View.VISIBLE);
                    }
                });
    }

    @OnClick({R.id.avatar, R.id.hint})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // The image tap is forwarded only when there is a listener, an item and non-empty
                // text.
                if (listener != null && item != null && !TextUtils.isEmpty(item.getText())) {
                    listener.onImageClick(item.getText());
                }
                break;
            case R.id.hint:
                // A tap on the hint retries by binding the same item again.
                if (item != null) {
                    bindData(item);
                }
                break;
        }
    }
}
