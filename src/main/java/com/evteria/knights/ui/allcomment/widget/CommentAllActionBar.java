/*
 * Title bar for the comment list. It inflates its layout into itself, and its back button finishes
 * the hosting Activity. It hands the title and sort views out for callers to fill in. Its selected
 * state switches the bar between a dark background with a visible title and a transparent,
 * title-less, non-clickable bar.
 */
package com.evteria.knights.ui.allcomment.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

public class CommentAllActionBar extends RelativeLayout{
    private TextView titleView;
    private TextView sortTypeView;
    private ImageView backButton;
    private ImageView sortTypeButton;

    public CommentAllActionBar(Context context) {
        super(context);
        initView();
    }

    public CommentAllActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this, so the child views exist as soon as the bar is built.
     */
    private void initView(){
        setBackgroundColor(getResources().getColor(R.color.color_1d1f24));
        View commentAllTitleBarView = inflate(getContext(), R.layout.comment_all_title_bar, this);
        backButton = (ImageView) commentAllTitleBarView.findViewById(R.id.title_back_btn);
        titleView = (TextView) commentAllTitleBarView.findViewById(R.id.title);
        sortTypeView = (TextView) commentAllTitleBarView.findViewById(R.id.sorttype_title);
        sortTypeButton = (ImageView) commentAllTitleBarView.findViewById(R.id.sorttype_btn);
        // The bar must be created with an Activity context, since the click casts the context and
        // finishes it.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).finish();
            }
        });
        // Sets match_parent in both directions as the bar's own layout params, after the layout
        // has been inflated.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    public TextView getTitle() {
        return this.titleView;
    }

    /**
     * INVISIBLE keeps the space of the sort views, so the views around them do not shift.
     */
    public void hideSortViews(){
        sortTypeButton.setVisibility(INVISIBLE);
        sortTypeView.setVisibility(INVISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        // The first call replaces the initial background from initView. Passing false clears the
        // background to transparent (0), removes the title with GONE and makes the bar not
        // clickable.
        super.setSelected(selected);
        if(selected){
            setBackgroundColor(KnightsApp.getAppContext().getResources().getColor(R.color.color_090a0b));
            titleView.setVisibility(VISIBLE);
        }else{
            setBackgroundColor(0);
            titleView.setVisibility(GONE);
        }
        setClickable(selected);
    }

    public TextView getSortType(){
        return sortTypeView;
    }

    public ImageView getSortTypeBtn(){
        return sortTypeButton;
    }
}
