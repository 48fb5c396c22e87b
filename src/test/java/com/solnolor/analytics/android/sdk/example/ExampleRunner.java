package com.solnolor.analytics.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solnolor.analytics.android.sdk.SolnoLorAPI;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs the example app under Robolectric, the Android host here, and uses it as a user would.
 * Start stubs/Collector.java first (see README). It asserts nothing; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRunner {

    /** A touch at the middle of view, in screen coordinates. */
    public static MotionEvent touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // TouchEventHandler compares raw coordinates with screen locations, so the event is built
        // in screen coordinates.
        return MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
    }

    /** A tap on view, sent through the activity's window as the screen sends it. */
    public static void tap(Activity activity, View view) {
        View decor = activity.getWindow().getDecorView();
        // Sending through the decor view lets the window's callback see DOWN and then UP; only UP
        // is recorded.
        decor.dispatchTouchEvent(touch(view, MotionEvent.ACTION_DOWN));
        decor.dispatchTouchEvent(touch(view, MotionEvent.ACTION_UP));
        // A View posts its click on ACTION_UP; idling the main looper runs the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // The app monitors frames (anrtime): frames then follow the clock instead of running back to back.
        ShadowChoreographer.setPaused(true);
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Letting the first frames run gives the frame monitor a previous frame time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        SolnoLorAPI api = SolnoLorAPI.getInstance();
        api.trackPageTitle("home", "首页");
        api.trackPageTitle("list", "列表");
        api.trackEvent("按钮", "点击", "购买", new JSONObject().put("price", "9.9"));
        api.trackContent("article", "新闻", "c42", "科技", "2026-12-01", "web");
        api.trackUserSet(new JSONObject().put("userid", "u1").put("username", "Ann"));
        tap(activity, activity.button);
        tap(activity, activity.list.getChildAt(1));

        // Polls every 100 ms for up to 30 s. An empty cache means the collector answered every
        // post with 200.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (SolnoLorAPI.dbHelper.selectSql().isEmpty()) {
                System.out.println("example: every record has reached the collector");
                return;
            }
        }
        System.out.println("example: records are still cached; is stubs/Collector.java running on port "
                + ExampleApplication.COLLECTOR_PORT + "?");
    }
}
