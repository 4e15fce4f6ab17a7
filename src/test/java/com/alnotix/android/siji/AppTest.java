/*
 * Base for the app tests: before each test a Backend is started on the port of the api_base_url
 * setting and stopped afterwards, so activities built in a test talk to it. Helpers edit its JSON
 * state under the state's lock, save accounts to the default preferences, launch MainActivity, and
 * poll with waitFor, which idles the main looper between checks so answers from io threads are
 * handled.
 */
package com.alnotix.android.siji;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.util.AppUtils;
import com.alnotix.android.siji.ui.MainActivity;
import com.alnotix.android.stub.Backend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its manifest starts it (SijiApplication), against a fresh backend stand-in on the port
 * of the api_base_url setting. Requests run on RxJava's io threads; waitFor runs the main looper
 * until their answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Replaced by whileEveryRequestGets, so read it from this field each time rather than keeping
     * an old reference.
     */
    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start(port());
    }

    private int port() {
        // The app and the Backend meet on this port; Uri.getPort gives -1 when the setting names
        // no explicit port.
        return android.net.Uri.parse(app().getString(R.string.api_base_url)).getPort();
    }

    /**
     * Runs the check while every request gets the status and no body instead of the stand-in's
     * answer. A fresh stand-in serves afterwards; it knows no token of the session.
     */
    protected void whileEveryRequestGets(int status, Runnable check) throws IOException {
        // The Backend is stopped first so the refusing server can bind the same port.
        backend.stop();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        refusing.createContext("/", exchange -> {
            // A length of -1 sends the status with no body at all.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        refusing.start();
        try {
            check.run();
        } finally {
            // Runs even when the check fails, so @After still finds a running Backend to stop.
            refusing.stop(0);
            backend = Backend.start(port());
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected SijiApplication app() {
        return (SijiApplication) RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The backend stand-in's live record with this id in the given list, or null. */
    protected JsonObject stored(String list, long id) {
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) {
                    // The live object is returned, not a copy, so set() can change what the
                    // Backend serves.
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    protected void set(String table, long id, String field, String value) {
        synchronized (backend.state()) {
            // Throws a NullPointerException if no record in the table has that id.
            stored(table, id).addProperty(field, value);
        }
    }

    /** The account autoLogin uses, as LoginActivity saves it (the password md5-hashed). */
    protected void saveAccount(String account, String password) {
        // commit writes at once, so the activity built next already sees the account.
        prefs().edit()
                .putString(DriverState.PrefKeys.ACCOUNT_NAME, account)
                .putString(DriverState.PrefKeys.ACCOUNT_PASSWORD, AppUtils.md5(password))
                .commit();
    }

    /** MainActivity started as the launcher, with the given driver's account saved. */
    protected MainActivity startMain(String account) {
        saveAccount(account, "123456");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView car = (TextView) activity.findViewById(R.id.car_number);
        // Returns only after the car number view has text, so callers start from a loaded main
        // screen.
        waitFor("the driver on the main screen", () -> car.getText().length() > 0);
        return activity;
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        poll(what, () -> {
            // Each round runs the main looper first, so answers posted from io threads are handled
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /** Checks the condition every 10 ms, for at most 10 s. */
    private static void poll(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that turns true in the
            // last round still passes; fail then throws.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the action and waits until the io work that it scheduled has ended, without running the
     * main looper: the answers stay queued for the main thread.
     */
    protected void untilIoEnds(Runnable action) {
        AtomicInteger ended = new AtomicInteger();
        // Every scheduled action is wrapped so the counter rises after it finishes; the first
        // finished action ends the wait, and the reset in finally removes the hook for later
        // tests.
        RxJavaHooks.setOnScheduleAction(scheduled -> () -> {
            scheduled.call();
            ended.incrementAndGet();
        });
        try {
            action.run();
            poll("the io work", () -> ended.get() > 0);
        } finally {
            RxJavaHooks.reset();
        }
    }

    /**
     * Runs the main looper and fails on an exception that reached the thread's uncaught handler, the
     * handler that ends the app on a device (RxJava hands an answer's exception there).
     */
    protected static void idleWithoutCrash() {
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions go to a list instead of the runner; the old handler is put back even if idle
        // throws.
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list makes a failure print the caught exceptions.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // Both INVISIBLE and GONE views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /** The text of the Snackbar shown in the activity, or "". */
    protected static String snackbar(Activity activity) {
        TextView view = (TextView) activity.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text);
        // "" rather than null, so callers can call equals on it while waiting.
        return view == null ? "" : view.getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogTexts() {
        Dialog dialog = latestDialog();
        // The list is joined by its toString, e.g. "[a, b]", so callers use contains on it.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView()).toString();
    }
}
