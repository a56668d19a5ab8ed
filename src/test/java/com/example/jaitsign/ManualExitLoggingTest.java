/*
 * Tests two MainActivity behaviours and the log files. The manual link starts a view intent for a
 * PDF on the server. Back presses less than a second apart bring up the exit question. Login steps
 * are appended to a date-named log file, and files over 30 days old are pruned. logFile builds a
 * day's path under LogFileManager.logDirectory, and for past days creates the empty file so
 * pruning has something to remove.
 */
package com.example.jaitsign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.log.LogFileManager;

/** The manual link and the exit question on MainActivity, and the log files the steps write. */
@RunWith(RobolectricTestRunner.class)
public class ManualExitLoggingTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void manualOpensFromTheUpdateLinkAndBackTwiceAsksBeforeExit() throws Exception {
        MainActivity main = (MainActivity) app.login("doctor1", "1234");
        main.findViewById(R.id.txtAs).performClick();
        // Robolectric records the intent given to startActivity instead of launching anything.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getDataString();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + app.server.port() + "/jaitsign/print/") && url.endsWith(".pdf"));

        // The first press arms the exit question, and the sleep lets it lapse. The second press
        // only arms it again, and the third press, within a second, brings up the dialog.
        main.onBackPressed();
        Thread.sleep(1100); // presses over a second apart only arm it again (real clock)
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("앱을 종료하시겠습니까?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 종료 would end the JVM (System.exit)
        AppDriver.idle();
        // The dialog is closed and the activity is not finishing.
        assertFalse(ask.isShowing() || main.isFinishing());
    }

    @Test
    public void stepsAppendToTodaysFileAndFilesOver30DaysArePruned() throws Exception {
        // 31 and 29 days old sit on either side of the 30-day limit.
        File old = logFile(31);
        File recent = logFile(29);
        app.login("doctor1", "1234");
        String lines = new String(Files.readAllBytes(logFile(0).toPath()), "UTF-8");
        assertTrue(lines, lines.contains("] DEBUG: postDelay_getData() - 동의서 파일 생성 - F001_1\n"));
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    /** jaitsign/logs/yyyy/MM/logcat_yyyyMMdd.txt of days ago (created empty for past days). */
    static File logFile(int daysAgo) throws Exception {
        // The L suffix keeps the day offset arithmetic in long.
        Date day = new Date(System.currentTimeMillis() - daysAgo * 86_400_000L);
        // Quoted text in the SimpleDateFormat pattern is literal, and yyyy/MM gives year and month
        // folders.
        File f = new File(LogFileManager.logDirectory, new SimpleDateFormat("yyyy/MM/'logcat_'yyyyMMdd'.txt'").format(day));
        // Today's file is not created here, so its content can only come from the app.
        if (daysAgo > 0) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        return f;
    }
}
