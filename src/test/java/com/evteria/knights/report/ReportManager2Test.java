package com.evteria.knights.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.evteria.knights.Screens;
import com.evteria.knights.report.util.ReportUtil;
import com.evteria.knights.report.db.ReportData;
import com.evteria.knights.report.db.ReportDatabase;

import com.evteria.stubserver.HttpCall;
import com.evteria.stubserver.Registry;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;
import com.evteria.stubserver.handlers.ReportHttp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportManager2Test {

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        ReportManager2.init(RuntimeEnvironment.getApplication());
        ReportManager2.getInstance().setRealTime(false);
    }

    private long waitForRows(long expected) throws InterruptedException {
        long count = -1;
        for (int i = 0; i < 100; i++) {
            count = ReportDatabase.getReportDataDao().count();
            if (count == expected) {
                break;
            }
            Thread.sleep(50);
        }
        return count;
    }

    @Test
    public void queuedReportIsStoredUntilFlushed() throws Exception {
        new ViewReport.ViewReportBuilder().curPage("HomePage").curPageId("1").build().cancel();
        assertEquals(1, waitForRows(1));

        List<ReportData> rows = ReportDatabase.getReportDataDao().loadAll();
        assertEquals("post", rows.get(0).getDataName());
        String body = ReportUtil.decrypt(rows.get(0).getDataValue());
        assertTrue(body, body.contains("\"ac\":\"knights_view\""));
        assertTrue(body, body.contains("HomePage"));

        // reportNow reads every stored row, uploads it and removes it.
        ReportManager2.getInstance().reportNow();
        assertEquals(0, waitForRows(0));
        List<JSONObject> sent = Store.get().all("reports");
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(50);
            sent = Store.get().all("reports");
        }
        assertEquals(1, sent.size());
        assertEquals("knights_view", sent.get(0).getJSONObject("body").getString("ac"));
    }

    @Test
    public void storedRowIsKeptWhenTheServerAnswersAnError() throws Exception {
        new ViewReport.ViewReportBuilder().curPage("HomePage").curPageId("1").build().cancel();
        assertEquals(1, waitForRows(1));

        AtomicInteger failed = new AtomicInteger();
        Registry.http("/report", (call, store) -> {
            failed.incrementAndGet();
            return new HttpCall.Reply(503, "text/plain", new byte[0]);
        });
        try {
            ReportManager2.getInstance().reportNow();
            assertTrue(Screens.await(() -> failed.get() > 0));
            assertEquals(1, waitForRows(1));
        } finally {
            Registry.http("/report", ReportHttp::report);
        }

        // the next flush, with the server answering again, sends it
        ReportManager2.getInstance().reportNow();
        assertEquals(0, waitForRows(0));
        assertTrue(Screens.await(() -> Store.get().all("reports").size() == 1));
        assertEquals("knights_view", Store.get().all("reports").get(0).getJSONObject("body").getString("ac"));
    }

    @Test
    public void childOriginSurvivesParcel() {
        OriginModel origin = new OriginModel();
        origin.origin = "push";
        ChildOriginModel child = new ChildOriginModel();
        child.origin = "banner";
        child.moduleId = "m1";
        child.traceId = "t1";
        OriginModel merged = OriginModelUtils.appendChild(origin, child, "L2", null);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(merged, 0);
        parcel.setDataPosition(0);
        OriginModel copy = parcel.readParcelable(OriginModel.class.getClassLoader());
        parcel.recycle();

        assertEquals("push", copy.origin);
        assertEquals("L2", copy.pageName);
        assertEquals("banner", copy.child.origin);
        assertEquals("m1", copy.child.moduleId);
        assertEquals("t1", copy.child.toJson().optString("traceId"));
    }

    @Test
    public void encodedQueryStringEscapesEachValue() {
        CommonParams params = CommonParams.getInstance();
        params.setParams("42", null, "Mozilla/5.0 (Linux; U)", null, null, null, null, null, null, "a&b=c");
        try {
            assertEquals("uuid=42&ua=Mozilla%2F5.0+%28Linux%3B+U%29&union_id=a%26b%3Dc&", params.toQueryString(true));
        } finally {
            CommonParams.instance = null;
        }
    }
}
