/*
 * Checks DialogHelper's four dialog kinds on a bare Robolectric activity. Each test opens one
 * dialog, idles the main looper and takes the latest AlertDialog. It then reads the dialog's
 * labels by view id, clicks a button, and checks which callback ran and that the dialog closed.
 * JUnit builds a new instance per test, so calls and the activity start fresh each time.
 */
package com.evteria.knights.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.download.activity.DownloadListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** DialogHelper's dialogs show their texts and hand the button the user taps back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    /**
     * Records onFirst, onSecond and onDismissed by name in call order; tests check only index 0,
     * so a dismissal recorded after the button callback does not affect them.
     */
    private final BaseDialog.DialogClickListener listener = new BaseDialog.DialogClickListener() {
        @Override
        public void onFirst() {
            calls.add("first");
        }

        @Override
        public void onSecond() {
            calls.add("second");
        }

        @Override
        public void onDismissed() {
            calls.add("dismissed");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles first so a show posted to the main looper has happened. getLatestDialog is the most
     * recent dialog Robolectric saw, and the cast fails if DialogHelper built another kind.
     */
    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void simpleDialogReturnsOk() {
        DialogHelper.showSimpleDialog(activity, "Delete the task?", "Delete", "Keep", listener);
        AlertDialog dialog = shown();
        // In the simple dialog the message sits in the title view and the second label goes on the
        // cancel button.
        assertEquals("Delete the task?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Keep", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
        // The ok button maps to onFirst.
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", calls.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void normalDialogReturnsCancel() {
        DialogHelper.showNormalDialog(activity, "Use mobile data?", "Yes", "No", listener);
        AlertDialog dialog = shown();
        // The normal dialog shows the fixed R.string.tip as its title and puts the message in
        // desc, unlike the simple dialog.
        assertEquals(activity.getString(R.string.tip), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Use mobile data?", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        // The cancel button maps to onSecond.
        dialog.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", calls.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void intentDialogOpensItsScreenOnOk() {
        Intent target = new Intent(activity, DownloadListActivity.class);
        DialogHelper.showIntentDialog(activity, "Downloads", "Open the download manager?", target, listener);
        // A single ok click both calls onFirst and starts the given intent from the activity.
        shown().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", calls.get(0));
        assertEquals(DownloadListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomSelectDialogReturnsTheChosenRow() {
        final List<String> picked = new ArrayList<>();
        // The two string ids label the top and bottom rows; this dialog reports through
        // SelectDialogListener instead of DialogClickListener.
        DialogHelper.showBottomSelectDialog(activity, R.string.download, R.string.update, new BottomSelectDialogView.SelectDialogListener() {
            @Override
            public void onTop() {
                picked.add("top");
            }

            @Override
            public void onBottom() {
                picked.add("bottom");
            }

            @Override
            public void onCancel() {
                picked.add("cancel");
            }
        });
        AlertDialog dialog = shown();
        assertEquals(activity.getString(R.string.update), ((TextView) dialog.findViewById(R.id.bottom)).getText().toString());
        // The bottom row maps to onBottom, and the click also closes the dialog.
        dialog.findViewById(R.id.bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bottom", picked.get(0));
        assertFalse(dialog.isShowing());
    }
}
