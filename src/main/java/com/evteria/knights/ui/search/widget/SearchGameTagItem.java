/*
 * List row for a tag search result: bind shows the tag name, and a row click opens the tag's
 * action URL. The text view is found in onFinishInflate, so bind needs an inflated instance.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.model.TagSearchItem;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class SearchGameTagItem extends FrameLayout implements OnItemClickListener {
    private TextView tagView;
    private TagSearchItem tag;

    public SearchGameTagItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(TagSearchItem item, int pos) {
        this.tag = item;
        if (tag != null) {
            tagView.setText(tag.getTagName());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagView = (TextView) findViewById(R.id.tag);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only a bound tag with a non-empty action URL is launched, as an ACTION_VIEW intent with
        // a pass-through bundle that sets report_activity_layer to false.
        if (tag != null && !TextUtils.isEmpty(tag.getActionUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(tag.getActionUrl()));
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            intent.putExtra("bundle_key_pass_through", bundle);
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
