/*
 * Checks the write button, which should open the viewer with the selected patient and form.
 * pickRow and pickForm select by clicking views, write presses the button, and viewer waits until
 * the open viewer belongs to this activity's toolkit. openViewer runs login, row, form and write
 * in that order. Other tests cover what blocks the write, the full resident number for doctor2,
 * writing without a patient for guest1 and the demo's form folder.
 */
package com.example.jaitsign;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AutoSetStore;
import app.patient.list.AutoSetFragment;
import app.patient.list.PatientListFragment;

import java.io.File;
import java.util.function.Supplier;

import kr.co.welnonor.eform.EFormToolkit;
import kr.co.welnonor.eform.EFormViewer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The write button opens the e-form viewer stand-in with the patient and the form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class WriteFormTest {
    @Rule
    public final AppDriver app = new AppDriver();

    /** Selects a tab of the main screen, searches and taps a row. */
    static void pickRow(AppDriver app, int section, int row) {
        app.main.binding.tabLayout.getTabAt(section).select();
        for (Fragment f : app.main.getSupportFragmentManager().getFragments()) {
            // Only the fragment whose sectionNumber matches is searched and tapped.
            if (f instanceof PatientListFragment && ((PatientListFragment) f).sectionNumber == section) {
                RecyclerView rows = ((PatientListFragment) f).binding.recyclerViewTop;
                app.click(((PatientListFragment) f).binding.buttonSearch);
                // Waits for at least one row view, then taps the row by its child index.
                AppDriver.waitFor(() -> rows.getChildCount() > 0, 5000);
                app.click(rows.getChildAt(row));
            }
        }
    }

    /** Opens the first form category and taps its first form (the bind after the tap holds the list). */
    static void pickForm(AppDriver app) {
        RecyclerView list = app.main.binding.recyclerViewBl;
        app.click(list.getChildAt(0).findViewById(R.id.main_item));
        // The form list lives in the item at adapter position 0 and is looked up again on each
        // call rather than kept.
        Supplier<RecyclerView> forms = () -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.second_recyclerview);
        AppDriver.waitFor(() -> forms.get().getChildCount() > 0, 2000);
        app.click(forms.get().getChildAt(0));
    }

    /** The viewer of the last write press. */
    static EFormViewer viewer(AppDriver app) {
        // Matching the toolkit skips a viewer left open by an earlier activity.
        AppDriver.waitFor(() -> EFormToolkit.getOpenViewer() != null && EFormToolkit.getOpenViewer().toolkit == app.main.eformToolkit, 5000);
        return EFormToolkit.getOpenViewer();
    }

    static EFormViewer write(AppDriver app) {
        app.click(app.main.binding.buttonBottom);
        return viewer(app);
    }

    static EFormViewer openViewer(AppDriver app, String user) {
        app.login(user, "1234");
        pickRow(app, 0, 0);
        pickForm(app);
        return write(app);
    }

    static String alert() {
        // Returns "" when no dialog has been shown yet.
        return ShadowDialog.getLatestDialog() == null ? ""
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void writeButtonOpensTheViewerWithPatientAndForm() {
        EFormViewer viewer = openViewer(app, "doctor1");
        assertEquals("F001", viewer.forms.get(0).id);
        // The form file is F001 version 1 in docSaveDir, and the patient is the first row of tab
        // 0.
        assertEquals(new File(app.main.docSaveDir, "F001_1.ept").getPath(), viewer.forms.get(0).path);
        assertEquals("10001", viewer.params.get("ptno"));
        assertEquals("홍길동", viewer.params.get("ptname"));
    }

    @Test
    public void noPatientNoFormMissingFileOrDoubleTapOpenNothing() {
        // The set lists F001 and F004; F004's file is deleted below, so the set fails on it.
        AutoSetStore.save("세트,F001,F004,-");
        app.login("doctor1", "1234");
        View button = app.main.binding.buttonBottom;
        app.click(button);
        // With no row picked, the patient message comes first; once a row is picked, the form
        // message follows.
        assertEquals("환자를 선택하세요. ", ShadowToast.getTextOfLatestToast());
        pickRow(app, 0, 0);
        app.click(button);
        assertEquals("서식을 선택하세요.", ShadowToast.getTextOfLatestToast());
        // The auto-set names a form whose file is gone from doc_save.
        new File(app.main.docSaveDir, "F004_1.ept").delete();
        app.main.binding.bottomTabLayout.getTabAt(1).select();
        for (Fragment f : app.main.getSupportFragmentManager().getFragments()) {
            // Bottom tab 1 shows the auto-sets; its first row picks the set saved above.
            if (f instanceof AutoSetFragment && ((AutoSetFragment) f).sectionNumber == 1) {
                app.click(((AutoSetFragment) f).binding.recyclerViewBr.getChildAt(0));
            }
        }
        app.click(button);
        // The missing form is named by its name, not its code.
        assertEquals("다음 서식 파일을 찾을 수 없습니다:\n개인정보 수집 이용 동의서", alert());
        pickForm(app);
        button.performClick();
        // Two clicks with no wait are within two seconds, so the second is refused with ERROR_004.
        button.performClick();
        assertTrue(AppDriver.waitFor(() -> alert().endsWith("(2초이내 중복오류) - ERROR_004"), 5000));
    }

    @Test
    public void juminDecryptCstGetsTheFullNumber() {
        // doctor2 must get the whole number in jumin_no_all, not a masked one.
        assertEquals("800101-1234567", openViewer(app, "doctor2").params.get("jumin_no_all"));
    }

    @Test
    public void allowedCstWritesWithoutAPatient() {
        app.login("guest1", "1234");
        // guest1 picks no row, and the write button asks only for a form.
        app.click(app.main.binding.buttonBottom);
        assertEquals("서식을 선택하세요.", ShadowToast.getTextOfLatestToast());
        pickForm(app);
        EFormViewer viewer = write(app);
        assertEquals("F001", viewer.forms.get(0).id);
        // Written without a patient, the form path is the server address instead of a local file.
        assertEquals(app.main.serverIp, viewer.forms.get(0).path);
    }

    @Test
    public void demoAutoSetOpensItsFormsFromTheDemoFolder() {
        AutoSetStore.save("세트,1,-"); // the demo numbers its forms: 1 is 개인정보수집이용동의서
        app.login("demo", "demo");
        pickRow(app, 0, 0);
        app.main.binding.bottomTabLayout.getTabAt(1).select();
        // The demo's auto-set list is reached through bottomAdapter.settings.
        app.click(app.main.bottomAdapter.settings.binding.recyclerViewBr.getChildAt(0));
        // The form comes from eptDir under the form's name.
        assertEquals(new File(app.main.eptDir, "개인정보수집이용동의서.ept").getPath(), write(app).forms.get(0).path);
    }
}
