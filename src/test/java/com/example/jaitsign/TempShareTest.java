/*
 * Checks temp shares: a share from the viewer reaches the server's document store and leaves one
 * local file, tab 5 lists and reopens it, and sharing again updates the same document. A call
 * without data fails before anything is sent. Every test logs in as doctor1 first and uses
 * TempSaveTest's helpers.
 */
package com.example.jaitsign;

import static com.example.jaitsign.TempSaveTest.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import com.example.jaitsign.data.Data;
import kr.co.welnonor.eform.EFormViewer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** TEMP_SAVE keeps a local copy and sends Doc_temshare_save; tab 5 (임시공유) lists and reopens the share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class TempShareTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.login("doctor1", "1234");
    }

    String body() {
        // Document "1" is the first the server stores. An empty store gives "", so the waits on
        // body do not throw.
        return String.valueOf(app.server.docs.isEmpty() ? "" : app.server.docs.get("1").get("body"));
    }

    @Test
    public void tempShareIsListedInTab5AndReopens() {
        EFormViewer viewer = write(app, "10001", "수술/시술", "수술 동의서");
        viewer.values.put("memo", "공유메모");
        viewer.tempShare();
        AppDriver.waitFor(() -> MainActivity.alertDialog.isShowing(), 5000); // the share has ended
        assertTrue(body().contains("공유메모"));
        assertEquals("임시공유", app.server.docs.get("1").get("kind"));
        assertEquals(1, new File(app.main.docTempShareSaveDir).list().length);

        Data row = pick(app, 5, "10001").patientAdapter.selected;
        assertEquals("수술 동의서 미완료", row.get("서식명") + " " + row.get("저장여부"));
        EFormViewer reopened = open(app);
        assertEquals("공유메모", reopened.values.get("memo"));
        // Sharing it again updates the same server row.
        reopened.values.put("memo", "다시공유");
        reopened.tempShare();
        AppDriver.waitFor(() -> body().contains("다시공유"), 5000);
        // One document after the second share, so the share reused number 1.
        assertEquals(1, app.server.docs.size());
    }

    @Test
    public void aShareWithoutDataIsReportedAsFailed() throws Exception {
        File written = File.createTempFile("share", ".ept");
        // Called directly on the activity with empty lists and a null argument.
        app.main.saveTempShare("F001", new ArrayList<>(), new ArrayList<>(), null, written.getPath());
        assertEquals(" data null - 임시저장이 실패하였습니다.", alert());
        assertTrue(app.server.docs.isEmpty());
    }
}
