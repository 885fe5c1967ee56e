/*
 * Runs the photo picker activity under Robolectric against a content provider registered under the
 * MediaStore authority, which answers every query with the same three rows of id and path: two in
 * a Camera directory and one in Screenshots. The first test checks the grid of all pictures, the
 * album list built from directories, the one-picture limit and the paths in the result intent. The
 * second checks that tapping a picture starts the preview screen with its path and that a tap on
 * the preview finishes it. The grid already holds all three pictures right after setup, so each
 * test registers the provider before building the activity.
 */
package com.evteria.knights.ui.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.photopicker.activity.ImagePreviewUI;
import com.evteria.knights.ui.photopicker.activity.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The photo picker over the device's media store: albums, the max_num limit, picker_result. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The device's media store, holding three pictures in two directories. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so each row's two values fill the first
            // two requested columns in order, an id and then a path. Selection, args and sort
            // order are ignored, so the picker gets these rows in this order, highest id first.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{3L, "/sdcard/DCIM/Camera/c.jpg"});
            c.addRow(new Object[]{2L, "/sdcard/Pictures/Screenshots/b.png"});
            c.addRow(new Object[]{1L, "/sdcard/DCIM/Camera/a.jpg"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the remaining operations return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksUpToMaxNumPicturesByAlbum() {
        // Registering under MediaStore.AUTHORITY routes the picker's media store queries to
        // MediaStoreProvider for this test.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // A max_num of 1 allows a single selection, which is why the second select tap below is
        // refused.
        Intent intent = new Intent().putExtra("max_num", 1);
        PhotoPickerActivity a = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.photo_gridview);
        // Three is every row the provider returns, shown in the default all-pictures album.
        assertEquals(3, grid.getAdapter().getCount());

        // albums: all pictures, Camera, Screenshots
        a.findViewById(R.id.floder_name).performClick();
        ListView albums = a.findViewById(R.id.listview_floder);
        // One entry for all pictures plus one for each distinct directory among the paths: Camera
        // and Screenshots.
        assertEquals(3, albums.getAdapter().getCount());
        // Position 1 is the first album after all pictures; the checks below show that it is
        // Camera.
        albums.performItemClick(null, 1, 1);
        // Runs pending main-looper work so the album switch has taken effect before the title and
        // grid are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera", ((TextView) a.findViewById(R.id.floder_name)).getText().toString());
        // Camera holds c.jpg and a.jpg, so the grid shrinks from 3 to 2.
        assertEquals(2, grid.getAdapter().getCount());

        // A GridView only creates child views after measure and layout, and getChildAt returns
        // null before that; 1080 by 1920 leaves room for both Camera cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The first cell is c.jpg, the first Camera row the provider returns, and it is the one
        // selection max_num allows.
        grid.getChildAt(0).findViewById(R.id.select_area).performClick();
        grid.getChildAt(1).findViewById(R.id.select_area).performClick(); // over max_num: refused
        // The OK button ends the picker with its selection as the result.
        a.findViewById(R.id.photo_num_ok).performClick();

        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        // The result intent carries the chosen paths as a string list under picker_result.
        ArrayList<String> picked = sa.getResultIntent().getStringArrayListExtra("picker_result");
        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/Camera/c.jpg", picked.get(0));
    }

    @Test
    public void tappedPictureOpensThePreviewWhichATapCloses() {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        PhotoPickerActivity a = Robolectric.buildActivity(PhotoPickerActivity.class, new Intent()).setup().get();
        GridView grid = a.findViewById(R.id.photo_gridview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // In the all-pictures grid, child 1 is the second row, b.png, and tapping its image rather
        // than select_area opens the preview.
        grid.getChildAt(1).findViewById(R.id.imageview_photo).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePreviewUI.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/Pictures/Screenshots/b.png", next.getStringExtra("path"));
        ImagePreviewUI preview = Robolectric.buildActivity(ImagePreviewUI.class, next).setup().get();
        // A tap on the preview image finishes the preview activity.
        preview.findViewById(R.id.image_preview).performClick();
        assertTrue(preview.isFinishing());
    }
}
