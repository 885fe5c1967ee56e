/*
 * Runs two Robolectric tests on the shared list widgets. The first wraps a three-row adapter in
 * IRecyclerView and checks the wrapped item count, that the original adapter is still returned and
 * that nothing is refreshing at the start. The second takes EmptyLoadingView through a failed
 * load, a retry tap and a successful load. It counts callbacks in a one-element array so that the
 * anonymous class can change the count.
 */
package com.evteria.knights.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.widget.recyclerview.IRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shared list widgets: IRecyclerView's wrapper rows and EmptyLoadingView's load results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IRecyclerViewTest {

    /**
     * Minimal adapter with a fixed three rows of empty TextViews; binding does nothing, since only
     * counts and view types are checked.
     */
    private static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void wrapsAdapterWithHeaderAndFooterRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRecyclerView recyclerView = new IRecyclerView(activity);
        Adapter adapter = new Adapter();
        recyclerView.setIAdapter(adapter);
        // refresh header, header container, 3 rows, footer container, load-more footer
        assertEquals(7, recyclerView.getAdapter().getItemCount());
        assertSame(adapter, recyclerView.getIAdapter());
        // Position 2 is the first adapter row after the two leading wrapper rows; it is expected
        // to have type 0, the default RecyclerView.Adapter gives, because Adapter does not
        // override getItemViewType.
        assertEquals(0, recyclerView.getAdapter().getItemViewType(2));
        assertTrue(!recyclerView.isRefreshing());
    }

    @Test
    public void emptyLoadingViewShowsRetryAndCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyLoadingView view = new EmptyLoadingView(activity);
        // One-element array so the anonymous callback can increment a count that the test reads
        // afterwards.
        final int[] actions = {0};
        view.setRefreshable(new ActionCallback() {
            @Override
            public void onAction() {
                actions[0]++;
            }
        });
        // A failed load with IO_ERROR is expected to show the empty display carrying the retry
        // text.
        view.showLoadResult(false, 1, RequestStatus.IO_ERROR);
        View empty = view.findViewById(R.id.empty_display);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.click_retry),
                ((TextView) view.findViewById(R.id.empty_txt)).getText().toString());
        // Tapping the empty display must call the callback exactly once and bring the loading view
        // back.
        empty.performClick();
        assertEquals(1, actions[0]);
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading_view).getVisibility());

        // A successful OK load hides the whole view.
        view.showLoadResult(true, 1, RequestStatus.OK);
        assertEquals(View.GONE, view.getVisibility());
    }
}
