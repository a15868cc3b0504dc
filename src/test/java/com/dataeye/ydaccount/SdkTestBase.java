package com.dataeye.ydaccount;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import accountserver.AccountServer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.api.AccountApi;
import com.dataeye.ydaccount.listener.YDAccountCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A game activity, the account server stand-in in-process, and what the game's callback receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected AccountServer server;
    protected Activity game;
    protected final List<String> calls = new ArrayList<String>();
    protected final YDAccountCallback callback = new YDAccountCallback() {
        @Override
        public void onSuccess(int type, YDAccountModel model) {
            calls.add("onSuccess " + type + " " + model.getAccountName());
        }

        @Override
        public void onError(int type, int code, String message) {
            calls.add("onError " + type + " " + code + " " + message);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new AccountServer(0);
        server.start();
        AccountApi.BASE_URL = server.getBaseUrl();
        // the singleton outlives a test; each test gets one bound to its own application
        Field instance = AccountApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<LoginSDKActivity> window =
                Robolectric.buildActivity(LoginSDKActivity.class, intent).setup();
        idle();
        return window.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as answers arrive from request threads.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }
}
