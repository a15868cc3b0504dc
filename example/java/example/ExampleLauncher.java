/*
 * Drives the sample game from start to finish. It builds GameActivity, then builds the login
 * window from the intent GameActivity started. It fills the account and password fields from
 * system properties and clicks login. It then polls until the game's callback answers or time runs
 * out, and prints the last toast and the window's state.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.api.AccountApi;
import com.dataeye.ydaccount.util.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs GameActivity under Robolectric and, as a player would, types -Daccount and -Dpassword into the
 * login form and presses Login, against the account server at -Dserver.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        // Set before any activity is built, so every request goes to -Dserver, which defaults to
        // local port 8080.
        AccountApi.BASE_URL = System.getProperty("server", "http://127.0.0.1:8080/");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Building from getNextStartedActivity gives the window the intent that GameActivity made,
        // extras included.
        LoginSDKActivity window = Robolectric.buildActivity(LoginSDKActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) window.findViewById(ResourceIds.getIdResId("yd_account")))
                .setText(System.getProperty("account", ""));
        ((TextView) window.findViewById(ResourceIds.getIdResId("yd_password")))
                .setText(System.getProperty("password", ""));
        window.findViewById(ResourceIds.getIdResId("yd_login")).performClick();
        // Runs at most 300 rounds of 50 ms, about 15 seconds. Each round idles the main looper so
        // queued answers and callbacks can run.
        for (int i = 0; i < 300 && !GameActivity.answered; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("login window " + (window.isFinishing() ? "closed" : "shows "
                + window.getSupportFragmentManager().findFragmentById(ResourceIds.getIdResId("content"))
                .getClass().getSimpleName()));
    }
}
