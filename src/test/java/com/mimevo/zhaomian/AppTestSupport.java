package com.mimevo.zhaomian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.zhaomian.backend.Backend;
import com.mimevo.zhaomian.utils.PrefsUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the backend stand-in, which the JVM proxy settings point the app's hosts at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Each test gets its own backend, so listings one test deletes do not show in the next.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        // These proxy settings send every http: request of the JVM through the backend, whatever
        // host the URL names. That covers the app and api() alike. They apply to http: only, not
        // https:.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        // The proxy properties stay set; the next test's @Before points them at its own backend.
        backend.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the user in the way the login screen leaves it. */
    protected static void logIn(String userId) {
        PrefsUtil.putBoolean(context(), "hasLogin", true);
        PrefsUtil.putString(context(), "user_id", userId);
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall time, not the looper's clock, since the requests run on real
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what background threads have posted to the main thread so far, so their results
            // reach the views.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                // Gives the request threads time to make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request of the app is answered and the answer handled (the screen has loaded). */
    protected static void answered() throws Exception {
        // Reads the xutils private static EXECUTOR by reflection; this breaks if that field is
        // renamed or is no longer a ThreadPoolExecutor.
        java.lang.reflect.Field field = com.lidroid.xutils.HttpUtils.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) field.get(null);
        // Both checks are needed: a queued request is not yet active, and a running one has left
        // the queue.
        waitUntil("the answers", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // One more turn runs the callback that the last request posted just before its thread went
        // idle.
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Starts the activity that the given one has asked for last. */
    protected static Activity follow(Activity from) {
        // Consumes the most recently started intent, so a second call without a new start fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            // Needs an explicit intent: one without a component has no class to build.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(View root, int id) {
        // The id must name a TextView under the root; any other view fails the cast.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of the TextViews below the root that are on the screen, in layout order. */
    protected static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or fully clipped view is skipped with all its children, even those that are
        // visible themselves.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out, so layouts with blank labels still match the expected lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    protected static String lastToast() {
        // null while no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Takes the network away: the app's requests are refused, as with no connection. */
    protected static void offline() {
        System.setProperty("http.proxyPort", "1");
    }

    /** An answer the server gave, as the app's callbacks get it. */
    protected static com.lidroid.xutils.http.ResponseInfo<String> answer(String body) {
        com.lidroid.xutils.http.ResponseInfo<String> info = new com.lidroid.xutils.http.ResponseInfo<String>();
        // Only the body is set; the other fields keep their defaults.
        info.result = body;
        return info;
    }

    /** The listings the backend stand-in keeps, by sell id. */
    @SuppressWarnings("unchecked")
    protected java.util.Map<String, com.google.gson.JsonObject> listings() throws Exception {
        // Reaches the backend's private store and its sells map by reflection; the map returned is
        // the one the backend answers from, so changes to it show in later answers.
        java.lang.reflect.Field field = backend.getClass().getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(backend);
        java.lang.reflect.Field sells = store.getClass().getDeclaredField("sells");
        sells.setAccessible(true);
        return (java.util.Map<String, com.google.gson.JsonObject>) sells.get(store);
    }

    /** A call to the backend stand-in, the way the app makes it: the path and query below /api/. */
    protected static JSONObject api(String pathAndQuery) throws Exception {
        // The host needs no DNS entry: through the proxy the backend receives the whole URL.
        return new JSONObject(get("http://www.trade-portal.example/api/" + pathAndQuery));
    }

    protected static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
