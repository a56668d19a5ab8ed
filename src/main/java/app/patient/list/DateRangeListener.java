/*
 * Writes the range chosen in a Material date range picker into the fragment's date text as
 * "yyyy-MM-dd - yyyy-MM-dd". Both ends are formatted from the picker's millisecond values in the
 * device's default time zone.
 */
package app.patient.list;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRangeListener implements MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> {
    public final PatientListFragment fragment;

    public DateRangeListener(PatientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveButtonClick(Pair<Long, Long> range) {
        // A null range leaves the current date text unchanged.
        if (range != null) {
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.setTimeInMillis((Long) range.first);
            endDate.setTimeInMillis((Long) range.second);
            // A new SimpleDateFormat is created per call. The pattern is purely numeric, so the
            // Korean locale does not change the digits shown.
            String startDateString = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(startDate.getTime());
            String endDateString = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(endDate.getTime());
            this.fragment.binding.textDate.setText(startDateString + " - " + endDateString);
        }
    }
}
