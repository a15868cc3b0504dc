/*
 * Checks the SDK's rules and small helpers: field and phone validation, opening a URL, reading the
 * channel from the APK's entries, and how AccountApi builds and signs its form and turns failed
 * requests into error codes. The last two use the base class's local server. loginAt sends a login
 * whose answer arrives from a request thread, then runs the main looper until the API's handler
 * has stored the result.
 */
package com.dataeye.ydaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dataeye.ydaccount.api.AccountApi;
import com.dataeye.ydaccount.api.AccountResult;
import com.dataeye.ydaccount.util.AccountStore;
import com.dataeye.ydaccount.util.ActivityUtils;
import com.dataeye.ydaccount.util.ChannelReader;
import com.dataeye.ydaccount.util.CryptoUtils;
import com.dataeye.ydaccount.util.PhoneUtils;
import com.dataeye.ydaccount.util.ScreenUtils;

import okhttp3.FormBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RulesTest extends SdkTestBase {

    @Test
    public void accountFieldRules() {
        // "abc123" passes. All digits, 5 characters, 17 characters ("abc123abc123abc12") and an
        // embedded space each fail.
        assertTrue(ScreenUtils.isValidPassword("abc123"));
        assertFalse(ScreenUtils.isValidPassword("123456"));
        assertFalse(ScreenUtils.isValidPassword("abc12"));
        assertFalse(ScreenUtils.isValidPassword("abc123abc123abc12"));
        assertFalse(ScreenUtils.isValidPassword("abc 123"));
        // Six digits pass; an underscore or an empty string fails.
        assertTrue(ScreenUtils.isValidUsername("123456"));
        assertFalse(ScreenUtils.isValidUsername("user_1"));
        assertFalse(ScreenUtils.isValidUsername(""));
        // The limit lies between these two: the first string has 35 characters and passes, the
        // second has 36 and fails.
        assertTrue(ScreenUtils.isValidAccount("a2345678901234567890123456789012345"));
        assertFalse(ScreenUtils.isValidAccount("a23456789012345678901234567890123456"));
    }

    @Test
    public void phoneNumberRule() {
        // Eleven digits starting with 13 pass. A second digit of 2, only ten digits, or null each
        // fail.
        assertTrue(PhoneUtils.isPhoneNumber("13800138000"));
        assertFalse(PhoneUtils.isPhoneNumber("12800138000"));
        assertFalse(PhoneUtils.isPhoneNumber("1380013800"));
        assertFalse(PhoneUtils.isPhoneNumber(null));
    }

    @Test
    public void openUrlViewsThePageAndSkipsAnEmptyOne() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty address starts no activity. A real address starts an ACTION_VIEW intent with
        // that address as its data.
        ActivityUtils.openUrl(context, "");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActivityUtils.openUrl(context, "http://127.0.0.1/help.html");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/help.html", view.getDataString());
    }

    private static String channelOf(String... entries) throws Exception {
        // Builds a temporary zip of empty entries and points the application's sourceDir at it, so
        // ChannelReader reads this file as the installed APK.
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        for (String entry : entries) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.closeEntry();
        }
        zip.close();
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().sourceDir = apk.getPath();
        return ChannelReader.getChannelId(context);
    }

    @Test
    public void channelComesFromTheApk() throws Exception {
        // The channel is what follows "META-INF/YDChannel_" in an entry name, here "abc_1". With
        // no such entry the result is an empty string, not null.
        assertEquals("abc_1", channelOf("classes.dex", "META-INF/YDChannel_abc_1"));
        assertEquals("", channelOf("classes.dex", "META-INF/MANIFEST.MF"));
    }

    @Test
    public void formBodyIsSignedOverAppIdJsonAndExt() throws Exception {
        AccountStore.setGameId("100");
        Context context = RuntimeEnvironment.getApplication();
        // The handler is null; buildFormBody is called directly, so no request is sent.
        FormBody body = (FormBody) AccountApi.getInstance(context, null).buildFormBody("{\"a\":1}");
        // Field order matters: index 0 is appID, 1 is the json argument, 2 is ext and 3 is the
        // signature.
        assertEquals("appID", body.name(0));
        assertEquals("100", body.value(0));
        assertEquals("{\"a\":1}", body.value(1));
        String ext = body.value(2);
        assertEquals(context.getPackageName(), new JSONObject(ext).getString("packageName"));
        // The signature covers appID, json and ext joined by '&', here "100&{"a":1}&" followed by
        // ext, signed with the fallback key. The local server recomputes it the same way and
        // answers 401 on a mismatch.
        assertEquals(CryptoUtils.sign("100&{\"a\":1}&" + ext, ScreenUtils.getFallbackKey()), body.value(3));
    }

    /**
     * One slot for the result the API's handler receives. It is a field so the anonymous handler
     * can write to it.
     */
    private final AccountResult<?>[] answer = new AccountResult<?>[1];

    private AccountResult<?> loginAt(String baseUrl) throws Exception {
        // the instance keeps the handler of its first getInstance
        AccountApi api = AccountApi.getInstance(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        answer[0] = (AccountResult<?>) msg.obj;
                    }
                });
        // Cleared before each login, so waitFor stops only on this call's answer.
        answer[0] = null;
        // The test relies on BASE_URL being read when the request is made, so changing it
        // redirects this login.
        AccountApi.BASE_URL = baseUrl;
        api.login("{\"userName\":\"alice1\",\"passwd\":\"abc123\"}", "login");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    @Test
    public void failedRequestsGiveErrorCodes() throws Exception {
        // The local server answers an unknown path with HTTP 404, and the API is expected to
        // report that as 1401.
        AccountResult<?> notFound = loginAt(server.getBaseUrl() + "missing/");
        assertEquals(1401, notFound.getErrorCode());
        assertEquals("网络请求错误", notFound.getErrorMessage());

        // Binding port 0 takes a free port. Closing it at once leaves a port with no listener, so
        // the connection is refused and the API is expected to report 700.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        AccountResult<?> refused = loginAt("http://127.0.0.1:" + closedPort + "/");
        assertEquals(700, refused.getErrorCode());
        assertEquals("未知错误", refused.getErrorMessage());
    }
}
