/*
 * Covers what MainActivity does after a login. It applies the server's init set to the bottom form
 * list, the patient tab headers and spinners, and writes form files under docSaveDir. It also
 * prunes old files in external storage and reloads when the list is pulled down. The helpers find
 * a PatientListFragment by section, imitate the pull gesture, and create files of a chosen age.
 * Tests change the server's state (adding a form, stopping it) and then trigger a pull or a new
 * activity to see the effect.
 */
package com.example.jaitsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.jaitsign.data.initSet.CodeName;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.patient.list.PatientListFragment;

/** MainActivity's start-up after login: pruning, the server's init set applied, pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppDriver app = new AppDriver();

    static PatientListFragment tab(MainActivity main, int section) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns null when no PatientListFragment has that section number.
            if (f instanceof PatientListFragment && ((PatientListFragment) f).sectionNumber == section) return (PatientListFragment) f;
        }
        return null;
    }

    /** Pulls the form list down as a finger does and waits for the reload. */
    static void pull(MainActivity main) throws Exception {
        ViewGroup v = main.swipeRefresh;
        // Every event shares down time 0 and uses y as its event time, so the times rise along the
        // gesture. The finger moves in 20 px steps from 10 to 400, a long drag that starts the
        // refresh.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y <= 400; y += 20) v.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 50, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 50, 400, 0));
        AppDriver.idle();
        // Robolectric runs the spinner's animation but skips View.onAnimationEnd, which a device's last frame calls.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The method is called through reflection because View.onAnimationEnd is protected; it
        // runs on every child, whichever one holds the spinner.
        for (int i = 0; i < v.getChildCount(); i++) end.invoke(v.getChildAt(i));
        // waitFor returns whether the condition held within 5 s, so a refresh that never ends
        // fails here.
        assertTrue(AppDriver.waitFor(() -> !main.swipeRefresh.isRefreshing(), 5000));
    }

    @Test
    public void initSetFillsTheScreenAndAPullReloadsIt() throws Exception {
        MainActivity main = (MainActivity) app.login("doctor1", "1234");
        assertEquals("[수술/시술, 검사/기타]", names(main.bottomAdapter.groups));
        // filteredItems mixes group headers and their forms in display order: each group name is
        // followed by its forms.
        assertEquals("[수술/시술, 수술 동의서, 마취 동의서, 검사/기타, CT 조영제 사용 동의서, 개인정보 수집 이용 동의서]", names(main.bottomAdapter.filteredItems));
        PatientListFragment out = tab(main, 0);
        List<String> headers = new ArrayList<>();
        for (int id : PatientListFragment.labelIds) {
            TextView label = out.getView().findViewById(id);
            // Only visible labels are collected, in the order of PatientListFragment.labelIds.
            if (label.getVisibility() == View.VISIBLE) headers.add(label.getText().toString());
        }
        assertEquals("[환자번호, 성명, 생년월일, 성별, 나이, 진료과, 의사, 진료일, 보험구분, 진단명]", headers.toString());
        assertEquals("정형외과", out.binding.spinner1.getItemAtPosition(3));
        // Form F003's file is written under docSaveDir as F003_2.ept, and its content begins with
        // its form-info element.
        assertTrue(Files.readString(new File(main.docSaveDir, "F003_2.ept").toPath()).startsWith("<form-info id=\"F003\""));

        // Copies the third form's map so the new form differs only in code and name.
        Map<String, String> form = new LinkedHashMap<>(app.server.forms.get(2));
        form.put("code", "F005");
        form.put("name", "수혈 동의서");
        app.server.forms.add(form);
        pull(main);
        assertTrue(names(main.bottomAdapter.filteredItems).contains("수혈 동의서"));
        // After the pull the new form is listed and its file F005_1.ept has been written.
        assertTrue(new File(main.docSaveDir, "F005_1.ept").exists());
    }

    @Test
    public void anUnreachableServerAtStartLeavesTheScreenUsable() {
        // The first login only supplies an intent that carries a valid user and address.
        MainActivity first = (MainActivity) app.login("doctor1", "1234");
        app.server.stop();
        // Builds a second MainActivity from the same intent, so its start-up runs against the
        // stopped server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup().get();
        assertTrue(AppDriver.waitFor(() -> main.binding.progressBar.getVisibility() == View.GONE, 5000));
        // FLAG_NOT_TOUCHABLE is cleared, so touches reach the window once the failed load ends.
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    static String names(List<CodeName> items) {
        return items.stream().map(CodeName::getName).collect(Collectors.toList()).toString();
    }

    static File file(String path, int daysOld) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), "held");
        // The L suffix keeps the product a long: 61 days is 5,270,400,000 ms, which would overflow
        // int.
        f.setLastModified(System.currentTimeMillis() - daysOld * 86400000L);
        return f;
    }

    @Test
    public void startUpPrunesOldFilesAndKeepsHeldForms() throws Exception {
        // The temp-save file was modified just now but carries a past date in its name, so it
        // goes. Its fresh sibling in kept shows that temp saves are judged by the name, not by
        // mtime. temshare files are judged by age: 61 days old goes, 59 stays.
        File[] gone = {file("jaitsign/doc_temshare_save/old", 61), file("jaitsign/doc_temp_save/2020-01-01-09-00-00_1_홍_완료", 0),
                file("CLIPe-Form/page.jpg", 0)};
        File[] kept = {file("jaitsign/doc_temshare_save/new", 59),
                file("jaitsign/doc_temp_save/" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + "_1_홍_완료", 0)};
        File held = file("jaitsign/doc_save/F001_1.ept", 0);
        MainActivity main = (MainActivity) app.login("doctor1", "1234");
        for (File f : gone) assertFalse(f.getPath(), f.exists());
        for (File f : kept) assertTrue(f.getPath(), f.exists());
        assertEquals("held", Files.readString(held.toPath()));
        // An existing F001_1.ept keeps its content, while the missing F002_1.ept is created.
        assertTrue(new File(main.docSaveDir, "F002_1.ept").exists());
    }

    @Test
    public void initDataTurnsOnTempShareAndStandaloneButtons() throws Exception {
        // Set to false first, so the test sees initdata turn it on.
        MainActivity.standaloneMode = false;
        MainActivity main = (MainActivity) app.login("doctor1", "1234");
        // Tab 5 still reads "-" after the first login. The pull shows the add-patient button at
        // once, and the tab's label changes only after the next login.
        assertEquals("-", main.binding.tabLayout.getTabAt(5).getText().toString());
        pull(main);
        assertEquals(View.VISIBLE, tab(main, 0).binding.bottomButtonPtadd.getVisibility());
        app.launcher();
        main = (MainActivity) app.login("doctor1", "1234");
        assertEquals("임시공유", main.binding.tabLayout.getTabAt(5).getText().toString());
    }
}
