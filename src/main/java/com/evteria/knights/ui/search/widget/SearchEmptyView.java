/*
 * Panel for an empty search result: it shows an HTML-formatted tip naming the query, and a
 * recommend button that only shows a not-supported toast.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;

/**
 * 搜索无内容的View
 */
public class SearchEmptyView extends LinearLayout {

    private TextView tipsView;
    private TextView recommendButton;

    public SearchEmptyView(Context context) {
        super(context);
        initViews();
    }

    public SearchEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wid_search_empty_view, this);
        tipsView = (TextView) rootView.findViewById(R.id.tips);
        recommendButton = (TextView) rootView.findViewById(R.id.recommend_btn);
        recommendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showLongToastForRes(R.string.no_support);
            }
        });

    }

    /**
     * Null or empty results leave the tip unchanged. Type 1 picks the game message, type 2 the
     * user message, and any other value the developer message.
     */
    public void setTips(String result, int type) {
        if (!TextUtils.isEmpty(result)) {
            // Queries longer than 10 characters keep their first 9 plus "...", so a 12-character
            // query shows as 9 characters and the ellipsis.
            if(result.length() > 10){
                result = result.substring(0,9) + "...";
            }
            String tipsHtml;
            if(type == 1){
                tipsHtml = getResources().getString(R.string.search_empty_game_tips,result);
            }else if(type == 2){
                tipsHtml = getResources().getString(R.string.search_empty_user_tips,result);
            }else{
                tipsHtml = getResources().getString(R.string.search_empty_developer_tips,result);
            }
            // The formatted string is parsed as HTML, so markup in the resource renders as styled
            // text.
            tipsView.setText(Html.fromHtml(tipsHtml));
        }
    }
}
