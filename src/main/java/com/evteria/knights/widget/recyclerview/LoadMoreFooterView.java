/*
 * A list footer that shows a loading or end-of-list message in its child text view, or hides that
 * message or the whole footer, according to a status set by the caller; each status change redraws
 * at once.
 */
package com.evteria.knights.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class LoadMoreFooterView extends FrameLayout {
    private FooterStatus status;
    private TextView loadingTextView;
    /**
     * Read only when the status is set to THE_END, so changing it takes effect on the next
     * setStatus call.
     */
    private boolean tipEnd = true;

    public enum FooterStatus {
        GONE,
        LOADING,
        ERROR,
        THE_END,
        VIEW_GONE,
        VIEW_VISIBILE
    }

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The text view exists only after inflation, so setStatus calls made before this point
        // would fail on a null field.
        this.loadingTextView = (TextView) findViewById(R.id.loading_text);
        setStatus(FooterStatus.GONE);
    }

    public void setIsTipEnd(boolean tipEnd) {
        this.tipEnd = tipEnd;
    }

    public FooterStatus getStatus() {
        return this.status;
    }

    public void setStatus(FooterStatus s) {
        this.status = s;
        updateView();
    }

    private void updateView() {
        // The status must not be null here, since switching on null throws.
        switch (this.status) {
            case GONE:
                this.loadingTextView.setVisibility(View.GONE);
                return;
            case LOADING:
                this.loadingTextView.setText(R.string.footer_loading);
                this.loadingTextView.setVisibility(View.VISIBLE);
                return;
            case ERROR:
                this.loadingTextView.setVisibility(View.GONE);
                return;
            case THE_END:
                if (this.tipEnd) {
                    this.loadingTextView.setText(R.string.has_get_bottom);
                    this.loadingTextView.setVisibility(View.VISIBLE);
                    return;
                }
                // The text is cleared but its visibility is left unchanged, so an already visible
                // label stays visible with empty text.
                this.loadingTextView.setText("");
                return;
            case VIEW_GONE:
                // These two cases change the whole footer, leaving the text view's own visibility
                // and text as they were.
                setVisibility(View.GONE);
                return;
            case VIEW_VISIBILE:
                setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }
}
