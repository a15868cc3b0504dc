/*
 * Builds the pay-result activity from an intent that carries a response type and an error code. It
 * then checks what the activity does with them: a toast, a broadcast kept inside the app on
 * success, and finishing. Error code 0 is the paid case and -2 a failed one. The last test
 * delivers the result as a new intent to an activity that was started without one.
 */
package com.dataeye.ydaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrilin.qile.sdk.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /**
     * The response type stays fixed at 5; only the error code changes between tests.
     */
    private static Intent payResponse(int errCode) {
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.RESP_TYPE, 5)
                .putExtra(WXAPIFactory.RESP_ERR_CODE, errCode);
    }

    private WXPayEntryActivity openWithPayResponse(int errCode) {
        // setup() takes the activity through create, start and resume, so the result has been
        // handled before this returns.
        return Robolectric.buildActivity(WXPayEntryActivity.class, payResponse(errCode)).setup().get();
    }

    @Test
    public void paidBroadcastsInsideTheAppAndCloses() {
        WXPayEntryActivity activity = openWithPayResponse(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked. Because its package is set to this app, only
        // receivers inside the app can get it.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("com.bravitor.pay.YdCheckoutActivity.action", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
        assertEquals("WX_OK", broadcast.getStringExtra("PAY_RESULT"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPayShowsFailureAndCloses() {
        WXPayEntryActivity activity = openWithPayResponse(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // On failure no broadcast may be sent at all, not merely none with the pay action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payResultReachingTheOpenActivityIsHandled() {
        // Started with an intent that has no response, then handed one through newIntent, as when
        // the result arrives while the activity is still open.
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup();
        controller.newIntent(payResponse(-2));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
