/*
 * Robolectric tests of the login window against the server field inherited from SdkTestBase. They
 * cover typed login, a refused login, field checks, quick register, automatic login of the last
 * account, the phone-binding offer, and a failed game id bind that is retried. Each test opens the
 * window, acts as the player, waits for callbacks, a closed window or a screen, and then checks
 * toasts, recorded callbacks and saved preferences.
 */
package com.dataeye.ydaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.api.AccountApi;
import com.dataeye.ydaccount.ui.BindingPhoneFragment;
import com.dataeye.ydaccount.util.PreferenceStore;
import com.dataeye.ydaccount.util.ResourceIds;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

public class LoginFlowTest extends SdkTestBase {

    @Test
    public void typedLoginSavesTheAccountAndCloses() throws Exception {
        server.addAccount("alice1", "abc123");
        loggedInToday();
        LoginSDKActivity window = openLoginWindow();
        typeAndLogin(window, "alice1", "abc123");
        waitFor(closed(window));
        assertEquals("欢迎alice1回来", ShadowToast.getTextOfLatestToast());
        assertEquals("[onSuccess 0 alice1]", calls.toString());
        assertEquals("alice1", new JSONObject(PreferenceStore.getString("cur_account", "")).getString("userName"));
        assertTrue(PreferenceStore.getBoolean("login_status", false));
        // The plain password must not appear anywhere in the saved account_password text.
        assertFalse(PreferenceStore.getString("account_password", "").contains("abc123"));
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        server.addAccount("alice1", "abc123");
        LoginSDKActivity window = openLoginWindow();
        typeAndLogin(window, "alice1", "wrong123");
        waitFor(calls(1));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("[onError 0 1002 账号或密码错误]", calls.toString());
        // A refused login leaves the window open for another try.
        assertFalse(window.isFinishing());
    }

    @Test
    public void badFieldSendsNothing() throws Exception {
        LoginSDKActivity window = openLoginWindow();
        // 123456 has no letter, so the password check fails and nothing is sent. The sleep and
        // idle give any stray request time to answer before calls is checked empty.
        typeAndLogin(window, "alice1", "123456");
        assertEquals("密码为6-16位字母或数字，且含字母", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void quickRegisterMakesAnAccountAndLogsIn() throws Exception {
        loggedInToday();
        LoginSDKActivity window = openLoginWindow();
        press(window, "yd_quick_regist");
        waitFor(calls(2));
        String name = new JSONObject(PreferenceStore.getString("cur_account", "")).getString("userName");
        // Quick register reports type 3 first, then a type 0 login of the same generated name.
        assertEquals("[onSuccess 3 " + name + ", onSuccess 0 " + name + "]", calls.toString());
        assertTrue(window.findViewById(ResourceIds.getIdResId("yd_quick_regist")).isEnabled());
        waitFor(closed(window));
    }

    @Test
    public void lastAccountLogsInByItself() throws Exception {
        server.addAccount("alice1", "abc123");
        loggedInToday();
        LoginSDKActivity first = openLoginWindow();
        typeAndLogin(first, "alice1", "abc123");
        waitFor(closed(first));
        // Resets calls and toasts so only the second window's effects are checked.
        calls.clear();
        ShadowToast.reset();
        LoginSDKActivity window = openLoginWindow();
        waitFor(closed(window));
        assertEquals("[onSuccess 0 alice1]", calls.toString());
        assertTrue(PreferenceStore.getBoolean("auto_logined", false));
        // The automatic login shows no toast, unlike the welcome toast of a typed login.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void firstLoginWithoutPhoneOpensPhoneBinding() throws Exception {
        server.addAccount("alice1", "abc123");
        LoginSDKActivity window = openLoginWindow();
        typeAndLogin(window, "alice1", "abc123");
        // Without loggedInToday(), the same login as in the first test stops on
        // BindingPhoneFragment instead of closing.
        waitFor(shows(window, BindingPhoneFragment.class));
        assertFalse(window.isFinishing());
    }

    @Test
    public void refusedGameBindIsSentAgainAtTheNextLogin() throws Exception {
        final String uid = server.addAccount("alice1", "abc123");
        loggedInToday();
        LoginSDKActivity window = openLoginWindow();
        // Before any login the bind is refused and returns false.
        assertFalse(LoginSDKActivity.bindGameUserId("g1"));
        typeAndLogin(window, "alice1", "abc123");
        waitFor(closed(window));

        // A port that is taken and released at once has no listener, so the bind request fails and
        // is kept in bind_game_info.
        ServerSocket socket = new ServerSocket(0);
        AccountApi.BASE_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        assertTrue(LoginSDKActivity.bindGameUserId("g1"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PreferenceStore.getString("bind_game_info", "").isEmpty();
            }
        });

        AccountApi.BASE_URL = server.getBaseUrl();
        // With the real server back, opening a window sends the kept bind; the test waits for
        // bind_game_info to empty and for the server to hold g1.
        openLoginWindow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceStore.getString("bind_game_info", "x").isEmpty();
            }
        });
        assertEquals("g1", server.getGameUid(uid));
    }
}
