/*
 * Drives the records tab under Robolectric. Each test logs in through the AppDriver rule and saves
 * a form with the static helpers from TempSaveTest. It then picks patient 10001 on tab 4 and
 * previews, deletes or reopens the selected document. saved and page both use the rule's app, so
 * they only work after a login. page returns the image view's bitmap object, so tests can tell
 * page changes apart by identity. Results are checked both on screen and in app.server.docs, and
 * the demo test runs with the server stopped.
 */
package com.example.jaitsign;

import static com.example.jaitsign.TempSaveTest.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import app.patient.list.PatientListFragment;
import kr.co.welnonor.eform.EFormViewer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tab 4 (기록) lists saved documents, previews their pages, deletes them and opens them for record edit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class DocumentsTest {
    @Rule
    public final AppDriver app = new AppDriver();

    /** Logs in and saves a form for patient 10001 through the app; tab 4 with its row selected. */
    PatientListFragment saved(String user, String category, String form) {
        app.login(user, "1234");
        EFormViewer viewer = write(app, "10001", category, form);
        // recordEditOpensForTheWriterOnly reads this memo value back after reopening the record,
        // and it proves the stored values were loaded.
        viewer.values.put("memo", "원본");
        viewer.save();
        AppDriver.waitFor(() -> MainActivity.alertDialog.isShowing(), 5000); // the save has ended
        // Closes the save's result dialog before pick switches to tab 4.
        app.click(MainActivity.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE));
        return pick(app, 4, "10001");
    }

    /** Presses a dialog button (0: none); the page bitmap shown, a new one each time a page is decoded. */
    Bitmap page(PatientListFragment docs, int button) {
        // The AlertDialog button constants are negative (positive is -1, negative is -2), so 0 can
        // never match one and just reads the current page.
        if (button != 0) press(app, button);
        // The cast fails with ClassCastException if the preview holds anything other than a
        // BitmapDrawable.
        return ((BitmapDrawable) docs.imageView.getDrawable()).getBitmap();
    }

    @Test
    public void savedDocumentIsListedPreviewedAndDeleted() {
        PatientListFragment docs = saved("doctor1", "수술/시술", "수술 동의서");
        // The selected row is a map keyed by column title; form name and writer are joined with a
        // space to check both at once.
        assertEquals("수술 동의서 doctor1", docs.patientAdapter.selected.get("서식명") + " " + docs.patientAdapter.selected.get("작성자"));
        app.click(docs.binding.bottomButtonDocpreview);
        // A positive minScale is taken as the sign that the first page is shown; the wait gives up
        // after 5 s.
        AppDriver.waitFor(() -> docs.minScale > 0, 5000);
        // Two pages: next moves once and stops at the last; previous moves back.
        Bitmap first = page(docs, 0);
        // Bitmaps are compared by identity, not content: a fresh object means a page was decoded,
        // and the same object means the page did not change.
        Bitmap second = page(docs, AlertDialog.BUTTON_POSITIVE);
        assertNotSame(first, second);
        // A second 'next' on the last page returns the same object, so the viewer stayed on page
        // two.
        assertSame(second, page(docs, AlertDialog.BUTTON_POSITIVE));
        assertNotSame(second, page(docs, AlertDialog.BUTTON_NEGATIVE));

        assertEquals(View.VISIBLE, docs.binding.bottomButtonDelete.getVisibility());
        app.click(docs.binding.bottomButtonDelete);
        assertEquals("홍길동님의 수술 동의서을 삭제하시겠습니까?", alert());
        press(app, AlertDialog.BUTTON_POSITIVE);
        // The deletion has to reach both the on-screen list and the server's document map.
        AppDriver.waitFor(() -> docs.patientAdapter.rows.isEmpty(), 5000);
        assertTrue(app.server.docs.isEmpty());
    }

    @Test
    public void recordEditOpensForTheWriterOnly() {
        saved("doctor1", "검사/기타", FORM);
        // With no button pressed, open returns null and the record-edit warning stays up; its text
        // is checked next.
        assertNull(open(app));
        assertTrue(alert(), alert().contains("수정자 본인에게 책임이 있습니다"));
        EFormViewer viewer = open(app, AlertDialog.BUTTON_POSITIVE);
        assertEquals("원본", viewer.values.get("memo"));
        viewer.values.put("memo", "수정본");
        viewer.save();
        AppDriver.waitFor(() -> MainActivity.alertDialog.isShowing(), 5000);
        assertTrue(app.server.docs.get("1").get("body").toString().contains("수정본"));
        // The edit overwrites document 1 instead of adding a second document.
        assertEquals(1, app.server.docs.size());

        // Goes back to the launcher to log in as clerk1, who did not write the document.
        app.launcher();
        app.login("clerk1", "1234");
        assertEquals(View.GONE, pick(app, 4, "10001").binding.bottomButtonDelete.getVisibility());
        assertNull(open(app));
        assertEquals("기록탭에서는 동의서작성이 불가능합니다.", alert());
    }

    @Test
    public void demoPreviewsTheDemoFolder() {
        app.server.stop();
        app.login("demo", "demo");
        write(app, "D0001", "원무과", "입원약정서").save();
        // Exactly one file lands in the demo folder, with no server running.
        assertEquals(1, new File(app.main.demoDir).list().length);
        PatientListFragment docs = tab(app, 4);
        tap(app, docs.binding.recyclerViewTop, "입원약정서");
        app.click(docs.binding.bottomButtonDocpreview);
        assertTrue(docs.imageView.getDrawable() instanceof BitmapDrawable);
    }
}
