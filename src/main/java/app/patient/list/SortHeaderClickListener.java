/*
 * Sorts the patient table by the column whose header was clicked, using the TextView's text as the
 * column name. Clicking the current sort column toggles between asc and desc, and a new column
 * starts at asc. An empty table is left as it is. The progress indicator is shown and hidden
 * around the work either way.
 */
package app.patient.list;

import android.view.View;
import android.widget.TextView;

import com.example.jaitsign.MainActivity;

import java.util.Collections;

import app.net.DataTableAdapter;

public class SortHeaderClickListener implements View.OnClickListener {
    public final PatientListFragment fragment;

    public SortHeaderClickListener(PatientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) this.fragment.getActivity()).showProgress();
        DataTableAdapter tableAdapter = this.fragment.patientAdapter;
        String column = ((TextView) v).getText().toString();
        if (tableAdapter.rows.size() != 0) {
            // clicking the current sort column again flips the order
            String order;
            // For example, with sortColumn "Name" and order "asc", clicking Name gives desc and
            // clicking it again gives asc. Clicking another column instead gives asc.
            if (tableAdapter.sortColumn.equals(column)) {
                String current = tableAdapter.sortOrder;
                order = "desc";
                if (current.equals("desc")) {
                    order = "asc";
                }
            } else {
                order = "asc";
            }
            tableAdapter.sortOrder = order;
            Collections.sort(tableAdapter.rows, tableAdapter.new DataComparator(column, order));
            // The comparator already received the column, so updating sortColumn after the sort
            // only affects the next click's toggle check.
            tableAdapter.sortColumn = column;
            tableAdapter.notifyDataSetChanged();
        }
        ((MainActivity) this.fragment.getActivity()).hideProgress();
    }
}
