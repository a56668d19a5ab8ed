/*
 * Checks the settings screen: the quick-tap sequence on the user title that starts
 * SettingActivity, a server address saved there that the next login uses, the ping test against a
 * local socket, and the clear buttons with their confirm dialogs. type fills an EditText. confirm
 * clicks a button and then the chosen button of the latest AlertDialog, so it needs a button that
 * opens a dialog.
 */
package com.example.jaitsign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.ui.activity.SettingActivity;
import com.google.android.material.button.MaterialButton;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.log.AutoSetStore;
import hospitalserver.HospitalServer;

/** The settings screen behind seven quick taps on the user title. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final AppDriver app = new AppDriver();

    static void type(SettingActivity s, int id, String text) {
        ((EditText) s.findViewById(id)).setText(text);
    }

    static void confirm(SettingActivity s, int button, int which) {
        s.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppDriver.idle();
    }

    @Test
    public void sevenQuickTapsOpenSettingsWhoseAddressTheNextLoginUses() throws Exception {
        MainActivity main = (MainActivity) app.login("doctor1", "1234");
        View title = main.findViewById(R.id.txt_user);
        for (int i = 0; i < 6; i++) title.performClick();
        // Six taps leave one to go, as the toast reports.
        assertEquals("설정창까지 1회", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1600); // a pause starts the count again (real clock)
        title.performClick();
        // After the pause this tap counts as the first again, so nothing is started.
        assertNull(shadowOf(main).peekNextStartedActivity());
        for (int i = 0; i < 6; i++) title.performClick();
        // Robolectric records the started intent instead of starting it, so the activity is built
        // from that intent here.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        HospitalServer other = AppDriver.startServer();
        // A second server on a free port; its port and a path go into the settings, with the
        // temp-save box ticked before saving.
        type(settings, R.id.etPort, String.valueOf(other.port()));
        type(settings, R.id.etPath, "/proxy/");
        settings.findViewById(R.id.cbTempSave).performClick();
        settings.findViewById(R.id.btnSave).performClick();
        assertTrue(AutoSetStore.isTodayForced());
        // With the first server stopped, the login goes through the saved address. The intent
        // extra "ip" must carry that address as host, port and path.
        app.server.stop();
        app.launcher();
        MainActivity next = (MainActivity) app.login("doctor1", "1234");
        other.stop();
        assertEquals("127.0.0.1:" + other.port() + "/proxy/", next.getIntent().getStringExtra("ip"));
    }

    @Test
    public void pingCountsConnectsStopsOnRequestAndFailsOnAClosedPort() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView status = settings.findViewById(R.id.tvPingStatus);
        MaterialButton button = settings.findViewById(R.id.btnTestIp);
        // The app maps 127.0.0.1 to the emulator's host; backlog 1, no accept: 2 connects, then 1200 ms timeouts.
        ServerSocket open = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.2"));
        type(settings, R.id.etTestIp, "http://127.0.0.2:" + open.getLocalPort() + "/jaitsign/");
        button.performClick();
        // While a run is going, the button is labelled 중지.
        assertEquals("중지", button.getText().toString());
        assertTrue(AppDriver.waitFor(() -> status.getText().toString().contains("성공: 2"), 5000));
        button.performClick();
        // After the second press, the button is enabled again once the run has stopped. The status
        // then begins with the cancel mark and the two successes.
        assertTrue(AppDriver.waitFor(button::isEnabled, 5000));
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("[취소] 성공 2회"));
        open.close();
        button.performClick();
        assertTrue(AppDriver.waitFor(() -> button.getText().toString().equals("핑 테스트"), 5000));
        // With the socket closed, the run ends on its own with the connection failure text.
        assertEquals("실패: 연결 불가", status.getText().toString());
        type(settings, R.id.etTestIp, "127.0.0.2:"); // no port after the colon: port 80
        button.performClick();
        // Only the return to the idle label is checked, not whether port 80 answered.
        assertTrue(AppDriver.waitFor(() -> button.getText().toString().equals("핑 테스트"), 10000));
    }

    @Test
    public void clearingAsksFirstAndEmptiesOnlyItsOwnStore() {
        AutoSetStore.saveFavoriteCodes("F001-F003-");
        AutoSetStore.save("세트,F001,F002,-");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView counts = settings.findViewById(R.id.tvHint);
        // Two codes in the dash-ended favorites list and one auto-set line give the counts 2 and
        // 1.
        assertEquals("즐겨찾기 2개, 오토셋 1개", counts.getText().toString());
        confirm(settings, R.id.btnClearFavorites, AlertDialog.BUTTON_NEGATIVE);
        // The negative button keeps the favorites as they were.
        assertEquals("F001-F003-", AutoSetStore.getFavoriteCodes());
        confirm(settings, R.id.btnClearFavorites, AlertDialog.BUTTON_POSITIVE);
        // Clearing favorites leaves the auto-set count at 1 until the auto-set button is confirmed
        // too.
        assertEquals("즐겨찾기 0개, 오토셋 1개", counts.getText().toString());
        confirm(settings, R.id.btnClearAutosets, AlertDialog.BUTTON_POSITIVE);
        assertEquals("", AutoSetStore.getAutoCodes());
    }
}
