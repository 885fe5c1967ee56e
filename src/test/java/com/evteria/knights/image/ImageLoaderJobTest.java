/*
 * Exercises ImageLoader against the local stub server, with Screens.await polling until each
 * asynchronous load has finished. One load puts the fetched thumbnail bitmap into a
 * RecyclerImageView and records the requested ImageUrl on the view. One load of an unknown image
 * reports its failure through LoadCallback. The last test fills the purchases tab of the download
 * list from an order row that has no icon field.
 */
package com.evteria.knights.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Image loading as the screens do it: a thumbnail URL built by ImageUrlBuilder is fetched through
 * Picasso from the stand-in server and set on the view; a missing image leaves the error drawable;
 * an empty address loads nothing (a purchase row without an icon).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderJobTest {

    @Before
    public void setUp() {
        // Clears any default uncaught-exception handler left by an earlier test, so an exception
        // on a loader thread does not reach it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
    }

    @Test
    public void thumbnailIsLoadedIntoTheViewAndAMissingOneShowsTheErrorDrawable() throws Exception {
        RecyclerImageView view = new RecyclerImageView(RuntimeEnvironment.getApplication());
        ImageUrl url = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(4, "http://app.example/img/game101.png"));
        ImageLoader.getInstance().load(url, view, R.drawable.icon_person_empty);
        // The bitmap arrives asynchronously, so the test waits until the view's drawable has
        // become a BitmapDrawable.
        assertTrue(Screens.await(() -> view.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The server's image for this thumbnail address decodes to a bitmap 32 pixels wide.
        assertEquals(32, bitmap.getWidth());
        // The view holds on to the ImageUrl it was loaded with, and that object compares equal to
        // the one requested.
        assertEquals(url, view.getImage());

        RecyclerImageView missing = new RecyclerImageView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback record its outcome while the local
        // variable stays effectively final.
        final String[] outcome = new String[1];
        ImageLoader.getInstance().loadWithCallback(ImageUrl.create("http://app.example/img/none.png"), missing,
                R.drawable.icon_person_empty, new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(Object tag, Bitmap bitmap) {
                        outcome[0] = "success";
                    }

                    @Override
                    public void onError(Object tag) {
                        outcome[0] = "error";
                    }

                    @Override
                    public void onPlaceholder() {
                    }
                });
        assertTrue(Screens.await(() -> outcome[0] != null));
        assertEquals("error", outcome[0]);
        // After a failed load the image drawable stays null while the background is set, so the
        // error placeholder is shown as the view's background.
        assertNull(missing.getDrawable());
        assertNotNull(missing.getBackground());
    }

    @Test
    public void purchaseRowWithoutAnIconShowsInThePurchasesTab() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        // The paid order belongs to the saved account 100001 and has no icon field, so its row is
        // built with an empty image address.
        Store.get().insert("orders", new JSONObject().put("orderId", "o-1").put("uuid", 100001).put("gameId", 101)
                .put("gameName", "Knights Quest").put("orderTs", System.currentTimeMillis()).put("paid", true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadListActivity.class)
                .putExtra("extra_selected_page", 2);
        DownloadListActivity screen = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        assertTrue(Screens.await(() -> Screens.shows(screen, "Knights Quest")));
    }
}
