/*
 * Drives PTActivity to add, edit and remove patients from the first PatientListFragment.
 * Robolectric records an activity started for a result instead of launching it. open takes that
 * request and builds PTActivity from its intent, and ok hands PTActivity's result back to
 * MainActivity with receiveResult, which starts the list's reload. The started field links the two
 * helpers, so ok must finish the PTActivity that the latest open built. Rows are found in the
 * adapter's data by patient number, and select scrolls to a row before clicking it.
 */
package com.example.jaitsign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.data.Data;
import com.example.jaitsign.ui.activity.PTActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.patient.list.PatientListFragment;

/** Patients added, edited and removed through PTActivity from the 외래 tab (the server runs standalone). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // a tablet: the table lays out its rows
public class PatientTest {
    @Rule
    public final AppDriver app = new AppDriver();
    MainActivity main;
    PatientListFragment tab;
    /**
     * The latest start request, or null if the last button started nothing.
     */
    ShadowActivity.IntentForResult started;

    @Before
    public void start() throws Exception {
        main = (MainActivity) app.login("doctor1", "1234");
        tab = MainScreenTest.tab(main, 0);
        while (shadowOf(main).getNextStartedActivityForResult() != null) ; // the login's start of MainActivity
        tab.binding.buttonSearch.performClick();
        // The search loads the patient list; patient 10001 is waited for as the sign it arrived.
        AppDriver.waitFor(() -> row("10001") != null, 5000);
    }

    PTActivity open(View button) {
        button.performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        // Returns null when the button refused, for example with a toast.
        return started == null ? null : Robolectric.buildActivity(PTActivity.class, started.intent).setup().get();
    }

    /** OK, the server's answer, the result handed back, the search it starts. */
    void ok(PTActivity pt, String reply, BooleanSupplier listed) {
        assertTrue(pt.findViewById(R.id.btn_ok).isEnabled());
        pt.findViewById(R.id.btn_ok).performClick();
        // Waits until the latest toast equals the server's reply text.
        assertTrue(AppDriver.waitFor(() -> reply.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Delivers PTActivity's result code and data to MainActivity as an onActivityResult.
        shadowOf(main).receiveResult(started.intent, shadowOf(pt).getResultCode(), shadowOf(pt).getResultIntent());
        assertTrue(AppDriver.waitFor(listed, 5000));
    }

    Data row(String ptno) {
        // Returns the first row with that patient number, or null.
        for (Data d : tab.patientAdapter.rows) if (d.get("환자번호").equals(ptno)) return d;
        return null;
    }

    void select(String ptno) {
        int at = tab.patientAdapter.rows.indexOf(row(ptno));
        RecyclerView list = tab.binding.recyclerViewTop;
        list.scrollToPosition(at);
        // Scrolling creates the row's view holder; if it is still missing after 2 s, the click
        // below throws.
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null, 2000);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
    }

    static void fill(PTActivity pt, String... idValue) {
        // Takes pairs of id name and text. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < idValue.length; i += 2) {
            ((EditText) pt.findViewById(pt.getResources().getIdentifier(idValue[i], "id", pt.getPackageName()))).setText(idValue[i + 1]);
        }
    }

    @Test
    public void addEditAndRemoveChangeTheListedPatients() {
        assertTrue(tab.binding.bottomButtonPtadd.isShown()); // STANDALONE=true in the server's initdata
        PTActivity add = open(tab.binding.bottomButtonPtadd);
        fill(add, "txt_pt_title", "10009", "signName", "송하나", "signjumin1", "19900101", "signjumin2", "2345678",
                "signdept", "IM", "signdate", "20250102", "signdoctor", "김진료", "signdiagnosis", "감기",
                "signward", "51", "signroom", "5", "signphone", "1", "signaddress", "서울");
        ok(add, "환자등록 완료", () -> row("10009") != null);
        assertEquals("송하나", row("10009").get("성명"));

        // Edit and remove act on the selected row, so the new patient is selected before each.
        select("10009");
        PTActivity edit = open(tab.binding.bottomButtonPtedit);
        fill(edit, "signdiagnosis", "폐렴");
        // The check is the edited diagnosis showing in the reloaded list.
        ok(edit, "환자수정 완료", () -> row("10009").get("진단명").equals("폐렴"));

        select("10009");
        ok(open(tab.binding.bottomButtonPtremove), "환자삭제 완료", () -> row("10009") == null);
    }

    @Test
    public void unaddedRowsAndEmptyOrShortFieldsAreRefusedAndNothingIsSent() {
        select("10001"); // from the hospital's own records: 경로 is empty
        // Both edit and remove are refused for a row not added through this screen, and no
        // PTActivity starts.
        assertNull(open(tab.binding.bottomButtonPtedit));
        assertEquals("동의서추가환자가 아닙니다", ShadowToast.getTextOfLatestToast());
        assertNull(open(tab.binding.bottomButtonPtremove));
        PTActivity add = open(tab.binding.bottomButtonPtadd);
        // Each case gives a field id, a bad value and the toast expected for it.
        String[][] cases = {{"signName", "", "환자명 입력해주세요."}, {"signdate", "202501", "8자리 진료/입원일 입력해주세요."}};
        for (String[] c : cases) {
            // All required fields are refilled with good values before one is broken, so each case
            // tests a single field.
            fill(add, "signName", "송하나", "signjumin1", "19900101", "signjumin2", "2", "signdept", "IM", "signdate", "20250102", "signdoctor", "김진료");
            fill(add, c[0], c[1]);
            add.findViewById(R.id.btn_ok).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Gives any request 300 ms to reach the server; the condition holds only if a patient was
        // added.
        AppDriver.waitFor(() -> app.server.patients.size() != 7, 300);
        assertEquals(7, app.server.patients.size());
        // The refused form stays open for correction.
        assertFalse(add.isFinishing());
    }
}
