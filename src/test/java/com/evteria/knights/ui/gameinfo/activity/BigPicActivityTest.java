/*
 * Seeds game 101 with three screenshots and marks its tutorial as seen. It then opens the game
 * page by link, waits for the picture wall to lay out, and clicks the second preview. The started
 * intent must open BigPicActivity with three pages, positioned on the clicked picture. A tap on a
 * page closes the viewer.
 */
package com.evteria.knights.ui.gameinfo.activity;

import static com.evteria.knights.ui.gameinfo.GameInfoTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.GameInfoTestSupport;
import com.evteria.knights.ui.gameinfo.holder.PreviewLandscapeSingleHolder;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screenshot on the game page's picture wall opens BigPicActivity on that picture; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class BigPicActivityTest {

    @Before
    public void setUp() throws Exception {
        // reset(0) leaves nobody signed in; the picture wall needs no account.
        GameInfoTestSupport.reset(0);
        // Three screenshots placed on the seeded game row give the wall three previews and the
        // viewer three pages.
        JSONArray shots = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            shots.put(new JSONObject().put("url", "http://app.example/img/game10" + i + ".png"));
        }
        Store.get().find("games", "gameId", 101).put("screenShots", shots);
        // the picture wall's first-visit tutorial loops its animation for ever: seen already
        PreferenceUtil.putBoolean("sp_key_gameinfo_tutorial", true);
    }

    /**
     * index counts only PreviewLandscapeSingleHolder children, from 0; index 1 is the second
     * screenshot. It returns null until the wall has laid that child out.
     */
    private static View preview(RecyclerView wall, int index) {
        int seen = 0;
        for (int i = 0; i < wall.getChildCount(); i++) {
            View child = wall.getChildAt(i);
            if (wall.getChildViewHolder(child) instanceof PreviewLandscapeSingleHolder && seen++ == index) {
                return child.findViewById(R.id.preview);
            }
        }
        return null;
    }

    @Test
    public void screenshotOpensTheViewerOnItsPicture() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://game_info_act?gameId=101"));
        GameInfoActivity page = Robolectric.buildActivity(GameInfoActivity.class, link).setup().get();
        final RecyclerView wall = page.mPicWallRv;
        await(() -> preview(wall, 1) != null);
        // Cleared so the captured intent is the viewer and not something the page started while
        // loading.
        shadowOf(page).clearNextStartedActivities();
        preview(wall, 1).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(BigPicActivity.class.getName(), viewer.getComponent().getClassName());

        BigPicActivity pictures = Robolectric.buildActivity(BigPicActivity.class, viewer).setup().get();
        ViewPager pager = pictures.findViewById(R.id.image_gallery);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 matches the clicked preview at index 1, so the viewer opens on the picture that
        // was tapped.
        assertEquals(1, pager.getCurrentItem());
        // each page is one picture; a tap on it closes the viewer
        pager.getChildAt(0).findViewById(R.id.preview_img).performClick();
        assertTrue(pictures.isFinishing());
    }
}
