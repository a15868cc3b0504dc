/*
 * Drives the login window through the shared base class: opening it, the static helpers that clear
 * the login flag and show or hide the loading dialog, and messages posted to the window's static
 * handler. Each test runs the main looper with idle() before asserting on fragments, dialogs or
 * preferences, so work posted by these calls has run by then.
 */
package com.dataeye.ydaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.proxy.CallbackHolder;
import com.dataeye.ydaccount.proxy.LoginMessageData;
import com.dataeye.ydaccount.ui.LoadingDialog;
import com.dataeye.ydaccount.ui.LoginFragment;
import com.dataeye.ydaccount.ui.WebDialog;
import com.dataeye.ydaccount.util.PreferenceStore;
import com.dataeye.ydaccount.util.ResourceIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginWindowTest extends SdkTestBase {

    /**
     * Returns the first dialog of the given type that Robolectric recorded as shown, or null if
     * there is none. The tests that assert isShowing() is false need a dismissed dialog to still
     * be returned here. A null result would throw a NullPointerException instead of failing the
     * assertion.
     */
    private static <T extends Dialog> T shownDialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void startOpensTheWindowWithTheLoginForm() {
        LoginSDKActivity window = openLoginWindow();
        Object shown = window.getSupportFragmentManager()
                .findFragmentById(ResourceIds.getIdResId("content"));
        assertTrue(shown instanceof LoginFragment);
        assertTrue(((LoginFragment) shown).getView().isShown());
        // the loading dialog shown while the form opened is gone
        assertFalse(shownDialog(LoadingDialog.class).isShowing());
    }

    @Test
    public void clearLoginStatusLogsOut() {
        openLoginWindow();
        PreferenceStore.putBoolean("login_status", true);
        // Takes the game activity, not the window. The flag is read only after idle(), so a change
        // posted to the main looper is also seen.
        LoginSDKActivity.clearLoginStatus(game);
        idle();
        // The default is true, so this passes only if the key holds false, not if it was simply
        // removed.
        assertFalse(PreferenceStore.getBoolean("login_status", true));
    }

    @Test
    public void showAndHideLoading() {
        openLoginWindow();
        LoginSDKActivity.showLoading(game);
        idle();
        assertTrue(shownDialog(LoadingDialog.class).isShowing());
        LoginSDKActivity.hideLoading(game);
        idle();
        assertFalse(shownDialog(LoadingDialog.class).isShowing());
    }

    @Test
    public void webWindowLoadsAndShowsAUrl() {
        openLoginWindow();
        // Message 1 carries the page address under "url". The empty message 0 sent after it is
        // expected, together with the first, to leave a showing WebDialog.
        Message load = LoginSDKActivity.handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putString("url", "http://127.0.0.1/agreement.html");
        load.setData(data);
        load.sendToTarget();
        LoginSDKActivity.handler.sendEmptyMessage(0);
        idle();
        WebDialog web = shownDialog(WebDialog.class);
        assertTrue(web.isShowing());
        // The WebView is expected to be the first child of the dialog's content view. Any other
        // layout fails the cast or the index.
        ViewGroup content = web.findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(0);
        assertEquals("http://127.0.0.1/agreement.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void postedCallbackIsInvoked() {
        // Holds the method name and the param that the callback receives; they are read after
        // idle() has let the handler run.
        final String[] got = new String[2];
        // No window is opened first; the static handler is used on its own. Message 4 carries the
        // CallbackHolder as obj, and the handler is expected to pass it the callbackMethod and
        // param strings from the Bundle.
        Message message = LoginSDKActivity.handler.obtainMessage(4, new CallbackHolder() {
            @Override
            public void invoke(String callbackMethod, LoginMessageData data) {
                got[0] = callbackMethod;
                got[1] = data.getParam();
            }
        });
        Bundle data = new Bundle();
        data.putString("callbackMethod", "onLogout");
        data.putString("param", "{\"uid\":\"1\"}");
        message.setData(data);
        message.sendToTarget();
        idle();
        assertEquals("onLogout", got[0]);
        assertEquals("{\"uid\":\"1\"}", got[1]);
    }
}
