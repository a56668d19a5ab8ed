/*
 * Drives patient search on the main screen's list tabs through AppDriver and checks the rows that
 * come back. open logs in and stores the tab's fragment in the shared field tab, which search and
 * column then act on, so open (or a new value of tab) must come first. search presses the search
 * button, waits until the button is enabled again and returns the 환자번호 column as text such as
 * "[10001, 10002]". The tests cover results, selection, sorting, filters, the date range, a
 * stopped server, number columns and the demo login's own rows.
 */
package com.example.jaitsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.example.jaitsign.data.Data;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.patient.list.PatientListFragment;

/** Patient search on the 외래/입원/수술 tabs, against the server stand-in and in the demo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class SearchTest {
    @Rule
    public final AppDriver app = new AppDriver();
    PatientListFragment tab;

    PatientListFragment open(String id, int section) {
        // Any id but "demo" logs in with the password "1234"; demo uses "demo" as its password.
        tab = MainScreenTest.tab((MainActivity) app.login(id, id.equals("demo") ? "demo" : "1234"), section);
        return tab;
    }

    /** Presses search; returns the patient numbers of the table's rows. */
    String search() {
        AppDriver.idle();
        app.click(tab.binding.buttonSearch);
        // The button being enabled again marks the end of a search. The wait's result is not
        // checked, so after 5000 ms the rows are read as they stand.
        AppDriver.waitFor(() -> tab.binding.buttonSearch.isEnabled(), 5000);
        return column("환자번호").toString();
    }

    List<String> column(String column) {
        AppDriver.idle();
        List<String> values = new ArrayList<>();
        // Reads the adapter's row data rather than the views, so rows that have no view on screen
        // are counted too.
        for (Data row : tab.patientAdapter.rows) values.add(row.get(column));
        return values;
    }

    @Test
    public void searchShowsTheServersRowsSelectsAndSorts() {
        open("doctor1", 0);
        // The first tab lists 10001 to 10003 from HospitalServer, including 10003, whose date is
        // yesterday.
        assertEquals("[10001, 10002, 10003]", search());
        assertEquals(View.GONE, tab.binding.txtNoResult.getVisibility());
        View second = tab.binding.recyclerViewTop.getChildAt(1);
        assertEquals("김영희", ((TextView) second.findViewById(R.id.txt_col2)).getText().toString());
        app.click(second);
        // The selected row must be the same object as the adapter's second row, not an equal copy.
        assertSame(tab.patientAdapter.rows.get(1), tab.patientAdapter.selected);

        assertEquals("성명", tab.binding.label2.getText().toString());
        app.click(tab.binding.label2);
        List<String> once = column("성명");
        List<String> sorted = new ArrayList<>(once);
        Collections.sort(sorted);
        // A new column sorts ascending; the second click reverses it.
        assertEquals(sorted, once);
        app.click(tab.binding.label2);
        Collections.reverse(once);
        assertEquals(once, column("성명"));
    }

    @Test
    public void filtersNarrowTheRowsResetClearsAndNoReplyEmptiesTheTable() {
        open("doctor1", 0);
        tab.binding.editTextName.setText("홍");
        // Done on the keyboard runs the search without the button; "홍" as part of a name leaves
        // only 10001.
        tab.binding.editTextName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.waitFor(() -> tab.binding.buttonSearch.isEnabled(), 5000);
        assertEquals("[10001]", column("환자번호").toString());
        tab.binding.editTextNumber.setText("99999");
        assertEquals("[]", search());
        assertEquals(View.VISIBLE, tab.binding.txtNoResult.getVisibility());
        app.click(tab.binding.buttonReset);
        assertEquals("", tab.binding.editTextName.getText().toString() + tab.binding.editTextNumber.getText());

        // Today to today in the picker: 10003's visit was yesterday.
        app.click(tab.binding.textDate);
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) tab.getChildFragmentManager().getFragments().get(0);
        GridView month = monthGrid(picker.getDialog().getWindow().getDecorView());
        for (int i = 0; i < month.getCount(); i++) {
            // The grid's items are compared with a Long of today's UTC milliseconds, so equals
            // finds today's cell.
            if (Long.valueOf(MaterialDatePicker.todayInUtcMilliseconds()).equals(month.getAdapter().getItem(i))) {
                View day = month.getChildAt(i - month.getFirstVisiblePosition());
                month.performItemClick(day, i, i);
                // Clicking the same day twice sets it as both ends of the range.
                month.performItemClick(day, i, i);
            }
        }
        app.click(picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button));
        assertEquals("[10001, 10002]", search());

        app.server.stop();
        // With the server stopped, the search must end with an empty table, the error toast and
        // the button enabled for another try.
        assertEquals("[]", search());
        assertEquals("오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(tab.binding.buttonSearch.isEnabled());
    }

    @Test
    public void rowsReadNumbersAsText() {
        Data row = new Data("{\"나이\":45,\"성명\":\"홍길동\"}", "");
        assertEquals("45 홍길동", row.get("나이") + " " + row.get("성명"));
    }

    static GridView monthGrid(View v) {
        // Walks the view tree depth first and returns the first shown view whose simple class name
        // is MaterialCalendarGridView, or null if there is none. The class is matched by name, not
        // by type.
        if (v.getClass().getSimpleName().equals("MaterialCalendarGridView") && v.isShown()) return (GridView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView found = monthGrid(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void deptAndWardFilterTheWardIsRememberedAndDemoFiltersItsOwnRows() {
        open("doctor1", 2);
        // Position 3 of the first spinner picks a department; of the surgery rows only 30001 is
        // expected.
        tab.binding.spinner1.setSelection(3);
        assertEquals("[30001]", search());
        tab = MainScreenTest.tab(app.main, 1);
        // Reuses app.main without a new login. Position 2 of the second spinner picks a ward,
        // leaving 20002.
        tab.binding.spinner2.setSelection(2);
        assertEquals("[20002]", search());
        app.launcher();
        // After a return to the launcher and a new login, the ward choice must still be selected.
        assertEquals("61병동", open("doctor1", 1).binding.spinner2.getSelectedItem());
        // Demo rows: the first seven are dated today, D0009 (내과 too) yesterday.
        app.launcher();
        // The demo login lists its own rows; department position 1 leaves D0001 and D0005.
        open("demo", 0).binding.spinner1.setSelection(1);
        assertEquals("[D0001, D0005]", search());
    }
}
