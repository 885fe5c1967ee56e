/*
 * Shows one cup screenshot. bindData loads the item's screen URL into the image view found at
 * inflation, with 0 passed as the loader's placeholder argument. A null item changes nothing.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.achievement.item.CupScreenInfo;
import com.evteria.knights.widget.RecyclerImageView;

public class CupDetailScreenHolder extends LinearLayout {
    private RecyclerImageView screenView;

    public CupDetailScreenHolder(Context context) {
        super(context);
    }

    public CupDetailScreenHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        screenView = (RecyclerImageView) findViewById(R.id.user_cup_screen);
    }

    public void bindData(CupScreenInfo item) {
        if (item != null) {
            ImageUrl imageUrl = ImageUrl.create(item.getScreenUrl());
            ImageLoader.getInstance().load(imageUrl, screenView, 0);
        }
    }
}
