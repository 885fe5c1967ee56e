/*
 * Shows a swipeable full-screen gallery of image URLs. The static launch method turns a list of
 * screenshots into a list of their URLs and sends it, with a start index and an orientation, as
 * intent extras. onCreate reads those extras back, builds the pager adapter with the orientation,
 * gives the adapter the URLs and then moves the pager to the start index.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.adapter.BigPicPagerAdapter;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.LaunchUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BigPicActivity extends BaseActivity {
    /**
     * Built in onCreate from the orientation extra and then given the URL list.
     */
    protected BigPicPagerAdapter adapter;
    @BindView(R.id.image_gallery)
    ViewPager mViewPager;

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_pic_activity);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Unchecked cast: launch stores an ArrayList of strings under this key.
        List<String> imageUrls = (List<String>) intent.getSerializableExtra("extra_datasource");
        // These defaults apply when an extra is absent: index 0 opens on the first image, and
        // orientation falls back to 1.
        int index = intent.getIntExtra("extra_index", 0);
        int orientation = intent.getIntExtra("extra_orientation", 1);

        adapter = new BigPicPagerAdapter(this, orientation);
        mViewPager.setAdapter(adapter);
        adapter.setImageUrls(imageUrls);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        // Runs after setImageUrls, so the jump happens only once the adapter has the URL list; an
        // index of 2 opens on the third image.
        mViewPager.setCurrentItem(index);
    }

    public static void launch(Context context, List<GameInfoData.ScreenShot> dataSource, int index, int orientation) {
        // With a null or empty list there is nothing to show, so no activity is started.
        if (dataSource == null || dataSource.size() == 0)
            return;

        List<String> imageUrls = new ArrayList<>();
        // Keeps the list order, so the index still points at the same screenshot: with three shots
        // and index 1, the gallery opens on the second URL.
        for (GameInfoData.ScreenShot screenShot : dataSource) {
            imageUrls.add(screenShot.getUrl());
        }

        Intent intent = new Intent(context, BigPicActivity.class);
        // ArrayList is Serializable, so the whole list can travel as one extra.
        intent.putExtra("extra_datasource", (Serializable) imageUrls);
        intent.putExtra("extra_index", index);
        intent.putExtra("extra_orientation", orientation);
        LaunchUtils.startActivity(context, intent);
    }
}
