/*
 * Checks that PhotoEditText.getTextCnt counts only typed characters: after three letters, with the
 * cursor at their end, and one added picture, the count is still 3.
 */
package com.evteria.knights.ui.photopicker.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The post editor's text count, which the publish screens check against their limits. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditTextTest {

    @Test
    public void pictureAndItsLineBreaksAreNotCounted() {
        // A plain set-up activity provides the context the view is built with.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoEditText edit = new PhotoEditText(a);
        edit.setText("abc");
        edit.setSelection(3);
        edit.addImages(Collections.singletonList("/sdcard/DCIM/Camera/a.jpg"));
        assertEquals(3, edit.getTextCnt());
    }
}
