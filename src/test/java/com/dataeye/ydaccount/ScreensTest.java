/*
 * Walks the login window's screens end to end against the local account server: registering, a
 * name already taken, resetting a password by phone code, binding a phone, and the back and skip
 * buttons. Each test types into fields and presses buttons by resource name. It then waits on the
 * main looper for a toast, a screen or the window finishing. Finally it compares the callbacks the
 * game received, in order, as recorded in calls.
 */
package com.dataeye.ydaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.ui.BindingPhoneFragment;
import com.dataeye.ydaccount.ui.LoginFragment;
import com.dataeye.ydaccount.ui.RegistFragment;
import com.dataeye.ydaccount.ui.RetrieveFragment;
import com.dataeye.ydaccount.util.PreferenceStore;
import com.dataeye.ydaccount.util.crypto.PasswordCipher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ScreensTest extends SdkTestBase {
    private static final String TEL = "13800138000";

    /**
     * Looks only at the latest toast, so a matching toast that was followed by another one does
     * not count.
     */
    private static Callable<Boolean> toasted(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * On a screen with a phone field: types the phone, asks for a code and types the one sent.
     */
    private void typePhoneAndCode(LoginSDKActivity window) throws Exception {
        type(window, "yd_phone", TEL);
        press(window, "yd_get_code");
        // Waiting for this toast means the request was answered, so getSentCode is not read before
        // the server has stored a code.
        waitFor(toasted("验证码已发送"));
        type(window, "yd_code", server.getSentCode(TEL));
    }

    private static void register(LoginSDKActivity window, String userName, String password) {
        // Starts from the login form. idle() lets the switch to the register screen run before its
        // fields are looked up.
        press(window, "yd_regist");
        idle();
        type(window, "yd_username", userName);
        type(window, "yd_password", password);
        press(window, "yd_regist_confirm");
    }

    /**
     * The account has no phone and loggedInToday() is not called, so the login is expected to end
     * on the binding screen.
     */
    private LoginSDKActivity openBindingScreen() throws Exception {
        server.addAccount("alice1", "abc123");
        LoginSDKActivity window = openLoginWindow();
        typeAndLogin(window, "alice1", "abc123");
        waitFor(shows(window, BindingPhoneFragment.class));
        return window;
    }

    @Test
    public void registerThenLoggedIn() throws Exception {
        loggedInToday();
        LoginSDKActivity window = openLoginWindow();
        register(window, "bob123", "bob123");
        waitFor(closed(window));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Two successes are expected for the new name, first with type 1 and then with type 0, in
        // that order.
        assertEquals("[onSuccess 1 bob123, onSuccess 0 bob123]", calls.toString());
    }

    @Test
    public void takenNameIsRefused() throws Exception {
        server.addAccount("alice1", "abc123");
        LoginSDKActivity window = openLoginWindow();
        register(window, "alice1", "abc123");
        waitFor(calls(1));
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("[onError 1 1001 用户名已存在]", calls.toString());
    }

    @Test
    public void retrieveResetsThePasswordAndLogsIn() throws Exception {
        server.addAccount("alice1", "abc123", TEL);
        loggedInToday();
        LoginSDKActivity window = openLoginWindow();
        press(window, "yd_retrieve");
        idle();
        type(window, "yd_phone", TEL);
        // No code has been sent yet, and the server's codes run from 100000 to 999999, so this
        // code is refused with 1003.
        type(window, "yd_code", "000000");
        type(window, "yd_password", "new123");
        press(window, "yd_retrieve_confirm");
        waitFor(toasted("验证码错误"));

        // Only the phone and code fields are typed again; "new123" is still in the password field.
        typePhoneAndCode(window);
        press(window, "yd_retrieve_confirm");
        waitFor(closed(window));
        assertEquals("[onError 2 1003 验证码错误, onSuccess 2 alice1, onSuccess 0 alice1]", calls.toString());
        // The saved current account holds the password encrypted. Decrypting it shows that the
        // reset password was stored.
        assertEquals("new123", PasswordCipher.decrypt(
                new JSONObject(PreferenceStore.getString("cur_account", "")).getString("passwd")));
    }

    @Test
    public void bindPhoneThenTheNextLoginGivesIt() throws Exception {
        LoginSDKActivity window = openBindingScreen();
        typePhoneAndCode(window);
        press(window, "yd_bind");
        waitFor(closed(window));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TEL, new JSONObject(PreferenceStore.getString("cur_account", "")).getString("tel"));

        // calls is cleared so the second window's callbacks start fresh. The account now has a
        // phone, so this login is expected to close the window without the binding screen.
        calls.clear();
        waitFor(closed(openLoginWindow()));
        assertEquals(TEL, lastModel.getPhoneNumber());
    }

    @Test
    public void skipClosesTheWindow() throws Exception {
        LoginSDKActivity window = openBindingScreen();
        press(window, "yd_skip");
        // Checked without idle(), so the skip press must finish the window directly.
        assertTrue(window.isFinishing());
    }

    @Test
    public void backReturnsToTheLoginForm() throws Exception {
        LoginSDKActivity window = openLoginWindow();
        press(window, "yd_regist");
        idle();
        press(window, "yd_back");
        idle();
        assertTrue(shows(window, LoginFragment.class).call());
        press(window, "yd_retrieve");
        idle();
        assertTrue(shows(window, RetrieveFragment.class).call());
        // System back from the retrieve screen returns to the form; back on the form finishes the
        // window.
        window.onBackPressed();
        idle();
        assertTrue(shows(window, LoginFragment.class).call());
        window.onBackPressed();
        assertTrue(window.isFinishing());
    }
}
