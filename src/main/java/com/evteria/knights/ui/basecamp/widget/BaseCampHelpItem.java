/*
 * Shows one help entry as a title with an arrow and opens the entry's action link when tapped. Its
 * only constructor inflates wid_base_camp_help_item, so it is created in code. bind stores the
 * entry, and the click listener reads it at tap time.
 */
package com.evteria.knights.ui.basecamp.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.basecamp.model.HelpBlock;
import com.evteria.knights.util.LaunchUtils;

/**
 * 基地常见问答item
 */
public class BaseCampHelpItem extends FrameLayout {

    /**
     * Read by the click listener when tapped; empty URL or null means no action.
     */
    private HelpBlock.HelpEntry help;//常见问答数据

    private TextView titleView;//标题
    private View arrowButton;//箭头按钮


    public BaseCampHelpItem(@NonNull Context context) {
        super(context);
        initView();
    }

    //初始化view
    private void initView() {
        View view = inflate(getContext(), R.layout.wid_base_camp_help_item, this);
        titleView = (TextView) view.findViewById(R.id.title);
        arrowButton = view.findViewById(R.id.arrow_btn);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (help != null && !TextUtils.isEmpty(help.getActionUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(help.getActionUrl()));
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
    }

    //更新界面
    public void bind(HelpBlock.HelpEntry item) {
        this.help = item;
        // A null entry keeps the previous title and arrow state, but taps stop opening anything.
        if (help != null) {
            titleView.setText(help.getTitle());

            // The arrow shows only when there is a link to open, matching the click listener,
            // which does nothing without one.
            if (TextUtils.isEmpty(help.getActionUrl())) {
                arrowButton.setVisibility(View.GONE);
            } else {
                arrowButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
