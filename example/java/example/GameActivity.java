/*
 * Minimal host that opens the login window in onCreate and prints every callback it receives,
 * setting answered for ExampleLauncher's wait loop.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.dataeye.ydaccount.YDAccountModel;
import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.listener.YDAccountCallback;

/**
 * The game's part: it opens the login window and prints what its callback receives.
 */
public class GameActivity extends Activity {
    /**
     * Written by the callbacks and polled by ExampleLauncher; volatile so the polling thread sees
     * the write.
     */
    public static volatile boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginSDKActivity.start(this, "100", "example", new YDAccountCallback() {
            @Override
            public void onSuccess(int type, YDAccountModel model) {
                System.out.println("onSuccess type=" + type + " uid=" + model.getUid()
                        + " accountName=" + model.getAccountName() + " phone=" + model.getPhoneNumber());
                // Only a login success (type 0) ends the wait. A quick-register success (type 3)
                // leaves it false because a login answer follows it.
                answered = type == 0;
            }

            @Override
            public void onError(int type, int code, String message) {
                System.out.println("onError type=" + type + " code=" + code + " message=" + message);
                // Any error ends the wait.
                answered = true;
            }
        }, 1);
    }
}
