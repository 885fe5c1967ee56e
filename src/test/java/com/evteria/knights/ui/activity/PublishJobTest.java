/*
 * Tests the prize-claim screen and the story screen against the stub server. The test instance
 * subscribes to EventBus for Counter, which the story tests use as the signal that publishing went
 * through. tearDown unregisters it and clears MainHandler's queue. Unlike AddressJobTest, its
 * await runs one main-looper task at a time and sleeps only while the looper is idle. Claims are
 * looked up in the store's tavern_awards by actId and uuid, and stories in viewpoints by act_id
 * and content.
 */
package com.evteria.knights.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.evteria.knights.MainHandler;
import com.evteria.knights.R;
import com.evteria.knights.ui.personal.JobSupport;
import com.evteria.knights.Screens;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.UserAccount;
import com.evteria.knights.entity.Counter;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/**
 * Prize claim (knights.winehouse.acceptAward, 10 to 100 characters) and event story
 * (knights://publish_story, knights.viewpoint.publishViewpoint with dataType 8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobSupport.ViewToast.class)
public class PublishJobTest {
    /**
     * Counter events in arrival order; the tests read only the first.
     */
    private final List<Counter> counters = new ArrayList<>();

    @Subscribe
    public void onEvent(Counter counter) {
        counters.add(counter);
    }

    @Before
    public void setUp() {
        StubServer.start();
        Store.get().reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // drops the toasts left queued by await
        MainHandler.getInstance().removeCallbacksAndMessages(null);
    }

    /**
     * Runs main-looper tasks one at a time until done: the success toasts that follow
     * (AppUtils.showToast) fail under targetSdk 34, where a text toast has no view.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds, and a 10 ms sleep happens only in idle rounds, so the total time
        // depends on how many tasks run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                // Running one task at a time lets the loop recheck done between tasks, so it can
                // stop before reaching tasks queued later.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the first tavern_awards row for actId whose uuid matches, or null when that user has
     * not claimed.
     */
    private static JSONObject claim(int actId, long uuid) {
        for (JSONObject row : Store.get().where("tavern_awards", "actId", actId)) {
            if (row.optLong("uuid") == uuid) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void winnerClaimsThePrizeWithTenToAHundredCharacters() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100003"));
        Intent intent = new Intent().putExtra("actId", "402")
                .putExtra("award_infos", "{\"awards\":[{\"type\":3,\"name\":\"Racing wheel\"}]}");
        final PublishExperienceActivity a = Robolectric.buildActivity(PublishExperienceActivity.class, intent).setup().get();
        EditText input = a.findViewById(R.id.input_edit);

        // "Too short" is 9 characters, one under the lower bound of 10. The next input is one over
        // 100. After both clicks and 200 ms, no claim row may exist.
        input.setText("Too short");
        a.findViewById(R.id.publish_btn).performClick();
        // new char[101] is 101 NUL characters, each replaced by x, giving a 101-character string.
        input.setText(new String(new char[101]).replace('\0', 'x'));
        a.findViewById(R.id.publish_btn).performClick();
        Thread.sleep(200);
        assertNull(claim(402, 100003));
        // the two refusals' toasts
        assertTrue(MainHandler.getInstance().hasMessages(0));
        // Clearing the refusal toasts here keeps them out of the await below.
        MainHandler.getInstance().removeCallbacksAndMessages(null);

        // 34 characters, inside the 10 to 100 range.
        input.setText("Lean into every turn of the canyon");
        a.findViewById(R.id.publish_btn).performClick();
        // On success the screen starts AddressListActivity with the same actId. Once that start is
        // seen, the claim row is expected to be in the store already.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("402", next.getStringExtra("actId"));
        JSONObject claim = claim(402, 100003);
        assertNotNull(claim);
        assertEquals("Lean into every turn of the canyon", claim.getString("experience"));
    }

    @Test
    public void storyIsPublishedForItsEvent() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://publish_story?actId=401&title=My%20story&hint=Tell%20it"));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(PublishStoryActivity.class.getName(), ri.activityInfo.name);
        final PublishStoryActivity a = Robolectric.buildActivity(PublishStoryActivity.class, view).setup().get();
        ((EditText) a.findViewById(R.id.story_edit)).setText("The night the tavern ran out of mead.");
        a.findViewById(R.id.publish).performClick();
        // The Counter posted on success carries actId 401 in value. The story row is then matched
        // by its opening words, since act 401 can hold other viewpoints.
        await(() -> !counters.isEmpty());
        assertEquals(401, counters.get(0).value);
        assertTrue(a.isFinishing());
        JSONObject story = null;
        for (JSONObject v : Store.get().where("viewpoints", "act_id", 401)) {
            if (v.optString("content").startsWith("The night the tavern")) {
                story = v;
            }
        }
        assertNotNull(story);
        // The dataType of 8 sent with the story is stored in the data_type column.
        assertEquals(8, story.optInt("data_type"));

        // the event's story list now holds it
        Activity list = Screens.open("knights://viewpoint_list?actId=401");
        // The story list opened by link loads from the store, so seeing the text there shows the
        // story was stored under act 401.
        assertTrue(Screens.await(() -> Screens.shows(list, "The night the tavern ran out of mead.")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a mention is drawn as a text bitmap
    public void storyMentionsAtMostThreeUsers() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://publish_story?actId=401"));
        final PublishStoryActivity a = Robolectric.buildActivity(PublishStoryActivity.class, view).setup().get();
        ((EditText) a.findViewById(R.id.story_edit)).setText("Raid night with ");
        // The @ button starts AddAtActivity. The picker's answer is supplied through receiveResult
        // with three users, in insertion order because the map is a LinkedHashMap.
        a.findViewById(R.id.at_btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAtActivity.class.getName(), pick.getComponent().getClassName());
        Map<Long, String> users = new LinkedHashMap<>();
        users.put(100002L, "Lancelot");
        users.put(100003L, "Gawain");
        users.put(100004L, "Percival");
        AtUserData picked = new AtUserData();
        picked.setUsers(users);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("atUser", picked));
        // Only the last name is checked in the text; the mentioned ids are checked in at_uuid
        // after publishing.
        assertTrue(((EditText) a.findViewById(R.id.story_edit)).getText().toString().contains("Percival"));

        // a fourth mention is refused
        a.findViewById(R.id.at_btn).performClick();
        // With three mentions already present, the @ button starts nothing, so no started intent
        // is recorded.
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.publish).performClick();
        await(() -> !counters.isEmpty());
        JSONObject story = null;
        for (JSONObject v : Store.get().where("viewpoints", "act_id", 401)) {
            if (v.optString("content").contains("Raid night")) {
                story = v;
            }
        }
        assertNotNull(story);
        // A TreeSet compared with the key set checks set equality, so the order in at_uuid does
        // not matter, but a missing or extra id fails.
        Set<Long> mentioned = new TreeSet<>();
        for (int i = 0; i < story.getJSONArray("at_uuid").length(); i++) {
            mentioned.add(story.getJSONArray("at_uuid").getLong(i));
        }
        assertEquals(users.keySet(), mentioned);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a mention is drawn as a text bitmap
    public void aMentionTakenAwayByBackspacesIsNotSent() throws Exception {
        AccountManager2.getInstance().saveAccount(new UserAccount("100001"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("knights://publish_story?actId=401"));
        final PublishStoryActivity a = Robolectric.buildActivity(PublishStoryActivity.class, view).setup().get();
        EditText edit = a.findViewById(R.id.story_edit);
        edit.setText("Raid night with ");
        a.findViewById(R.id.at_btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        AtUserData picked = new AtUserData();
        // Map.of gives an immutable map, so it is copied into a LinkedHashMap, as in the other
        // mention test.
        picked.setUsers(new LinkedHashMap<>(Map.of(100003L, "Gawain")));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("atUser", picked));
        // one character a backspace, until the mention is gone
        while (edit.getText().toString().contains("@")) {
            // Each pass removes the last character of the Editable. The loop stops as soon as no @
            // is left, so everything from the first @ onward is removed.
            edit.getText().delete(edit.length() - 1, edit.length());
        }
        edit.append("no one.");

        a.findViewById(R.id.publish).performClick();
        await(() -> !counters.isEmpty());
        JSONObject story = null;
        for (JSONObject v : Store.get().where("viewpoints", "act_id", 401)) {
            if (v.optString("content").contains("no one.")) {
                story = v;
            }
        }
        assertNotNull(story);
        // A story without mentions may omit at_uuid or send it empty, and both count as zero.
        assertEquals(0, story.has("at_uuid") ? story.getJSONArray("at_uuid").length() : 0);
    }
}
