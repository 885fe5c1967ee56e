/*
 * Builds the search page's recommendation panel: up to two rows of clickable tag chips and up to
 * five ranked games, inside the layout inflated in initViews. bindData turns the first-row and
 * second-row tag lists of a TagSearchResult into fixed-size TextViews that open their action URL
 * with ACTION_VIEW. setRankGames inflates one SearchRecommendGameItem per game. Both methods only
 * add children and never remove any, so a second call appends to what is already shown.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.category.model.CategoryModel;
import com.evteria.knights.ui.search.model.RankItem;
import com.evteria.knights.ui.search.task.TagSearchResult;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;

import java.util.ArrayList;

public class SearchRecommendView extends LinearLayout implements View.OnClickListener {

    private View rankTitleView;
    private View yesterdayTagArea;
    private LinearLayout firstTagArea;
    private LinearLayout secondTagArea;
    private LinearLayout rankGameArea;

    /**
     * Tag size, text and margin in pixels. They are set in bindData and read by createTagView, so
     * they must be set before any tag is created.
     */
    private int tagHeight;
    private int tagWidth;
    private int tagTextSize;
    private int tagTextColor;
    private int tagMargin;

    public SearchRecommendView(Context context) {
        super(context);
        initViews();
    }

    public SearchRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color_262932));
        // Creates MATCH_PARENT params when none exist; otherwise overwrites the width and height
        // of the existing ones.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(params);
        // Inflates into this view, and child lookups go through the returned view.
        View recommend = inflate(getContext(), R.layout.wid_search_recommend_view, this);
        rankTitleView = recommend.findViewById(R.id.search_rank_text);
        yesterdayTagArea = recommend.findViewById(R.id.yesterday_tag_area);
        firstTagArea = (LinearLayout) recommend.findViewById(R.id.first_tag_area);
        secondTagArea = (LinearLayout) recommend.findViewById(R.id.second_tag_area);
        rankGameArea = (LinearLayout) recommend.findViewById(R.id.rank_game_area);
    }

    public void setRankGames(ArrayList<RankItem> games) {
        // An empty or null list hides only the title and leaves the game area untouched.
        if (AppUtils.isListEmpty(games)) {
            rankTitleView.setVisibility(View.GONE);
        } else {
            // Shows at most five games, and the divider flag is false for the last game and for
            // index 4. With 3 games, rows 0 and 1 get dividers; with 8 games, rows 0 to 3 do and
            // row 4 does not.
            for (int i = 0; i < games.size() && i < 5; i++) {
                // Inflated without a parent, so the layout's root must be a
                // SearchRecommendGameItem for this cast to succeed.
                SearchRecommendGameItem item = (SearchRecommendGameItem) inflate(getContext(), R.layout.wid_search_recommend_game_item, null);
                item.bind(games.get(i), i != games.size() - 1 && i != 4);
                rankGameArea.addView(item);
            }
        }
    }

    public void bindData(TagSearchResult data) {

        // Null or empty data hides the tag area, but empty non-null data still goes on to the row
        // checks below.
        if (data == null || data.isEmpty()) {
            yesterdayTagArea.setVisibility(GONE);
        }
        // Loaded before the null return because createTagView reads these fields.
        tagHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_80);
        tagWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_220);
        tagTextColor = getResources().getColor(R.color.color_white_trans_90);
        tagTextSize = getResources().getDimensionPixelSize(R.dimen.text_font_size_36);
        tagMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_40);

        if (data == null) {
            return;
        }

        if (!AppUtils.isListEmpty(data.getFirstRowTags())) {
            ArrayList<CategoryModel.SubCategoryModel> firstRow = data.getFirstRowTags();
            for (int i = 0; i < firstRow.size(); i++) {
                TextView tagView = createTagView();
                tagView.setText(firstRow.get(i).getName());
                // The tag model is kept on the view so onClick can read its action URL.
                tagView.setTag(firstRow.get(i));
                tagView.setOnClickListener(this);
                firstTagArea.addView(tagView);
            }
        }

        // Built the same way as the first row, into its own area.
        if (!AppUtils.isListEmpty(data.getSecondRowTags())) {
            ArrayList<CategoryModel.SubCategoryModel> secondRow = data.getSecondRowTags();
            for (int i = 0; i < secondRow.size(); i++) {
                TextView tagView = createTagView();
                tagView.setText(secondRow.get(i).getName());
                tagView.setTag(secondRow.get(i));
                tagView.setOnClickListener(this);
                secondTagArea.addView(tagView);
            }
        }
    }

    private TextView createTagView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(tagTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_corner_white15_100);
        // Every tag gets the same fixed width and height, whatever its name length.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tagWidth, tagHeight);
        layoutParams.rightMargin = tagMargin;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    @Override
    public void onClick(View view) {
        // Only views tagged with a SubCategoryModel respond, and a tag with an empty action URL is
        // ignored.
        if(view.getTag() != null && view.getTag()instanceof CategoryModel.SubCategoryModel){
            CategoryModel.SubCategoryModel tag = (CategoryModel.SubCategoryModel)view.getTag();
            if(!TextUtils.isEmpty(tag.getActUrl())){
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(tag.getActUrl()));
                // The URL goes into an ACTION_VIEW intent started through LaunchUtils.
                LaunchUtils.startActivity(getContext(), viewIntent);
            }
        }
    }
}
