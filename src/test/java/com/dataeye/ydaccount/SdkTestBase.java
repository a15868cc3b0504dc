/*
 * Shared setup for the Robolectric tests. Before each test it starts a new local account server,
 * points AccountApi at it, resets the API singleton and builds a plain game activity; after each
 * test it stops the server. openLoginWindow starts the window through LoginSDKActivity.start and
 * replays the intent the game sent. The game callback appends each result to calls and keeps the
 * last model. The helpers find views by resource name and run the main looper with idle(), and
 * waitFor polls a condition for work that other threads finish.
 */
package com.dataeye.ydaccount;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import accountserver.AccountServer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.api.AccountApi;
import com.dataeye.ydaccount.listener.YDAccountCallback;
import com.dataeye.ydaccount.util.PreferenceStore;
import com.dataeye.ydaccount.util.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A game activity, the account server stand-in in-process, and what the game's callback receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected AccountServer server;
    protected Activity game;
    /**
     * Holds one line per callback, "onSuccess type accountName" or "onError type code message", in
     * the order they arrive. Tests compare its toString().
     */
    protected final List<String> calls = new ArrayList<String>();
    protected YDAccountModel lastModel;
    protected final YDAccountCallback callback = new YDAccountCallback() {
        @Override
        public void onSuccess(int type, YDAccountModel model) {
            calls.add("onSuccess " + type + " " + model.getAccountName());
            lastModel = model;
        }

        @Override
        public void onError(int type, int code, String message) {
            calls.add("onError " + type + " " + code + " " + message);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, so each test gets its own server and base URL.
        server = new AccountServer(0);
        server.start();
        AccountApi.BASE_URL = server.getBaseUrl();
        // the singleton outlives a test; each test gets one bound to its own application
        Field instance = AccountApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Reflection writes null into the private static field, so the next getInstance builds a
        // new instance with the handler it is given.
        instance.set(null, null);
        // A bare Activity is enough on the game side: the tests only start the window from it and
        // read what it started.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Opens the login window as a game does, with a portrait window.
     */
    protected LoginSDKActivity openLoginWindow() {
        LoginSDKActivity.start(game, "100", "test", callback, 1);
        // Robolectric does not launch the intent. It is recorded on the game's shadow and read
        // back here, so this must follow start immediately.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<LoginSDKActivity> window =
                Robolectric.buildActivity(LoginSDKActivity.class, intent).setup();
        idle();
        return window.get();
    }

    protected static void type(LoginSDKActivity window, String field, String text) {
        ((TextView) window.findViewById(ResourceIds.getIdResId(field))).setText(text);
    }

    protected static void press(LoginSDKActivity window, String button) {
        window.findViewById(ResourceIds.getIdResId(button)).performClick();
    }

    protected static void typeAndLogin(LoginSDKActivity window, String account, String password) {
        type(window, "yd_account", account);
        type(window, "yd_password", password);
        press(window, "yd_login");
    }

    /**
     * Not the first login today, so an account without a phone is not asked to bind one.
     */
    protected static void loggedInToday() {
        // The store is given the application first, because this can run before any window has
        // opened.
        PreferenceStore.setContext(RuntimeEnvironment.getApplication());
        PreferenceStore.putString("ydaccount_login_date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    protected static Callable<Boolean> closed(final LoginSDKActivity window) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return window.isFinishing();
            }
        };
    }

    protected Callable<Boolean> calls(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least count, so extra callbacks that arrive before the check do not make
                // waitFor spin until the timeout.
                return calls.size() >= count;
            }
        };
    }

    protected static Callable<Boolean> shows(final LoginSDKActivity window, final Class<?> screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks the fragment currently in the content container, not what is on the back
                // stack.
                return screen.isInstance(window.getSupportFragmentManager()
                        .findFragmentById(ResourceIds.getIdResId("content")));
            }
        };
    }

    protected static void idle() {
        // Runs the tasks the paused main looper has queued. Results that request threads have not
        // posted yet are missed; waitFor covers those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as answers arrive from request threads.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all. Each round sleeps 10 ms so request threads can answer, then runs the
        // looper so their posted results are delivered. Once the deadline has passed, the next
        // failed check fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }
}
