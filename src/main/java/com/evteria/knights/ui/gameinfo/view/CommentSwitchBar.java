/*
 * A tab bar of up to four text tabs inflated from a layout. Tapping a tab marks it selected,
 * clears the previous one and reports the tab's index to a listener. setupTabs decides how many
 * tabs are visible and what they say from whether a topic and a notice exist, and it fills both
 * tabs and tabIds. It must therefore run before any click or setInitialTab. A reported index is
 * the tab's position in tabIds, which matches its position in tabs.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

import java.util.ArrayList;
import java.util.List;

public class CommentSwitchBar extends LinearLayout implements View.OnClickListener {

    private final int[] tabTitles = new int[]{R.string.comment, R.string.evaluation_txt, R.string.strategy_txt, R.string.discussion_txt};

    private final int[] shortTitles = new int[]{R.string.notice,R.string.strategy_txt};

    /**
     * Maps a clicked view's id to its tab index; indexOf gives -1 for an id not in the list.
     */
    private final List<Integer> tabIds = new ArrayList<>();

    /**
     * Index into tabs of the highlighted tab. It starts at 0, matching tab1 being selected in the
     * constructor.
     */
    private int currentTab = 0;

    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;

    private TextView[] tabs;

    private OnTabSelectedListener listener;

    public CommentSwitchBar(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and finds the four tabs, so setupTabs depends on a
     * view built through it.
     */
    public CommentSwitchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.editor_switch_bar, this);

        tab1 = (TextView) findViewById(R.id.comment_tab_1);
        tab1.setOnClickListener(this);
        tab1.setSelected(true);

        tab2 = (TextView) findViewById(R.id.comment_tab_2);
        tab2.setOnClickListener(this);

        tab3 = (TextView) findViewById(R.id.comment_tab_3);
        tab3.setOnClickListener(this);

        tab4 = (TextView) findViewById(R.id.comment_tab_4);
        tab4.setOnClickListener(this);
    }

    /**
     * A negative index is ignored. The listener is told before the highlight moves, so currentTab
     * still holds the previous index during the callback.
     */
    private void selectTab(int index) {
        if (index >= 0) {
            if (listener != null) {
                listener.onTabSelected(index);
            }
            tabs[currentTab].setSelected(false);
            currentTab = index;
            tabs[currentTab].setSelected(true);
        }
    }

    /**
     * Unlike selectTab, this neither calls the listener nor checks the range, so tabIndex must lie
     * within tabs.
     */
    public void setInitialTab(int tabIndex) {
        tabs[currentTab].setSelected(false);
        currentTab = tabIndex;
        tabs[currentTab].setSelected(true);
    }


    @Override
    public void onClick(View v) {
        // Example: when only tab1 and tab2 are configured, clicking tab2 yields index 1.
        selectTab(tabIds.indexOf(v.getId()));
    }

    /**
     * Chooses one of three layouts. With neither a topic nor a notice, all four tabs show. With a
     * topic but no notice, two tabs show, labeled notice and strategy. Whenever a notice exists,
     * only tab1 shows, labeled notice with a topic and discussion without one.
     */
    public void setupTabs(boolean hasTopic, boolean hasNotice) {
        if(!hasNotice && !hasTopic){
            tab1.setVisibility(VISIBLE);
            tab1.setText(R.string.comment);
            tab2.setVisibility(VISIBLE);
            tab2.setText(R.string.evaluation_txt);
            tab3.setVisibility(VISIBLE);
            tab3.setText(R.string.strategy_txt);
            tab4.setVisibility(VISIBLE);
            tab4.setText(R.string.discussion_txt);
            tabs = new TextView[]{tab1, tab2, tab3, tab4};
            tabIds.add(R.id.comment_tab_1);
            tabIds.add(R.id.comment_tab_2);
            tabIds.add(R.id.comment_tab_3);
            tabIds.add(R.id.comment_tab_4);
        }else if(!hasNotice && hasTopic){
            tab1.setVisibility(VISIBLE);
            tab1.setText(R.string.notice);
            tab2.setVisibility(VISIBLE);
            tab2.setText(R.string.strategy_txt);
            tab3.setVisibility(GONE);
            tab4.setVisibility(GONE);
            tabs = new TextView[]{tab1,tab2};
            tabIds.add(R.id.comment_tab_1);
            tabIds.add(R.id.comment_tab_2);
        }else {
            tab1.setVisibility(VISIBLE);
            if(hasTopic){
                tab1.setText(R.string.notice);
            }else {
                tab1.setText(R.string.discussion_txt);
            }
            tab2.setVisibility(GONE);
            tab3.setVisibility(GONE);
            tab4.setVisibility(GONE);
            tabs = new TextView[]{tab1};
            tabIds.add(R.id.comment_tab_1);
        }
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
