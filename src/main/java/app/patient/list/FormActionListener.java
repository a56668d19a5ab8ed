/*
 * Click handler shared by PatientListFragment controls, with actionType choosing the job. Type 0
 * previews the selected record's images, type 1 clears the search form, and any other value opens
 * a date range picker whose choice is written back through DateRangeListener. For the preview,
 * normal users get images from the server through DocPreView and DocPreviewCallback. The "demo"
 * user gets them from the activity's demo directory, encoded locally into the same "0", "1", ...
 * map shape.
 */
package app.patient.list;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.TreeMap;

import app.databinding.FormBinding;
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
        int implementation = this.actionType;
        if (implementation == 0) {
            // Progress is shown first. Every path except the server request hides it at the end;
            // the server path returns early and leaves hiding to DocPreviewCallback.
            PatientListFragment listFragment = this.fragment;
            ((MainActivity) listFragment.getActivity()).showProgress();
            if (listFragment.getSelectedData() == null) {
                AlertHelper.showMessage(listFragment.getContext(), "기록을 선택해주십시오");
            } else if (!MainActivity.loginUser.getIdnumber().equals("demo")) {
                JsonObject formInfo = new JsonObject();
                JsonObject formParams = new JsonObject();
                GsonBuilder encoderBuilder = new GsonBuilder();
                encoderBuilder.serializeNulls();
                // The whole selected object is serialized, with nulls kept, as a string under
                // "formInfo", and that object is stringified again under "contents".
                formInfo.addProperty("formInfo", String.valueOf(encoderBuilder.create().toJson(listFragment.getSelectedData())));
                formParams.addProperty("contents", String.valueOf(formInfo));
                listFragment.retrofitService.DocPreView(formParams).enqueue(new DocPreviewCallback(listFragment));
                return;
            } else {
                // String keys in a TreeMap sort lexically, so with eleven files the key "10" comes
                // before "2".
                TreeMap<String, Object> treeMap = new TreeMap<>();
                File[] listFiles = new File(((MainActivity) listFragment.getActivity()).demoDir + File.separator).listFiles();
                int index = 0;
                for (File file : listFiles) {
                    // Each file is decoded and re-encoded as JPEG at quality 100, then turned into
                    // Base64 with flag 0 (DEFAULT), which wraps lines every 76 characters.
                    Bitmap decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    decodeFile.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    treeMap.put(String.valueOf(index), Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0));
                    index++;
                }
                // index equals the number of files read; zero means the directory was empty, and
                // the user is told that completed records are needed first.
                if (index != 0) {
                    listFragment.showImagePreview(treeMap);
                } else {
                    AlertHelper.showMessage(listFragment.getContext(), "'작성완료' 처리된 데이터가 있어야합니다.");
                }
            }
            ((MainActivity) listFragment.getActivity()).hideProgress();
        } else if (implementation != 1) {
            PatientListFragment listFragment = this.fragment;
            MaterialDatePicker<Pair<Long, Long>> picker = MaterialDatePicker.Builder.dateRangePicker()
                    .setTitleText("날짜 범위 선택").setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR).build();
            DateRangeListener dateRangeListener = new DateRangeListener(listFragment);
            picker.addOnPositiveButtonClickListener(dateRangeListener);
            FragmentManager fragmentManager = listFragment.getChildFragmentManager();
            // The picker's toString is used as the fragment tag.
            picker.show(fragmentManager, picker.toString());
            FragmentManager manager = listFragment.getChildFragmentManager();
            // Forces the pending show transaction to run now, so getDialog below returns the
            // created dialog rather than null.
            manager.executePendingTransactions();
            Dialog dialog = picker.getDialog();
            if (dialog != null) {
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.mtrl_calendar_months);
                if (recyclerView != null) {
                    // Sets the month list to seven rows of 40dp plus its vertical padding. For
                    // example, at density 2.0 each row is 80px; with 16px top and bottom padding,
                    // the height is 7 × 80 + 32 = 592px.
                    int dimensionPixelSize = (int) (listFragment.getResources().getDisplayMetrics().density * 40.0f);
                    // Despite its name, this holds the sum of top and bottom padding.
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
            // The reset runs only while the view binding exists.
            if (formBinding != null) {
                formBinding.editTextName.setText("");
                listFragment.binding.editTextNumber.setText("");
                // The stored calendar goes back to the current time, and the date label back to
                // its placeholder.
                listFragment.calendar.setTime(new Date());
                listFragment.binding.textDate.setText("날짜 선택");
                listFragment.binding.spinner1.setSelection(0);
                listFragment.binding.spinner2.setSelection(0);
                // When the checkbox is checked, its own label replaces the date placeholder.
                if (listFragment.binding.checkbox.isChecked()) {
                    listFragment.binding.textDate.setText("[입원중]");
                }
            }
        }
    }
}
