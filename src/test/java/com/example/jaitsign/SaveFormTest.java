/*
 * Tests what follows from the viewer's save and pen-drawing calls. A save uploads with its images
 * and records, leaves an encrypted temp save when the server refuses or can't be reached, and
 * copies images to the demo folder in demo mode. A save date can also be chosen with the pickers.
 * Each test opens a viewer through WriteFormTest helpers, and save waits for MainActivity's result
 * dialog before reading document 1 from the server's map. Files under the main activity's folders
 * are listed to check counts and names.
 */
package com.example.jaitsign;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;


import app.crypto.DocTextParser;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.co.welnonor.eform.EFormViewer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A SAVE, a pen drawing and a cst96 save date from the viewer stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class SaveFormTest {
    @Rule
    public final AppDriver app = new AppDriver();

    static String[] files(String dir) {
        // File.list returns null for a missing folder, so callers would throw on length.
        return new File(dir).list();
    }

    /** Saves; the values of the server's first document, or null. */
    Map<?, ?> save(EFormViewer viewer) {
        viewer.save();
        AppDriver.waitFor(() -> MainActivity.alertDialog.isShowing(), 10000);
        // Document "1" is the first stored document; null means nothing was stored.
        return app.server.docs.isEmpty() ? null : (Map<?, ?>) app.server.docs.get("1").get("values");
    }

    @Test
    public void saveReachesTheServer() throws Exception {
        EFormViewer viewer = WriteFormTest.openViewer(app, "doctor1");
        Map<?, ?> values = save(viewer);
        assertEquals("작성완료", WriteFormTest.alert());
        // viewer.answers records the replies handed to the viewer, here one "OK" for the save.
        assertEquals(Arrays.asList("OK"), viewer.answers);
        assertEquals(View.GONE, app.main.binding.progressBar.getVisibility());
        assertEquals("10001", values.get("환자번호"));
        assertEquals(2, ((List<?>) app.server.docs.get("1").get("images")).size());
        assertEquals(1, ((Map<?, ?>) app.server.docs.get("1").get("records")).size());
        // Two images and one record, matching what the server received.
        assertEquals(2, files(app.main.imageDir).length);
        assertEquals(1, files(app.main.recordDir).length);
    }

    @Test
    public void refusedUploadLeavesAnEncryptedTempSave() throws Exception {
        EFormViewer viewer = WriteFormTest.openViewer(app, "doctor1");
        // Changing patient 0's insurance type after the viewer opened makes the server refuse the
        // upload.
        app.server.patients.get(0).put("보험구분", "의료급여");
        assertEquals(null, save(viewer));
        assertTrue(WriteFormTest.alert().contains("(서버응답오류) 실패 - 보험구분/과가 바뀌었습니다."));
        String[] temp = files(app.main.docTempSaveDir);
        // The temp file holds encrypted text; DocTextParser(3) decrypts it to check that it
        // carries the patient number and the form.
        String text = new DocTextParser(3).decrypt(new String(Files.readAllBytes(new File(app.main.docTempSaveDir, temp[0]).toPath())));
        assertTrue(text, temp.length == 1 && text.contains("환자번호:\"10001\"") && text.contains("<form-info id=\"F001\""));
    }

    @Test
    public void noServerRetriesThreeTimesThenTempSaves() {
        EFormViewer viewer = WriteFormTest.openViewer(app, "doctor1");
        // Stopped after the viewer opened, so only the save's connection fails.
        app.server.stop();
        save(viewer);
        assertTrue(WriteFormTest.alert().contains("(서버연결 재시도 실패)"));
        assertEquals(1, files(app.main.docTempSaveDir).length);
    }

    @Test
    public void penDrawingReachesTheServerAndTheViewerGetsItsAnswer() {
        EFormViewer viewer = WriteFormTest.openViewer(app, "doctor1");
        viewer.penDrawing("stroke-1");
        AppDriver.waitFor(() -> viewer.answers.size() == 1, 5000);
        // The server keeps the drawing under the writer's user id.
        assertEquals("stroke-1", app.server.penDrawings.get("doctor1"));
        app.server.stop();
        viewer.penDrawing("stroke-2");
        AppDriver.waitFor(() -> viewer.answers.size() == 2, 5000);
        // With the server stopped, the second drawing gets a CANCEL answer with the connection
        // error.
        assertEquals(Arrays.asList("OK", "CANCEL: 서버 연결에 실패 하였습니다."), viewer.answers);
    }

    @Test
    public void demoCopiesTheImagesToTheDemoFolder() {
        app.server.stop();
        save(WriteFormTest.openViewer(app, "demo"));
        assertTrue(WriteFormTest.alert().contains("데모버전"));
        String[] demo = files(app.main.demoDir);
        // One image ends in _0.jpg and its name begins with the demo patient's fields.
        assertTrue(demo[0], demo.length == 1 && demo[0].startsWith("D0001_김민준_외래_") && demo[0].endsWith("_0.jpg"));
    }

    @Test
    public void cst96SaveDateFromThePickers() {
        app.login("clerk1", "1234");
        app.click(app.main.binding.chkSaveDate);
        // Ticked, the buttons show now in the pickers' form.
        assertEquals(LocalDate.now(ZoneId.of("Asia/Seoul")).toString(), app.main.binding.pickSaveDate.getText().toString());
        // The time shows seconds as 00.
        assertTrue(app.main.binding.pickSaveDate2.getText().toString().matches("\\d\\d:\\d\\d:00"));
        app.click(app.main.binding.pickSaveDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2024, 2, 5) is 2024-03-05.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.click(app.main.binding.pickSaveDate2);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WriteFormTest.pickRow(app, 0, 0);
        WriteFormTest.pickForm(app);
        // 작성일시 is the picked date and time with seconds 00, not the clock's.
        assertEquals("2024-03-05 14:30:00", save(WriteFormTest.write(app)).get("작성일시"));
        // The image names start with the picked date-time in file-name form, followed by the
        // patient number.
        assertTrue(files(app.main.imageDir)[0].startsWith("2024-03-05_14-30-00_10001_"));
    }
}
