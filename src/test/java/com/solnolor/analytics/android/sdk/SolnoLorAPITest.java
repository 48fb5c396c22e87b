/*
 * Drives SolnoLorAPI end to end under Robolectric against the local RecordServer. Each test begins
 * with a fresh launch that uses a new collection path, calls the public tracking API, and checks
 * either the form fields the server received or the rows left in the SDK's SQLite cache. Per test,
 * the server's status and delay are switched to force caching or retries, and both are reset
 * afterwards. Several tests launch again partway through to check what survives a restart: the
 * user cookie, user fields, saved crash reports and the 1000-row cap.
 */
package com.solnolor.analytics.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.solnolor.analytics.android.sdk.example.ExampleRunner.tap;
import static com.solnolor.analytics.android.sdk.example.ExampleRunner.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.solnolor.analytics.android.sdk.example.ExampleActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SolnoLorAPITest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecordServer server;
    private SolnoLorAPI api;

    @Before
    public void setUp() throws Exception {
        server = RecordServer.get();
        // The server is shared across the JVM, so records from earlier tests are cleared before
        // this one runs.
        server.records.clear();
        api = launch(config());
    }

    @After
    public void tearDown() {
        // Restores an immediate 200 answer so that one test's 500 status or delay does not carry
        // into the next test.
        server.status = 200;
        server.delayMillis = 0;
    }

    private JSONObject config() throws Exception {
        // Every call takes a new url, so uploads still pending from an earlier launch reach an old
        // path and get 404 instead of being counted.
        return new JSONObject().put("website", "demo").put("appurl", server.url()).put("channel", "应用商店")
                .put("logflag", "true");
    }

    /** A new launch of the app: the SDK's singleton and launch flag are static, and Robolectric keeps them. */
    private SolnoLorAPI launch(JSONObject config) throws Exception {
        // Clearing the singleton by reflection and resetting the static launch flag makes init
        // behave like a cold start instead of returning the existing instance.
        Field instance = SolnoLorAPI.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        SolnoLorAPI.IS_START = true;
        return SolnoLorAPI.init(app, config);
    }

    private long cached() {
        // Counts rows in logdata through the SDK's open database, meaning records that are still
        // waiting for upload.
        return DatabaseUtils.queryNumEntries(SolnoLorAPI.dbrconn, "logdata");
    }

    @Test
    public void initDefaultsMissingKeysAndReturnsOneInstance() throws Exception {
        // A second init without a reset must return the very same instance.
        SolnoLorAPI second = SolnoLorAPI.init(app, new JSONObject().put("website", "other"));
        assertSame(api, second);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // A config holding only website and appurl shows the defaults: log output on, no custom
        // page, auto click off, anr time 0, and an empty channel in each record.
        launch(new JSONObject().put("website", "demo").put("appurl", server.url()));
        assertEquals("true", SolnoLorAPI.mShowlog);
        assertEquals("", SolnoLorAPI.mCustompage);
        assertEquals("false", SolnoLorAPI.mAutoClick);
        assertEquals(0.0, SolnoLorAPI.mAnrTime, 0);
        SolnoLorAPI.getInstance().trackEvent("cat", "act", "name");
        Map<String, String> record = server.await("ARDT", "cat");
        assertEquals("", record.get("ACH"));
        assertEquals("android", record.get("ATP"));
        assertEquals("demo", record.get("AWS"));
    }

    @Test
    public void firstPageGivesStartAndSimnetThenPagesCarryReferrer() throws Exception {
        api.trackPageTitle("home", "首页");
        api.trackPageTitle("list", "列表");
        // The first page view yields both a start record and a simnet record for "home". The
        // second page view then carries the first page as its referrer, ARF.
        assertEquals("home", server.await("ARDT", "start").get("APU"));
        Map<String, String> simnet = server.await("ARD", "simnet");
        assertEquals("home", simnet.get("APU"));
        assertEquals("首页", simnet.get("ATT"));
        Map<String, String> page = server.await("ARDT", "page");
        assertEquals("list", page.get("APU"));
        assertEquals("home", page.get("ARF"));
    }

    @Test
    public void trackContentSendsContentFields() throws Exception {
        api.trackContent("news", "标题", "c42", "column", "2026-12-01", "web");
        Map<String, String> record = server.await("ANDID", "c42");
        assertEquals("column", record.get("ACTID"));
        assertEquals("2026-12-01", record.get("AEDT"));
        assertEquals("web", record.get("APT"));
        assertEquals("标题", record.get("ATT"));
    }

    @Test
    public void trackEventFormsJoinAttributesAndNameGovevent() throws Exception {
        api.trackEvent("plain", "act", "name");
        api.trackEvent("attrs", "act", "name", new JSONObject().put("a", "1").put("b", "2"));
        api.trackEvent("govevent", "act", "cate", "name", null);
        api.trackEvent("other", "act", "cate", "name", new JSONObject().put("k", "v"));
        Map<String, String> plain = server.await("ARDT", "plain");
        assertEquals("record", plain.get("ARD"));
        assertEquals("", plain.get("AEVTATTR"));
        String joined = server.await("ARDT", "attrs").get("AEVTATTR");
        // Attributes are joined as key:value pairs separated by $$. JSONObject key order is not
        // fixed, so either order passes.
        assertTrue(joined, joined.equals("a:1$$b:2") || joined.equals("b:2$$a:1"));
        // For category govevent, the five-argument form names the event cate-name and keeps cate
        // as the sub-category. Other categories use cate alone as the name.
        Map<String, String> gov = server.await("ARDT", "govevent");
        assertEquals("cate-name", gov.get("AEVTNAME"));
        assertEquals("cate", gov.get("AEVTSUBCATE"));
        Map<String, String> other = server.await("ARDT", "other");
        assertEquals("cate", other.get("AEVTNAME"));
        assertEquals("k:v", other.get("AEVTATTR"));
    }

    @Test
    public void trackUserSetIsCarriedByLaterRecordsAndNextLaunch() throws Exception {
        api.trackUserSet(new JSONObject().put("userid", "u1").put("username", "Ann"));
        api.trackEvent("after", "act", "name");
        Map<String, String> record = server.await("ARDT", "after");
        assertEquals("u1", record.get("AUID"));
        assertEquals("Ann", record.get("AUN"));

        // Clearing the statics proves that the next launch reloads the user fields from storage
        // rather than keeping them in memory.
        SolnoLorAPI.mUserId = "";
        SolnoLorAPI.mUserName = "";
        launch(config());
        assertEquals("u1", SolnoLorAPI.mUserId);
        assertEquals("Ann", SolnoLorAPI.mUserName);
    }

    @Test
    public void userCookieIsKeptAcrossLaunches() throws Exception {
        String cookie = api.getUserCookie();
        // The cookie is 32 decimal digits, and the same value comes back after a relaunch.
        assertTrue(cookie, cookie.matches("\\d{32}"));
        assertEquals(cookie, launch(config()).getUserCookie());
    }

    @Test
    public void sendLogDataCachesOrPostsTheFullRecord() throws Exception {
        // With 500 answers the record stays in the database, so its stored form can be read. MYKEY
        // "a b" is stored form-encoded as a+b.
        server.status = 500;
        api.sendLogData("record", "cached", true, new JSONObject().put("MYKEY", "a b"));
        String log = SolnoLorAPI.dbHelper.selectSql().get("log");
        assertTrue(log, log.contains("ARDT=cached") && log.contains("MYKEY=a+b"));

        // With false the record is posted directly. Besides the caller's fields, it carries the
        // cookie, the channel and the device fields checked below.
        api.sendLogData("record", "direct", false, new JSONObject().put("MYKEY", "v"));
        Map<String, String> record = server.await("ARDT", "direct");
        assertEquals("v", record.get("MYKEY"));
        assertEquals(api.getUserCookie(), record.get("AUC"));
        assertEquals("应用商店", record.get("ACH"));
        assertTrue(record.containsKey("ATZ") && record.containsKey("ANET") && record.containsKey("AVUC")
                && record.containsKey("AFST") && record.containsKey("ARC") && record.containsKey("AMD"));
    }

    @Test
    public void uploadKeepsRecordUntilServerAnswers200() throws Exception {
        server.status = 500;
        api.trackEvent("upload", "act", "name");
        // The server keeps a record even when it answers 500, so this wait sees the upload attempt
        // while the row is still cached.
        server.await("ARDT", "upload");
        assertEquals(1, cached());

        server.status = 200;
        awaitEmptyCache();

        server.delayMillis = 1600; // a slow network: the answer comes after three more timer ticks
        api.trackEvent("slow", "act", "name");
        awaitEmptyCache();
        // Exactly one "slow" record shows that the timer does not post the row again while its
        // earlier post is still waiting for an answer.
        assertEquals(1, server.records.stream().filter(record -> "slow".equals(record.get("ARDT"))).count());
    }

    private void awaitEmptyCache() throws InterruptedException {
        // Polls for up to 5 s while the upload timer drains the cache.
        for (long end = System.currentTimeMillis() + 5000; cached() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(0, cached());
    }

    @Test
    public void noActiveNetworkSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the record must stay cached and must not reach the server, which
        // is checked after 2 s.
        shadowOf(cm).setActiveNetworkInfo(null);
        api.trackEvent("offline", "act", "name");
        Thread.sleep(2000);
        assertEquals(1, cached());
        assertTrue(server.records.stream().noneMatch(record -> "offline".equals(record.get("ARDT"))));
    }

    @Test
    public void initKeepsOnlyNewest1000CachedRecords() throws Exception {
        server.status = 500;
        // 1005 rows are inserted directly, and then a relaunch trims the table to 1000. The oldest
        // row left is N=5, so N=0 to 4 were removed. Status 500 keeps rows from being uploaded
        // away before they are counted.
        for (int i = 0; i < 1005; i++) {
            SolnoLorAPI.dbHelper.insertSql("ARD=old&N=" + i);
        }
        launch(config());
        assertEquals(1000, cached());
        assertEquals("ARD=old&N=5", SolnoLorAPI.dbHelper.selectSql().get("log"));
    }

    @Test
    public void crashIsSavedHandedOnAndSentByNextInit() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // This is set before the launch so that CrashHandler keeps this lambda as the handler it
        // forwards to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        launch(config());

        // A crash on a separate thread reaches the default handler without failing the test
        // thread. The lambda must still receive it after the report has been written.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        assertEquals("boom", handedOn.get(0).getMessage());

        launch(config());
        // The next launch posts the saved reports to the main looper, and idling the looper runs
        // that upload. The report is expected to include the exception and the crashing thread's
        // name.
        shadowOf(Looper.getMainLooper()).idle();
        String report = server.await("ARD", "error").get("AERR");
        assertTrue(report, report.contains("IllegalStateException: boom") && report.contains(crashing.getName()));

        server.records.clear();
        // Text passed by hand is expected to arrive in AERR unchanged.
        api.trackCrashLog("by hand");
        assertEquals("by hand", server.await("ARD", "error").get("AERR"));
    }

    @Test
    public void longFrameGapSendsErrorRecord() throws Exception {
        ShadowChoreographer.setPaused(true); // frames follow the clock instead of running back to back
        launch(config().put("anrtime", "1"));
        // The first 100 ms lets the monitor record a first frame time. Moving the clock on 1.5 s
        // then produces a frame whose gap passes the 1 s anrtime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        shadowOf(Looper.getMainLooper()).idle();
        String report = server.await("ARD", "error").get("AERR");
        // The report begins "frame gap <ms> ms", so its third word is the gap.
        assertTrue(report, Long.parseLong(report.split(" ")[2]) >= 1500);
        assertTrue(report, report.contains("at "));
    }

    @Test
    public void abTestUrlAndRecord() throws Exception {
        String url = api.getAbTestUrl("http://ab/api", "srv", "e1", "all", "60", "f");
        // The URL is expected to hold the website, the user cookie as uipcode, and the given
        // arguments, all in this fixed order.
        assertEquals("http://ab/api?apitype=abtest&acttype=getabtestid&website=demo&server=srv&uipcode="
                + api.getUserCookie() + "&userid=e1&abtestid=all&cachetime=60&filteritem=f", url);
        api.trackAbTestLog(new JSONObject().put("abtestid", "t1").put("abtestversionid", "v2"));
        Map<String, String> record = server.await("ARD", "abtest");
        assertEquals("t1", record.get("ABTESTID"));
        assertEquals("v2", record.get("ABTESTVID"));
        // ABTESTFT is expected to be "cookie" even though the caller never passes it.
        assertEquals("cookie", record.get("ABTESTFT"));
    }

    @Test
    public void autoClickRecordsTappedButtonAndListRow() throws Exception {
        launch(config().put("autoclick", "true"));
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        int[] clicks = new int[1];
        activity.button.setOnClickListener(v -> clicks[0]++);
        // Taps go through the decor view so the proxied window callback sees them; the button's
        // own listener must still run exactly once.
        tap(activity, activity.button);
        tap(activity, activity.list.getChildAt(1));
        assertEquals(1, clicks[0]);

        // The button text "Buy now" is expected in the record as "Buynow", together with its
        // widget class and framework id name.
        Map<String, String> button = server.await("ATAGVALUE", "Buynow");
        assertEquals("click", button.get("ARD"));
        assertEquals("Button", button.get("ATAG"));
        assertEquals("button1", button.get("ATAGID"));
        Map<String, String> row = server.await("ATAGVALUE", "second");
        // The list row is reported through the AdapterView path, with the list type and row
        // position 1.
        assertEquals("ListView", row.get("ATAGTYPE"));
        assertEquals("1", row.get("ATAGPOS"));
    }

    @Test
    public void autoClickOffRecordsNothing() throws Exception {
        // With 500 answers nothing can leave the cache, so an empty cache proves that no click
        // record was made at all.
        server.status = 500;
        launch(config().put("autoclick", "false"));
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        int[] clicks = new int[1];
        activity.button.setOnClickListener(v -> clicks[0]++);
        tap(activity, activity.button);
        assertEquals(1, clicks[0]);
        assertEquals(0, cached());
    }

    @Test
    public void publicAdapterViewFormsRecordTheGivenItem() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        View row = activity.list.getChildAt(0);
        SolnoLorPrivate.trackAdapterViewOnClick(activity.list, row, touch(row, MotionEvent.ACTION_UP), 3, 1);
        SolnoLorPrivate.trackAdapterViewOnClick(activity.list, row, touch(row, MotionEvent.ACTION_UP), 4);
        // The explicit-position forms are expected to record "3:1" and "4" in ATAGPOS; the latter
        // is recorded under ARDT "change".
        assertEquals("first", server.await("ATAGPOS", "3:1").get("ATAGVALUE"));
        assertEquals("change", server.await("ATAGPOS", "4").get("ARDT"));
    }
}
