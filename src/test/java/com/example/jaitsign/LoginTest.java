/*
 * Tests logging in from the launcher activity, which @Before opens. app.login returns the activity
 * that is current after the attempt, so a refused login returns the launcher itself. A successful
 * login hands the user object and the server address to MainActivity in its intent. The tests read
 * Robolectric's captured log and toast to see what was logged and shown.
 */
package com.example.jaitsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.jaitsign.data.login.LoginUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the launcher against the server stand-in, and the offline demo login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launcher();
    }

    @Test
    public void rightPasswordOpensMainWithTheUser() {
        MainActivity main = (MainActivity) app.login("doctor1", "1234");
        LoginUser user = (LoginUser) main.getIntent().getSerializableExtra("user");
        assertEquals("doctor1", user.getIdnumber());
        assertEquals("127.0.0.1:" + app.server.port(), main.getIntent().getStringExtra("ip"));
        String title = ((TextView) main.findViewById(R.id.txt_user)).getText().toString();
        assertTrue(title, title.contains(user.gethospital()) && title.contains(user.getName()));
        // The request log names the call, not the password it carries.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("login2")));
        // The quoted JSON key "pw" appears in no log line, so the password field is never logged.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"pw\"")));
    }

    @Test
    public void wrongPasswordEmptyFieldOrNoServerStartNothing() {
        assertSame(app.login, app.login("doctor1", "wrong"));
        // The latest toast, null if none was shown, becomes the failure message; the + "" turns a
        // null into text.
        assertTrue(ShadowToast.getTextOfLatestToast() + "", shadowOf(app.login).peekNextStartedActivity() == null);
        assertSame(app.login, app.login("doctor1", ""));
        // With the server stopped, even the right password leaves the user on the launcher.
        app.server.stop();
        assertSame(app.login, app.login("doctor1", "1234"));
        // app.main stays null because no MainActivity was ever created.
        assertNull(app.main);
    }

    @Test
    public void demoRunsOfflineOnBundledAssets() {
        app.server.stop();
        // demo/demo logs in with the server stopped, and the form list still fills.
        MainActivity main = (MainActivity) app.login("demo", "demo");
        assertFalse(main.bottomAdapter.allItems.isEmpty());
        assertEquals("demo", MainActivity.loginUser.getIdnumber());
    }
}
