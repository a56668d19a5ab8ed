/*
 * Checks temporary saves from the viewer and their listing on tab 3. The static helpers build on
 * each other: write picks a patient on tab 0 with pick, taps a category and a form in the bottom
 * list with tap, then open presses write and waits for EFormToolkit's open viewer. press and alert
 * act on the latest dialog. TempShareTest uses these helpers through a static import.
 */
package com.example.jaitsign;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.data.Data;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.patient.list.PatientListFragment;
import kr.co.welnonor.eform.EFormToolkit;
import kr.co.welnonor.eform.EFormViewer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** TEMP_SAVE2 leaves an encrypted file that tab 3 (임시저장) lists, reopens into the viewer and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class TempSaveTest {
    static final String FORM = "개인정보 수집 이용 동의서";
    @Rule
    public final AppDriver app = new AppDriver();

    static PatientListFragment tab(AppDriver app, int n) {
        app.main.binding.tabLayout.getTabAt(n).select();
        AppDriver.idle();
        return MainScreenTest.tab(app.main, n);
    }

    /** Taps the row or list item showing text. */
    static void tap(AppDriver app, View list, String text) {
        ArrayList<View> found = new ArrayList<>();
        AppDriver.waitFor(() -> {
            // findViewsWithText adds to the same list on each pass, but only the first match is
            // used.
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 5000);
        // The match is the text view, so its parent, the row, is clicked. With no match after 5000
        // ms, get(0) throws.
        app.click((View) found.get(0).getParent());
    }

    /** Searches tab n and selects the row showing text. */
    static PatientListFragment pick(AppDriver app, int n, String text) {
        PatientListFragment list = tab(app, n);
        app.click(list.binding.buttonSearch);
        tap(app, list.binding.recyclerViewTop, text);
        return list;
    }

    /** Selects the patient on tab 0 and the form in the bottom list, then presses write. */
    static EFormViewer write(AppDriver app, String ptno, String category, String form) {
        pick(app, 0, ptno);
        tap(app, app.main.binding.recyclerViewBl, category);
        tap(app, app.main.binding.recyclerViewBl, form);
        return open(app);
    }

    static void press(AppDriver app, int button) {
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /** Presses write, or the given button of the dialog shown; the viewer that opens, or null. */
    static EFormViewer open(AppDriver app, int... button) {
        // With a button given, that button of the latest dialog is pressed instead of write.
        if (button.length > 0) press(app, button[0]);
        else app.click(app.main.binding.buttonBottom);
        AppDriver.waitFor(() -> EFormToolkit.getOpenViewer() != null, 3000);
        // Returns the open viewer after at most 3000 ms, or null if none opened.
        return EFormToolkit.getOpenViewer();
    }

    static String alert() {
        // Reads the message view of the latest dialog; with no dialog shown, this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void tempSaveIsListedReopenedAndDeleted() throws Exception {
        app.login("doctor1", "1234");
        EFormViewer viewer = write(app, "10001", "검사/기타", FORM);
        // The value goes straight into the viewer's map before the temp save.
        viewer.values.put("memo", "메모값");
        viewer.tempSave();
        assertEquals("임시저장 완료", alert());
        File[] saved = new File(app.main.docTempSaveDir).listFiles();
        // The file is read as UTF-8 and must not contain the value in plain text. saved[0] is
        // expected to be the only file in the folder.
        assertFalse(new String(Files.readAllBytes(saved[0].toPath()), "UTF-8").contains("메모값"));

        PatientListFragment temp = pick(app, 3, "10001");
        Data row = temp.patientAdapter.selected;
        assertEquals("홍길동 " + FORM + " 미완료", row.get("성명") + " " + row.get("서식명") + " " + row.get("저장여부"));
        // With a temp row selected, write reopens the saved file and restores the value.
        EFormViewer reopened = open(app);
        assertEquals("메모값", reopened.values.get("memo"));
        reopened.exit();

        app.click(temp.binding.bottomButtonDelete);
        assertEquals("홍길동 - 임시저장을 삭제하시겠습니까?", alert());
        press(app, AlertDialog.BUTTON_POSITIVE);
        // After confirming, the folder is empty and the row is gone from the adapter.
        assertEquals(0, new File(app.main.docTempSaveDir).list().length);
        assertTrue(temp.patientAdapter.rows.isEmpty());
    }

    @Test
    public void cst74ListsTheTempSaveFromItsFileName() {
        // A copy of doctor1's entry, so doctor74 differs only in cst.
        Map<String, String> user = new HashMap<>(app.server.users.get("doctor1"));
        user.put("cst", "cst74");
        app.server.users.put("doctor74", user);
        app.login("doctor74", "1234");
        EFormViewer viewer = write(app, "10001", "검사/기타", FORM);
        viewer.values.put("memo", "이름으로");
        viewer.tempSave();
        Data row = pick(app, 3, "10001").patientAdapter.selected;
        // There is no ptno key because the row comes from the file name, and a tab-0 write shows
        // as 외래.
        assertFalse(row.getMap().containsKey("ptno"));
        assertEquals("홍길동 외래 미완료", row.get("성명") + " " + row.get("작성타입") + " " + row.get("저장여부"));
        assertEquals("이름으로", open(app).values.get("memo"));
    }

    @Test
    public void anUnreadableTempSaveLeavesTheTabSearchable() throws Exception {
        app.login("doctor1", "1234");
        File dir = new File(app.main.docTempSaveDir);
        dir.mkdirs();
        // A file named in the temp-save pattern (date-time, patient number, name) whose contents
        // cannot be read.
        Files.write(new File(dir, "2025-01-02-09-00-00_10001_홍길동").toPath(), "손상".getBytes("UTF-8"));
        PatientListFragment temp = tab(app, 3);
        app.click(temp.binding.buttonSearch);
        // The search must still finish: the button is enabled and the progress bar hidden.
        assertTrue(temp.binding.buttonSearch.isEnabled());
        assertEquals(View.GONE, app.main.binding.progressBar.getVisibility());
    }
}
