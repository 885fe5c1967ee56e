/*
 * Opens the developer page through its deep link and checks that its list fills first with the
 * studio name and then with the studio's game, both served by the stub server. Each test starts
 * the stub server and resets its shared store first, so rows added by another test do not carry
 * over.
 */
package com.evteria.knights.ui.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.ui.developer.activity.DeveloperPersonalActivity;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Developer page by knights://developer_personal?extra_dev_id=: HTTP .../developer/index?id= fills its list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class DeveloperPersonalJobTest {
    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
    }

    @Test
    public void developerPageShowsTheStudio() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://developer_personal?extra_dev_id=201"));
        // The link must resolve through the package manager to this activity before it is built;
        // otherwise the intent filter no longer matches and the built page would be one no link
        // reaches.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(DeveloperPersonalActivity.class.getName(), ri.activityInfo.name);
        final DeveloperPersonalActivity page = Robolectric.buildActivity(DeveloperPersonalActivity.class, link).setup().get();
        final View list = page.findViewById(R.id.recycler_view_data_list);
        // waitFor keeps calling the lambda, which yields TRUE only once the list's texts contain
        // the name; assertNotNull fails if waitFor hands back null instead.
        assertNotNull(JobSupport.waitFor(() -> JobSupport.texts(list).contains("Evteria Games") ? Boolean.TRUE : null));
        // the developer's games are listed under the studio
        assertNotNull(JobSupport.waitFor(() -> JobSupport.texts(list).contains("Knights Quest") ? Boolean.TRUE : null));
    }
}
