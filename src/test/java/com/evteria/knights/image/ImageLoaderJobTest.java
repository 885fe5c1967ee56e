package com.evteria.knights.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Image loading as the screens do it: a thumbnail URL built by ImageUrlBuilder is fetched through
 * Picasso from the stand-in server and set on the view; a missing image leaves the error drawable.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderJobTest {

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer.start();
    }

    @Test
    public void thumbnailIsLoadedIntoTheViewAndAMissingOneShowsTheErrorDrawable() throws Exception {
        RecyclerImageView view = new RecyclerImageView(RuntimeEnvironment.getApplication());
        ImageUrl url = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(4, "http://app.example/img/game101.png"));
        ImageLoader.getInstance().load(url, view, R.drawable.icon_person_empty);
        assertTrue(Screens.await(() -> view.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(32, bitmap.getWidth());
        assertEquals(url, view.getImage());

        RecyclerImageView missing = new RecyclerImageView(RuntimeEnvironment.getApplication());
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
        assertNull(missing.getDrawable());
        assertNotNull(missing.getBackground());
    }
}
