package app.patient.list;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.e0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.google.android.material.datepicker.b0_2;
import com.google.android.material.datepicker.r_2;
import com.google.android.material.datepicker.v_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

import app.databinding.FormBinding;
import app.json.FormParams;
import app.json.JsonEncoderBuilder;
import app.log.AlertHelper;

public final class FormActionListener implements View.OnClickListener {
    public final int actionType;
    public final PatientListFragment fragment;

    public FormActionListener(PatientListFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 previews the selected record, 1 clears the search form, and any other value opens the
        // date range picker.
        int implementation = this.actionType;
        if (implementation == 0) {
            PatientListFragment listFragment = this.fragment;
            ((MainActivity) listFragment.g()).showProgress();
            if (listFragment.getSelectedData() == null) {
                AlertHelper.showMessage(listFragment.k(), "기록을 선택해주십시오");
            } else if (!MainActivity.loginUser.getIdnumber().equals("demo")) {
                FormParams formInfo = new FormParams();
                FormParams formParams = new FormParams();
                JsonEncoderBuilder encoderBuilder = new JsonEncoderBuilder();
                encoderBuilder.serializeNulls = true;
                // The record is JSON-encoded into formInfo, and that object is encoded again as a
                // string under contents.
                formInfo.addProperty("formInfo", String.valueOf(encoderBuilder.build().toJson(listFragment.getSelectedData())));
                formParams.addProperty("contents", String.valueOf(formInfo));
                listFragment.retrofitService.DocPreView(formParams).enqueue(new DocPreviewCallback(listFragment));
                // Returns before hideProgress below; DocPreviewCallback hides the progress on
                // every outcome.
                return;
            } else {
                TreeMap<String, Object> treeMap = new TreeMap<>();
                File[] listFiles = new File(((MainActivity) listFragment.g()).demoDir + File.separator).listFiles();
                int index = 0;
                for (File file : listFiles) {
                    Bitmap decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Each file is re-encoded as JPEG at quality 100; Base64 flag 0 is DEFAULT.
                    decodeFile.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    // Keys are "0", "1", … in listing order. The TreeMap sorts them as strings, so
                    // "10" comes before "2".
                    treeMap.put(String.valueOf(index), Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0));
                    index++;
                }
                // index equals the file count, so an empty directory shows the message instead of
                // a dialog.
                if (index != 0) {
                    listFragment.showImageDialog(treeMap);
                } else {
                    AlertHelper.showMessage(listFragment.k(), "'작성완료' 처리된 데이터가 있어야합니다.");
                }
            }
            ((MainActivity) listFragment.g()).hideProgress();
        } else if (implementation != 1) {
            PatientListFragment listFragment = this.fragment;
            String.valueOf(listFragment.sectionNumber + 1);
            b0_2 selector = new b0_2();
            com.google.android.material.datepicker.a_2 constraints = new com.google.android.material.datepicker.a_2.b_2().a();
            if (constraints.h == null) {
                long start = constraints.e.j;
                long end = constraints.f.j;
                long longValue;
                v_2 month;
                // open on the first selected day if it is in range, else on today or the range start
                if (!((ArrayList) selector.i()).isEmpty()
                        && (longValue = (Long) ((ArrayList) selector.i()).iterator().next()) >= start && longValue <= end) {
                    month = v_2.l(longValue);
                } else {
                    long today = v_2.m().j;
                    month = v_2.l(start <= today && today <= end ? today : start);
                }
                constraints.h = month;
            }
            r_2 picker = new r_2<>();
            Bundle arguments = new Bundle();
            arguments.putInt("OVERRIDE_THEME_RES_ID", 0);
            arguments.putParcelable("DATE_SELECTOR_KEY", selector);
            arguments.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
            arguments.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_range_header_title);
            arguments.putCharSequence("TITLE_TEXT_KEY", "날짜 범위 선택");
            arguments.putInt("INPUT_MODE_KEY", 0);
            picker.d0(arguments);
            DateRangeListener dateRangeListener = new DateRangeListener(listFragment);
            picker.o0.add(dateRangeListener);
            e0_2 fragmentManager = listFragment.j();
            String obj2 = picker.toString();
            picker.l0 = false;
            picker.m0 = true;
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.c(0, picker, obj2, 1);
            transaction.f(false);
            e0_2 manager = listFragment.j();
            manager.C(true);
            manager.J();
            // The calendar height is adjusted only when the picker's dialog and month list exist.
            Dialog dialog = picker.j0_3;
            if (dialog != null) {
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.mtrl_calendar_months);
                if (recyclerView != null) {
                    // Fixes the month list at seven 40dp rows plus its vertical padding. At
                    // density 2.0 that is 560 px plus padding.
                    int dimensionPixelSize = (int) (listFragment.x().getDisplayMetrics().density * 40.0f);
                    int paddingTop = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
                    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                    layoutParams.height = (dimensionPixelSize * 7) + paddingTop;
                    recyclerView.setLayoutParams(layoutParams);
                    recyclerView.requestLayout();
                }
            }
        } else {
            PatientListFragment listFragment = this.fragment;
            FormBinding formBinding = listFragment.binding;
            // Nothing is reset while binding is null.
            if (formBinding != null) {
                formBinding.firstSearchInput.setText("");
                listFragment.binding.secondSearchInput.setText("");
                listFragment.calendar.setTime(new Date());
                listFragment.binding.dateRangeText.setText("날짜 선택");
                listFragment.binding.firstSpinner.setSelection(0);
                listFragment.binding.secondSpinner.setSelection(0);
                // When admittedCheck is on, the date label shows the admitted marker instead of
                // the prompt.
                if (listFragment.binding.admittedCheck.isChecked()) {
                    listFragment.binding.dateRangeText.setText("[입원중]");
                }
            }
        }
    }
}
