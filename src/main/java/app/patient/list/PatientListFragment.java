/*
 * Shows one tab of a patient or document list, picked by the "section_number" argument, as a
 * RecyclerView table backed by DataTableAdapter, with search fields, department and ward spinners,
 * a date label and a row of bottom action buttons. onCreateView binds the required views into
 * FormBinding, and onViewCreated sets visibility per section and wires the handlers. The search
 * button turns the spinner choices into codes and then either queries retrofitService.getData,
 * filters in-memory demo rows, or scans local temp-save files through searchPatients or
 * loadTempFiles; the local paths end in convertToData, which refills the adapter and re-enables
 * searching. getSelectedData is the shared entry for the row actions, and in section 3 it re-reads
 * the selected row's file. showImagePreview and the touch listener share the matrix and point
 * fields to page, pan and pinch-zoom Base64 page images.
 */
package app.patient.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.databinding.FormBinding;
import app.log.AlertHelper;
import app.net.DataTableAdapter;
import app.crypto.DocTextParser;
import com.example.jaitsign.MainActivity;
import com.example.jaitsign.MainApplication;
import com.example.jaitsign.R;
import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.DemoData;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.ui.activity.PTActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class PatientListFragment extends Fragment {
    /**
     * Resource ids for label1 through label17 in numeric order; label0, which onCreateView also
     * requires, is not part of this array.
     */
    public static final int[] labelIds = {R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5, R.id.label6, R.id.label7, R.id.label8, R.id.label9, R.id.label10, R.id.label11, R.id.label12, R.id.label13, R.id.label14, R.id.label15, R.id.label16, R.id.label17};
    /**
     * Header keys for the section 0 table; "진료일" is the column the demo filter compares with the
     * chosen day when sectionNumber is 0, and one the demo loader rewrites to today or yesterday.
     * Like columnNamesB and columnNamesC it ends with the ten uppercase keys JUMIN_NO through
     * PT_EMAIL.
     */
    public static String[] columnNamesA = {"환자번호", "성명", "생년월일", "진", "임", "처", "진료과", "성별", "나이", "의사", "진료일", "보험구분", "진단명", "수술명", "JUMIN_NO", "PT_BIRTHDAY", "PT_ADDRESS", "PT_PHONE", "PT_HOME_PHONE", "DEPT", "WARD", "DR_NAME", "ROOM", "PT_EMAIL"};
    /**
     * Header keys for the section 1 table; its date column "입원일" is the one the demo filter and
     * the demo date rewrite use when sectionNumber is 1. columnNamesD holds the same 26 entries in
     * the same order.
     */
    public static String[] columnNamesB = {"병동", "호실", "환자번호", "성명", "생년월일", "진", "임", "처", "재원과", "성별", "나이", "의사", "입원일", "보험구분", "진단명", "수술명", "JUMIN_NO", "PT_BIRTHDAY", "PT_ADDRESS", "PT_PHONE", "PT_HOME_PHONE", "DEPT", "WARD", "DR_NAME", "ROOM", "PT_EMAIL"};
    /**
     * Header keys whose date column "수술일자" is the key the demo filter reads for any section other
     * than 0 and 1, and one of the three keys the demo loader redates.
     */
    public static String[] columnNamesC = {"병동", "호실", "환자번호", "성명", "생년월일", "임", "처", "수술일자", "확정일자", "집도의1", "수술과", "성별", "나이", "의사", "입원/진료일", "주치의1과목", "집도의1전문", "집도의1진료", "집도의2", "주치의2과목", "집도의2전문", "집도의2진료", "IPDOPD", "SURGEONID", "보험구분", "진단명", "수술명", "JUMIN_NO", "PT_BIRTHDAY", "PT_ADDRESS", "PT_PHONE", "PT_HOME_PHONE", "DEPT", "WARD", "DR_NAME", "ROOM", "PT_EMAIL"};
    /**
     * Keys of a temp-save row. searchPatients builds maps carrying "임시저장일시", "서식명", "작성타입", "저장여부"
     * and "파일위치" among these, and the delete and change dialogs read "성명", "보험구분", "저장여부" and
     * "파일위치" back from the selected row.
     */
    public static String[] saveColumnNames = {"환자번호", "성명", "생년월일", "성별", "나이", "진료과", "의사", "보험구분", "서식명", "작성타입", "임시저장일시", "저장여부", "저장일시", "파일위치", "JUMIN_NO"};
    /**
     * The ten keys loadTempFiles puts into the map it derives from a demo file name, in the same
     * order it inserts them.
     */
    public static String[] tempFileColumns = {"환자번호", "환자명", "입원/외래", "입원/진료일", "진료과", "병동", "서식명", "작성자", "작성일시", "서식지순번"};
    public static String[] columnNamesD = {"병동", "호실", "환자번호", "성명", "생년월일", "진", "임", "처", "재원과", "성별", "나이", "의사", "입원일", "보험구분", "진단명", "수술명", "JUMIN_NO", "PT_BIRTHDAY", "PT_ADDRESS", "PT_PHONE", "PT_HOME_PHONE", "DEPT", "WARD", "DR_NAME", "ROOM", "PT_EMAIL"};
    /**
     * Zero-based tab index taken from the "section_number" argument; it picks the button layout
     * and the search path, and is sent to PTActivity and the server as sectionNumber + 1, so
     * section 0 becomes "1".
     */
    public int sectionNumber;
    /**
     * Copied from MainActivity's static field in onViewCreated and cleared in onDestroyView; the
     * search handler does nothing while it is null, even for a demo login.
     */
    public RetrofitService retrofitService;
    /**
     * Set by onCreateView and cleared by onDestroyView, so it is valid only between those two
     * calls; getSelectedDate and the search handler check it for null first.
     */
    public FormBinding binding;
    public DataTableAdapter patientAdapter;
    /**
     * Display names for the department and ward spinners; the search handler indexes them with
     * deptIndex and wardIndex and maps the name back to a code through initSet, so their order has
     * to match the spinner items.
     */
    public String[] deptNames;
    public String[] wardNames;
    /**
     * Positions last chosen in spinner1 and spinner2, written by itemSelectedListener; both start
     * at 0.
     */
    public int deptIndex;
    public int wardIndex;
    /**
     * Source of department and ward codes for searching; while it is null the search sends empty
     * codes, which the local filters treat as no department or ward filter.
     */
    public InitSet initSet;
    public ImageView imageView;
    /**
     * Current transform of the preview image; savedMatrix is the snapshot taken when a drag or
     * pinch starts, and each move event rebuilds imageMatrix from that snapshot rather than adding
     * to its last value.
     */
    public Matrix imageMatrix;
    public Matrix savedMatrix;
    /**
     * lastTouchPoint is where a one-finger drag began; midPoint is the pivot for pinch zoom and
     * for restoring the minimum scale, first set to the view centre by showImagePreview.
     */
    public PointF lastTouchPoint;
    public PointF midPoint;
    /**
     * Finger distance when the pinch began; the zoom factor is the current distance divided by it.
     */
    public float startSpacing;
    /**
     * Fit-to-view scale computed once the preview is laid out; lifting a finger scales the image
     * back up to it if it was pinched smaller.
     */
    public float minScale;
    /**
     * While true, getSelectedDate returns an empty string so no date filter applies. It starts
     * true, section 1 ties it to the checkbox, and every other section sets it false in
     * onViewCreated.
     */
    public boolean allDatesChecked = true;
    /**
     * Calendar in the Seoul time zone with the Korean locale, reset to the current time in
     * onViewCreated.
     */
    public final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"), Locale.KOREAN);
    /**
     * Demo rows loaded from DemoData for sections 0 to 2 when the login id is "demo"; the search
     * handler copies matching references into a new list and leaves this list as loaded.
     */
    public List<Object> itemList = new ArrayList<>();
    /**
     * Registered as a field so that registration happens before the fragment is created, as the
     * Activity Result API requires. The add, edit and remove listeners launch PTActivity through
     * it.
     */
    public ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            String type = activityResult.getData().getExtras().get("type").toString();
            // Only an OK result whose "type" extra is "add", "edit" or "remove" reruns the current
            // search; any other type leaves the list as it is.
            if (activityResult.getResultCode() == Activity.RESULT_OK && (type.equals("add") || type.equals("edit") || type.equals("remove"))) {
                PatientListFragment.this.triggerSearch();
            }
        }
    });
    /**
     * Shared by both spinners through setupSpinner and told apart by view id, so a spinner with
     * another id only gets its text recoloured and changes no search state.
     */
    public final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
            if (adapterView.getId() == R.id.spinner1) {
                PatientListFragment.this.deptIndex = i;
            } else if (adapterView.getId() == R.id.spinner2) {
                PatientListFragment.this.wardIndex = i;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    /**
     * Gesture state for the preview image: 1 is idle, 2 is a one-finger drag and 3 is a two-finger
     * pinch. The constructor sets it to 1.
     */
    public int touchMode;
    public View.OnTouchListener imageTouchListener;

    /**
     * Shows MainActivity's progress indicator while the list is in scroll state 2,
     * RecyclerView.SCROLL_STATE_SETTLING after a fling, and hides it on idle or dragging.
     */
    public class ScrollProgressListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == 2) {
                ((MainActivity) PatientListFragment.this.getActivity()).showProgress();
            } else {
                ((MainActivity) PatientListFragment.this.getActivity()).hideProgress();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Changes the "보험구분" value of the selected temp-save record. It refuses when nothing is
     * selected or "저장여부" is "완료", otherwise opens a non-cancelable dialog with an editor prefilled
     * with the current value and, on confirm, has MainActivity.replaceFileValue swap the old value
     * for the new one in the record's file.
     */
    public class InsuranceChangeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Data selectedData = PatientListFragment.this.getSelectedData();
            if (selectedData == null) {
                AlertHelper.showAlert(PatientListFragment.this.getContext(), "오류발생", "임시데이터가 선택되지 않았습니다.");
            } else if (selectedData.get("저장여부").equals("완료")) {
                AlertHelper.showAlert(PatientListFragment.this.getContext(), "오류발생", "저장이 완료된 임시데이터 입니다.");
            } else {
                final EditText editText = new EditText(PatientListFragment.this.getContext());
                editText.setText(selectedData.get("보험구분"));
                AlertDialog.Builder builder = new AlertDialog.Builder(PatientListFragment.this.getContext());
                builder.setCancelable(false);
                builder.setTitle("보험구분변경");
                String message = "기존 : " + selectedData.get("보험구분");
                builder.setMessage(message);
                builder.setView(editText);
                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) PatientListFragment.this.getActivity()).showProgress();
                        // Whitespace-only input counts as empty, yet the untrimmed text is what
                        // replaceFileValue receives; progress is hidden before the alert so the
                        // indicator does not stay up.
                        if (editText.getText().toString().trim().equals("")) {
                            ((MainActivity) PatientListFragment.this.getActivity()).hideProgress();
                            AlertHelper.showAlert(PatientListFragment.this.getContext(), "오류발생", "변경값이 비어있습니다.");
                            return;
                        }
                        ((MainActivity) PatientListFragment.this.getActivity()).replaceFileValue(PatientListFragment.this.getSelectedData().get("파일위치"), "보험구분", selectedData.get("보험구분"), editText.getText().toString());
                        ((MainActivity) PatientListFragment.this.getActivity()).hideProgress();
                        dialog.dismiss();
                    }
                };
                builder.setPositiveButton("확인", confirmListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                builder.setNegativeButton("취소", cancelListener);
                builder.create().show();
            }
        }
    }

    /**
     * Changes the "DEPT" value of the selected temp-save record with the same guards as the
     * insurance change, but offers the department codes from MainActivity's initSet in a spinner
     * instead of free text.
     */
    public class DeptChangeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Data selectedData = PatientListFragment.this.getSelectedData();
            if (selectedData == null) {
                AlertHelper.showAlert(PatientListFragment.this.getContext(), "오류발생", "임시데이터가 선택되지 않았습니다.");
                return;
            }
            if (selectedData.get("저장여부").equals("완료")) {
                AlertHelper.showAlert(PatientListFragment.this.getContext(), "오류발생", "저장이 완료된 임시데이터 입니다.");
                return;
            }
            final Spinner spinner = new Spinner(PatientListFragment.this.getContext());
            List arrayList = new ArrayList();
            int selectedIndex = 0;
            int index = 0;
            // Entries with an empty code or the name "전체" are left out, and index counts only
            // added entries, so selectedIndex is a position in arrayList. With codes "", A and B
            // and a current DEPT of B, the list is [A, B] and selectedIndex is 1; with no match it
            // stays 0.
            for (CodeName codeName : ((MainActivity) PatientListFragment.this.getActivity()).initSet.getDeptcode()) {
                if (!codeName.getCode().equals("") && !codeName.getName().equals("전체")) {
                    arrayList.add(codeName.getCode());
                    if (codeName.getCode().equals(selectedData.get("DEPT"))) {
                        selectedIndex = index;
                    }
                    index++;
                }
            }
            spinner.setAdapter(new ArrayAdapter(PatientListFragment.this.getContext(), android.R.layout.simple_spinner_dropdown_item, arrayList));
            spinner.setSelection(selectedIndex);
            AlertDialog.Builder builder = new AlertDialog.Builder(PatientListFragment.this.getContext());
            builder.setCancelable(false);
            builder.setTitle("과 변경");
            String message = "기존 : " + selectedData.get("DEPT");
            builder.setMessage(message);
            builder.setView(spinner);
            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((MainActivity) PatientListFragment.this.getActivity()).showProgress();
                    // Picking the current code is rejected, so replaceFileValue is only reached
                    // with a different value.
                    if (spinner.getSelectedItem().toString().equals(selectedData.get("DEPT"))) {
                        ((MainActivity) PatientListFragment.this.getActivity()).hideProgress();
                        AlertHelper.showAlert(PatientListFragment.this.getContext(), "오류발생", "변경값과 기존값이 같습니다.");
                        return;
                    }
                    ((MainActivity) PatientListFragment.this.getActivity()).replaceFileValue(PatientListFragment.this.getSelectedData().get("파일위치"), "DEPT", selectedData.get("DEPT"), spinner.getSelectedItem().toString());
                    ((MainActivity) PatientListFragment.this.getActivity()).hideProgress();
                    dialog.dismiss();
                }
            };
            builder.setPositiveButton("확인", confirmListener);
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            builder.setNegativeButton("취소", cancelListener);
            builder.create().show();
        }
    }

    /**
     * Opens PTActivity to add a patient: type "add", tab sectionNumber + 1 and a null "data"
     * extra, with the result handled by editLauncher.
     */
    public class PatientAddClickListener implements View.OnClickListener {
        private final View rootView;

        public PatientAddClickListener(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(this.rootView.getContext(), (Class<?>) PTActivity.class);
            intent.putExtra("type", "add");
            intent.putExtra("tab", String.valueOf(PatientListFragment.this.sectionNumber + 1));
            intent.putExtra("data", (Serializable) null);
            PatientListFragment.this.editLauncher.launch(intent);
        }
    }

    /**
     * Opens PTActivity to edit the selected row. A row is accepted when it has no "경로" key or a
     * non-empty one; a row whose "경로" is an empty string gets a message instead of the editor.
     */
    public class PatientEditClickListener implements View.OnClickListener {
        private final View rootView;

        public PatientEditClickListener(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public void onClick(View v) {
            Data selectedData = PatientListFragment.this.getSelectedData();
            if (selectedData == null) {
                AlertHelper.showAlert(PatientListFragment.this.getContext(), "오류발생", "환자가 선택되지 않았습니다.");
                return;
            }
            if (!selectedData.getMap().containsKey("경로") || !((String) selectedData.getMap().get("경로")).equals("")) {
                Intent intent = new Intent(this.rootView.getContext(), (Class<?>) PTActivity.class);
                intent.putExtra("type", "edit");
                intent.putExtra("tab", String.valueOf(PatientListFragment.this.sectionNumber + 1));
                intent.putExtra("data", selectedData);
                PatientListFragment.this.editLauncher.launch(intent);
                return;
            }
            AlertHelper.showMessage(PatientListFragment.this.getContext(), "동의서추가환자가 아닙니다");
        }
    }

    /**
     * Same selection and "경로" checks as the edit listener, but launches PTActivity with type
     * "remove"; the list refreshes when PTActivity returns RESULT_OK with that type.
     */
    public class PatientRemoveClickListener implements View.OnClickListener {
        private final View rootView;

        public PatientRemoveClickListener(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public void onClick(View v) {
            Data selectedData = PatientListFragment.this.getSelectedData();
            if (selectedData == null) {
                AlertHelper.showAlert(PatientListFragment.this.getContext(), "오류발생", "환자가 선택되지 않았습니다.");
                return;
            }
            if (!selectedData.getMap().containsKey("경로") || !((String) selectedData.getMap().get("경로")).equals("")) {
                Intent intent = new Intent(this.rootView.getContext(), (Class<?>) PTActivity.class);
                intent.putExtra("type", "remove");
                intent.putExtra("tab", String.valueOf(PatientListFragment.this.sectionNumber + 1));
                intent.putExtra("data", selectedData);
                PatientListFragment.this.editLauncher.launch(intent);
                return;
            }
            AlertHelper.showMessage(PatientListFragment.this.getContext(), "동의서추가환자가 아닙니다");
        }
    }

    /**
     * Builds the preview touch listener up front so showImagePreview can attach it to each new
     * ImageView; the listener uses the matrix and point fields, which showImagePreview and earlier
     * touch events set before they are read.
     */
    public PatientListFragment() {
        Calendar.getInstance();
        this.touchMode = 1;
        this.imageTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.equals(PatientListFragment.this.imageView)) {
                    // Masking with 255 (MotionEvent.ACTION_MASK) strips the pointer index, leaving
                    // 0 DOWN, 1 UP, 2 MOVE, 5 POINTER_DOWN and 6 POINTER_UP.
                    switch (event.getAction() & 255) {
                        case 0:
                            // A new touch starts a drag from the current transform; keeping the
                            // start point lets MOVE compute the total offset since touch-down.
                            PatientListFragment.this.touchMode = 2;
                            PatientListFragment.this.savedMatrix.set(PatientListFragment.this.imageMatrix);
                            PatientListFragment.this.lastTouchPoint = new PointF(event.getX(), event.getY());
                            break;
                        case 1:
                        case 6:
                            // Lifting any finger ends the gesture, so after a pinch the remaining
                            // finger does not drag until it touches down again.
                            PatientListFragment.this.touchMode = 1;
                            float[] values = new float[9];
                            PatientListFragment.this.imageMatrix.getValues(values);
                            // values[0] is MSCALE_X; this listener only scales and translates, so
                            // it is the overall scale. With minScale 0.5 and a scale of 0.4 the
                            // factor is 1.25, applied around midPoint.
                            float scale = values[0];
                            PatientListFragment fragment = PatientListFragment.this;
                            float minScale = fragment.minScale;
                            // never let the image shrink below the minimum scale
                            if (scale < minScale) {
                                float factor = minScale / scale;
                                PointF pointF = fragment.midPoint;
                                fragment.imageMatrix.postScale(factor, factor, pointF.x, pointF.y);
                                fragment.imageView.setImageMatrix(fragment.imageMatrix);
                            }
                            break;
                        case 2:
                            // In drag mode MOVE resets to the snapshot and translates by the
                            // distance from touch-down; in pinch mode it rescales the snapshot by
                            // current spacing over startSpacing, so fingers going from 200 px to
                            // 300 px apart give 1.5x around midPoint. Spacings of 5 px or less are
                            // skipped so nearly touching fingers give no huge factors.
                            int mode = PatientListFragment.this.touchMode;
                            if (mode != 2) {
                                if (mode == 3) {
                                    float spacing = PatientListFragment.this.spacing(event);
                                    if (spacing > 5.0f) {
                                        PatientListFragment.this.imageMatrix.set(PatientListFragment.this.savedMatrix);
                                        float zoom = spacing / PatientListFragment.this.startSpacing;
                                        PointF pointF2 = PatientListFragment.this.midPoint;
                                        PatientListFragment.this.imageMatrix.postScale(zoom, zoom, pointF2.x, pointF2.y);
                                        PatientListFragment.this.imageView.setImageMatrix(PatientListFragment.this.imageMatrix);
                                    }
                                }
                            } else {
                                PatientListFragment.this.imageMatrix.set(PatientListFragment.this.savedMatrix);
                                float dx = event.getX() - PatientListFragment.this.lastTouchPoint.x;
                                float dy = event.getY() - PatientListFragment.this.lastTouchPoint.y;
                                PatientListFragment.this.imageMatrix.postTranslate(dx, dy);
                                PatientListFragment.this.imageView.setImageMatrix(PatientListFragment.this.imageMatrix);
                            }
                            break;
                        case 5:
                            // Pinch mode starts only with exactly two fingers down. If they start
                            // 5 px apart or less the mode still becomes 3, but savedMatrix and
                            // midPoint keep their previous values.
                            if (event.getPointerCount() == 2) {
                                PatientListFragment.this.touchMode = 3;
                                PatientListFragment.this.startSpacing = PatientListFragment.this.spacing(event);
                                if (PatientListFragment.this.startSpacing > 5.0f) {
                                    PatientListFragment.this.savedMatrix.set(PatientListFragment.this.imageMatrix);
                                    float x = (event.getX(0) + event.getX(1)) / 2.0f;
                                    float y = (event.getY(0) + event.getY(1)) / 2.0f;
                                    PatientListFragment.this.midPoint = new PointF(x, y);
                                }
                            }
                            break;
                    }
                }
                // Returning true for every event keeps the whole gesture stream coming to this
                // listener.
                return true;
            }
        };
    }

    /**
     * Inflates fragment_main and looks up each required child; the first missing one breaks out of
     * the lookup block with missingId still holding its id, and the code after the block throws
     * with that id's resource name. When all are found it builds FormBinding and returns the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        int missingId;
        lookup:
        {
            missingId = R.id.bottom_button_bichg;
            Button bottomButtonBichg = ViewBindings.findChildViewById(view, missingId);
            if (bottomButtonBichg == null) break lookup;
            missingId = R.id.bottom_button_delete;
            Button bottomButtonDelete = ViewBindings.findChildViewById(view, missingId);
            if (bottomButtonDelete == null) break lookup;
            missingId = R.id.bottom_button_deptchg;
            Button bottomButtonDeptchg = ViewBindings.findChildViewById(view, missingId);
            if (bottomButtonDeptchg == null) break lookup;
            missingId = R.id.bottom_button_docpreview;
            Button bottomButtonDocpreview = ViewBindings.findChildViewById(view, missingId);
            if (bottomButtonDocpreview == null) break lookup;
            missingId = R.id.bottom_button_layout;
            LinearLayout bottomButtonLayout = ViewBindings.findChildViewById(view, missingId);
            if (bottomButtonLayout == null) break lookup;
            missingId = R.id.bottom_button_ptadd;
            Button bottomButtonPtadd = ViewBindings.findChildViewById(view, missingId);
            if (bottomButtonPtadd == null) break lookup;
            missingId = R.id.bottom_button_ptedit;
            Button bottomButtonPtedit = ViewBindings.findChildViewById(view, missingId);
            if (bottomButtonPtedit == null) break lookup;
            missingId = R.id.bottom_button_ptremove;
            Button bottomButtonPtremove = ViewBindings.findChildViewById(view, missingId);
            if (bottomButtonPtremove == null) break lookup;
            missingId = R.id.button_layout;
            LinearLayout buttonLayout = ViewBindings.findChildViewById(view, missingId);
            if (buttonLayout == null) break lookup;
            missingId = R.id.button_reset;
            Button buttonReset = ViewBindings.findChildViewById(view, missingId);
            if (buttonReset == null) break lookup;
            missingId = R.id.button_search;
            Button buttonSearch = ViewBindings.findChildViewById(view, missingId);
            if (buttonSearch == null) break lookup;
            missingId = R.id.checkbox;
            AppCompatCheckBox checkbox = ViewBindings.findChildViewById(view, missingId);
            if (checkbox == null) break lookup;
            missingId = R.id.editTextName;
            EditText editTextName = ViewBindings.findChildViewById(view, missingId);
            if (editTextName == null) break lookup;
            missingId = R.id.editTextNumber;
            EditText editTextNumber = ViewBindings.findChildViewById(view, missingId);
            if (editTextNumber == null) break lookup;
            missingId = R.id.frame_layout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(view, missingId);
            if (frameLayout == null) break lookup;
            missingId = R.id.label0;
            TextView label0 = ViewBindings.findChildViewById(view, missingId);
            if (label0 == null) break lookup;
            missingId = R.id.label1;
            TextView label1 = ViewBindings.findChildViewById(view, missingId);
            if (label1 == null) break lookup;
            missingId = R.id.label10;
            TextView label10 = ViewBindings.findChildViewById(view, missingId);
            if (label10 == null) break lookup;
            missingId = R.id.label11;
            TextView label11 = ViewBindings.findChildViewById(view, missingId);
            if (label11 == null) break lookup;
            missingId = R.id.label12;
            TextView label12 = ViewBindings.findChildViewById(view, missingId);
            if (label12 == null) break lookup;
            missingId = R.id.label13;
            TextView label13 = ViewBindings.findChildViewById(view, missingId);
            if (label13 == null) break lookup;
            missingId = R.id.label14;
            TextView label14 = ViewBindings.findChildViewById(view, missingId);
            if (label14 == null) break lookup;
            missingId = R.id.label15;
            TextView label15 = ViewBindings.findChildViewById(view, missingId);
            if (label15 == null) break lookup;
            missingId = R.id.label16;
            TextView label16 = ViewBindings.findChildViewById(view, missingId);
            if (label16 == null) break lookup;
            missingId = R.id.label17;
            TextView label17 = ViewBindings.findChildViewById(view, missingId);
            if (label17 == null) break lookup;
            missingId = R.id.label2;
            TextView label2 = ViewBindings.findChildViewById(view, missingId);
            if (label2 == null) break lookup;
            missingId = R.id.label3;
            TextView label3 = ViewBindings.findChildViewById(view, missingId);
            if (label3 == null) break lookup;
            missingId = R.id.label4;
            TextView label4 = ViewBindings.findChildViewById(view, missingId);
            if (label4 == null) break lookup;
            missingId = R.id.label5;
            TextView label5 = ViewBindings.findChildViewById(view, missingId);
            if (label5 == null) break lookup;
            missingId = R.id.label6;
            TextView label6 = ViewBindings.findChildViewById(view, missingId);
            if (label6 == null) break lookup;
            missingId = R.id.label7;
            TextView label7 = ViewBindings.findChildViewById(view, missingId);
            if (label7 == null) break lookup;
            missingId = R.id.label8;
            TextView label8 = ViewBindings.findChildViewById(view, missingId);
            if (label8 == null) break lookup;
            missingId = R.id.label9;
            TextView label9 = ViewBindings.findChildViewById(view, missingId);
            if (label9 == null) break lookup;
            missingId = R.id.linear_label;
            LinearLayout linearLabel = ViewBindings.findChildViewById(view, missingId);
            if (linearLabel == null) break lookup;
            // The inflated root itself is the binding's root LinearLayout, so fragment_main's
            // top-level element has to be a LinearLayout or this cast throws.
            LinearLayout rootLayout = (LinearLayout) view;
            missingId = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(view, missingId);
            if (progressBar == null) break lookup;
            missingId = R.id.recycler_view_top;
            RecyclerView recyclerViewTop = ViewBindings.findChildViewById(view, missingId);
            if (recyclerViewTop == null) break lookup;
            missingId = R.id.root;
            HorizontalScrollView root = ViewBindings.findChildViewById(view, missingId);
            if (root == null) break lookup;
            missingId = R.id.spinner1;
            AppCompatSpinner spinner1 = ViewBindings.findChildViewById(view, missingId);
            if (spinner1 == null) break lookup;
            missingId = R.id.spinner2;
            AppCompatSpinner spinner2 = ViewBindings.findChildViewById(view, missingId);
            if (spinner2 == null) break lookup;
            missingId = R.id.spinnerFrame1;
            FrameLayout spinnerFrame1 = ViewBindings.findChildViewById(view, missingId);
            if (spinnerFrame1 == null) break lookup;
            missingId = R.id.spinnerFrame2;
            FrameLayout spinnerFrame2 = ViewBindings.findChildViewById(view, missingId);
            if (spinnerFrame2 == null) break lookup;
            missingId = R.id.textDate;
            TextView textDate = ViewBindings.findChildViewById(view, missingId);
            if (textDate == null) break lookup;
            missingId = R.id.txt_no_result;
            TextView txtNoResult = ViewBindings.findChildViewById(view, missingId);
            if (txtNoResult == null) break lookup;
            this.binding = new FormBinding(rootLayout, bottomButtonBichg, bottomButtonDelete, bottomButtonDeptchg,
                    bottomButtonDocpreview, bottomButtonLayout, bottomButtonPtadd, bottomButtonPtedit,
                    bottomButtonPtremove, buttonLayout, buttonReset, buttonSearch, checkbox, editTextName,
                    editTextNumber, frameLayout, label0, label1, label10, label11, label12, label13, label14,
                    label15, label16, label17, label2, label3, label4, label5, label6, label7, label8, label9,
                    linearLabel, rootLayout, progressBar, recyclerViewTop, root, spinner1, spinner2,
                    spinnerFrame1, spinnerFrame2, textDate, txtNoResult);
            return rootLayout;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The adapter is detached from the RecyclerView before binding is dropped so the list no
     * longer holds it; afterwards binding and retrofitService stay null until the view is created
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding.recyclerViewTop.setAdapter(null);
        this.patientAdapter = null;
        this.binding = null;
        this.retrofitService = null;
    }

    /**
     * Configures the views for this section and wires the handlers. For a "demo" login it also
     * loads demo rows, and for demo sections other than 0 to 2 it returns before the keyboard
     * search actions at the end are bound.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments sectionNumber keeps its default of 0.
            this.sectionNumber = arguments.getInt("section_number");
        }
        // retrofitService is only taken when the host is a MainActivity; other hosts leave it
        // null, which makes the search button do nothing.
        if (getActivity() instanceof MainActivity) {
            this.retrofitService = MainActivity.retrofitService;
        }
        if (this.sectionNumber == 1) {
            this.binding.textDate.setText("[입원중]");
            this.binding.textDate.setEnabled(false);
            // Checked means the current-inpatient view without a date: the label is locked to
            // "[입원중]" and getSelectedDate returns an empty string. Unchecking enables the label
            // and resets it to its placeholder.
            this.binding.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PatientListFragment.this.allDatesChecked = isChecked;
                    PatientListFragment.this.binding.textDate.setEnabled(!isChecked);
                    if (isChecked) {
                        PatientListFragment.this.binding.textDate.setText("[입원중]");
                    } else {
                        PatientListFragment.this.binding.textDate.setText("날짜 선택");
                    }
                }
            });
        } else {
            // Sections without the checkbox always filter by the date label, and the search button
            // gets a 5 dp start margin converted with the system density, so 10 px at density 2.0.
            this.allDatesChecked = false;
            this.binding.checkbox.setChecked(false);
            this.binding.checkbox.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) this.binding.buttonSearch.getLayoutParams()).setMarginStart((int) (Resources.getSystem().getDisplayMetrics().density * 5.0f));
        }
        int section = this.sectionNumber;
        // Section 3 shows the bottom bar with delete and the two change buttons, section 4 shows
        // document preview and shows delete only for the two listed login codes, section 5 hides
        // the bottom bar and the ward spinner, and every other section hides the bottom bar.
        if (section == 3) {
            this.binding.bottomButtonLayout.setVisibility(View.VISIBLE);
            this.binding.bottomButtonDelete.setVisibility(View.VISIBLE);
            this.binding.bottomButtonBichg.setVisibility(View.VISIBLE);
            this.binding.bottomButtonDeptchg.setVisibility(View.VISIBLE);
            this.binding.bottomButtonDocpreview.setVisibility(View.GONE);
        } else if (section == 4) {
            this.binding.buttonLayout.setVisibility(View.VISIBLE);
            this.binding.bottomButtonLayout.setVisibility(View.VISIBLE);
            this.binding.bottomButtonDelete.setVisibility(Arrays.asList("cst90", "cst34").contains(MainActivity.loginUser.getcst()) ? View.VISIBLE : View.GONE);
            this.binding.bottomButtonBichg.setVisibility(View.GONE);
            this.binding.bottomButtonDeptchg.setVisibility(View.GONE);
            this.binding.bottomButtonDocpreview.setVisibility(View.VISIBLE);
        } else if (section == 5) {
            this.binding.buttonLayout.setVisibility(View.VISIBLE);
            this.binding.bottomButtonLayout.setVisibility(View.GONE);
            this.binding.bottomButtonDelete.setVisibility(View.GONE);
            this.binding.bottomButtonBichg.setVisibility(View.GONE);
            this.binding.bottomButtonDeptchg.setVisibility(View.GONE);
            this.binding.bottomButtonDocpreview.setVisibility(View.GONE);
            this.binding.spinnerFrame2.setVisibility(View.GONE);
        } else {
            this.binding.buttonLayout.setVisibility(View.VISIBLE);
            this.binding.bottomButtonLayout.setVisibility(View.GONE);
            this.binding.bottomButtonDelete.setVisibility(View.GONE);
            this.binding.bottomButtonBichg.setVisibility(View.GONE);
            this.binding.bottomButtonDeptchg.setVisibility(View.GONE);
            this.binding.bottomButtonDocpreview.setVisibility(View.GONE);
        }
        // A "demo" login adds the patient add, edit and remove buttons on any section.
        if (((MainActivity) getActivity()).getIdnumber().equals("demo")) {
            this.binding.buttonLayout.setVisibility(View.VISIBLE);
            this.binding.bottomButtonLayout.setVisibility(View.VISIBLE);
            this.binding.bottomButtonPtadd.setVisibility(View.VISIBLE);
            this.binding.bottomButtonPtedit.setVisibility(View.VISIBLE);
            this.binding.bottomButtonPtremove.setVisibility(View.VISIBLE);
        }
        // These two are hidden here regardless of what the section branches above set.
        this.binding.bottomButtonBichg.setVisibility(View.GONE);
        this.binding.bottomButtonDeptchg.setVisibility(View.GONE);
        // FormActionListener is bound with 0 on the preview button, 1 on the reset button and 2 on
        // the date label.
        this.binding.bottomButtonDocpreview.setOnClickListener(new FormActionListener(this, 0));
        int currentSection = this.sectionNumber;
        // Sections 0 and 4 search without a ward; section 5 already hid the ward frame above.
        if (currentSection == 0 || currentSection == 4) {
            this.binding.spinnerFrame2.setVisibility(View.GONE);
        }
        this.binding.buttonReset.setOnClickListener(new FormActionListener(this, 1));
        this.binding.recyclerViewTop.setLayoutManager(new LinearLayoutManager(getContext()));
        // A fresh adapter for each created view; getSelectedData, convertToData and the delete
        // handler all reach the rows through this field.
        DataTableAdapter adapter = this.patientAdapter = new DataTableAdapter();
        this.binding.recyclerViewTop.setAdapter(adapter);
        this.binding.recyclerViewTop.addOnScrollListener(new ScrollProgressListener());
        // Search: hides the keyboard, hides the list, shows progress and disables this button,
        // then resolves department and ward codes and picks a data source. convertToData
        // re-enables the button and shows the list again.
        this.binding.buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) v.getContext().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                FormBinding formBinding = PatientListFragment.this.binding;
                // With no binding or no service the click does nothing, the demo path included.
                if (formBinding != null && PatientListFragment.this.retrofitService != null) {
                    formBinding.recyclerViewTop.setVisibility(View.INVISIBLE);
                    PatientListFragment.this.binding.txtNoResult.setVisibility(View.GONE);
                    ((MainActivity) PatientListFragment.this.getActivity()).showProgress();
                    // 검색중 조회버튼 비활성화
                    PatientListFragment.this.binding.buttonSearch.setEnabled(false);
                    String patNo = PatientListFragment.this.binding.editTextNumber.getText().toString().trim();
                    String patName = PatientListFragment.this.binding.editTextName.getText().toString().trim();

                    // split holds the department code at 0 and the ward code at 1, both empty
                    // unless initSet is present. Each becomes the code of the first CodeName whose
                    // name equals the selected spinner text; with no match it stays empty.
                    String[] split = new String[]{"", ""};
                    if (PatientListFragment.this.initSet != null) {
                        String name = PatientListFragment.this.deptNames[PatientListFragment.this.deptIndex];
                        Iterator<CodeName> it = PatientListFragment.this.initSet.getDeptcode().iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            CodeName codeName = it.next();
                            if (codeName.getName().equals(name)) {
                                split[0] = codeName.getCode();
                                break;
                            }
                        }
                        String name2 = PatientListFragment.this.wardNames[PatientListFragment.this.wardIndex];
                        Iterator<CodeName> it2 = PatientListFragment.this.initSet.getWardcode().iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            CodeName codeName2 = it2.next();
                            if (codeName2.getName().equals(name2)) {
                                split[1] = codeName2.getCode();
                                break;
                            }
                        }
                    }
                    // The chosen ward code is remembered for sections 1, 2 and 4, each under its
                    // own preference key; apply() writes it asynchronously.
                    if (PatientListFragment.this.sectionNumber == 1) {
                        PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).edit().putString("shared_pref_tp_in", split[1]).apply();
                    } else if (PatientListFragment.this.sectionNumber == 2) {
                        PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).edit().putString("shared_pref_tp_em", split[1]).apply();
                    } else if (PatientListFragment.this.sectionNumber == 4) {
                        PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).edit().putString("shared_pref_tp_doc", split[1]).apply();
                    }
                    // Tab number sent to the server and compared below; "5" and "6" are sections 4
                    // and 5.
                    String valueOf = String.valueOf(PatientListFragment.this.sectionNumber + 1);
                    String startDate;
                    String endDate;
                    String deptCode;
                    String wardCode;
                    if (((MainActivity) PatientListFragment.this.getActivity()).getIdnumber().equals("demo")) {
                        // Demo sections 4 and 5 list demo files instead of filtering rows.
                        if (valueOf.equals("5") || valueOf.equals("6")) {
                            PatientListFragment.this.loadTempFiles();
                            return;
                        }
                        ArrayList arrayList = new ArrayList();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                        String selectedDay = format.format(new Date());
                        if (!PatientListFragment.this.getSelectedDate().equals("")) {
                            selectedDay = PatientListFragment.this.getSelectedDate();
                        }
                        // Demo filtering keeps a row when each text filter is empty, "전체" or
                        // contained in its field (the number in "환자번호", the name in "성명" or else
                        // "환자명"), when its date column equals selectedDay unless the checkbox is
                        // checked, and when DEPT and WARD equal the chosen codes unless those are
                        // empty or "전체". selectedDay is today as yyyy-MM-dd unless a date was
                        // picked.
                        if (PatientListFragment.this.sectionNumber != 3) {
                            for (Object item : PatientListFragment.this.itemList) {
                                Map map = (Map) item;
                                if (!((String) map.get("환자번호")).contains(patNo) && !patNo.equals("") && !patNo.equals("전체")
                                        || (map.containsKey("성명")
                                        ? !((String) map.get("성명")).contains(patName) && !patName.equals("") && !patName.equals("전체")
                                        : !((String) map.get("환자명")).contains(patName) && !patName.equals("") && !patName.equals("전체"))) {
                                    continue;
                                }
                                if (!valueOf.equals("5")) {
                                    if (!PatientListFragment.this.binding.checkbox.isChecked()) {
                                        int listSection = PatientListFragment.this.sectionNumber;
                                        // The date key depends on the section: "진료일" for 0, "입원일"
                                        // for 1 and "수술일자" otherwise, the same keys the demo
                                        // loader rewrites.
                                        if (!((String) map.get(listSection == 0 ? "진료일" : listSection == 1 ? "입원일" : "수술일자")).equals(selectedDay)) {
                                            continue;
                                        }
                                    }
                                    if (!((String) map.get("DEPT")).equals(split[0]) && !split[0].equals("") && !split[0].equals("전체")
                                            || !((String) map.get("WARD")).equals(split[1]) && !split[1].equals("") && !split[1].equals("전체")) {
                                        continue;
                                    }
                                }
                                arrayList.add(item);
                            }
                            PatientListFragment.this.convertToData(arrayList);
                            ((MainActivity) PatientListFragment.this.getActivity()).hideProgress();
                            return;
                        }
                        // Demo section 3 searches the local temp-save folder with every filter
                        // empty, so all unfinished files are listed.
                        patNo = "";
                        patName = "";
                        startDate = "";
                        endDate = "";
                        deptCode = "";
                        wardCode = "";
                    } else {
                        // 선택날짜
                        String selectedDate = PatientListFragment.this.getSelectedDate();
                        // 시작 날짜와 종료 날짜를 저장할 변수 선언
                        startDate = null;
                        endDate = null;

                        // 선택된 날짜가 null이 아니고, " - "를 포함하고 있을 경우에만 split 시도
                        if (selectedDate != null && selectedDate.contains(" - ")) {
                            // A range label such as "yyyy-MM-dd - yyyy-MM-dd" gives both ends; a
                            // single date or an empty string is used for both, so an empty
                            // selection sends two empty dates.
                            String[] dates = selectedDate.split(" - ");

                            // split 결과가 2개일 경우에만 변수에 할당
                            if (dates.length == 2) {
                                startDate = dates[0];
                                endDate = dates[1];
                            }
                        } else {
                            // " - " 구분자가 포함되지 않은 경우 기본값 설정
                            startDate = selectedDate;
                            endDate = selectedDate;
                        }

                        // Every section except 3 queries the server with the tab number, text
                        // filters, date range and codes plus a null last argument, and
                        // DocListCallback takes the reply; section 3 falls through to the local
                        // search with the same values.
                        if (PatientListFragment.this.sectionNumber != 3) {
                            String num = String.valueOf(PatientListFragment.this.sectionNumber + 1);
                            PatientListFragment.this.retrofitService.getData(num, patNo, patName, startDate, endDate, split[0], split[1], null).enqueue(new DocListCallback(PatientListFragment.this));
                            return;
                        }
                        deptCode = split[0];
                        wardCode = split[1];
                    }
                    PatientListFragment.this.searchPatients(patNo, patName, startDate, endDate, deptCode, wardCode);
                }
            }
        });
        // Delete: section 4 asks before deleting the selected document with DeleteDocListener
        // doing the work, section 3 deletes a temp-save file, and other sections ignore the click.
        this.binding.bottomButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientListFragment patientListFragment = PatientListFragment.this;
                int deleteSection = patientListFragment.sectionNumber;
                if (deleteSection != 3) {
                    if (deleteSection == 4) {
                        Data docData = patientListFragment.getSelectedData();
                        if (docData == null) {
                            AlertHelper.showMessage(patientListFragment.getContext(), "삭제할 서식을 선택하세요.");
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(patientListFragment.getContext());
                        builder.setCancelable(false);
                        builder.setTitle("서식 삭제");
                        StringBuilder message = new StringBuilder();
                        message.append((String) docData.getMap().get("환자명"));
                        message.append("님의 ");
                        message.append((String) docData.getMap().get("서식명"));
                        message.append("을 삭제하시겠습니까?");
                        builder.setMessage(message.toString());
                        DeleteDocListener deleteListener = new DeleteDocListener(patientListFragment);
                        builder.setPositiveButton("삭제", deleteListener);
                        DismissClickListener dismissListener = new DismissClickListener(patientListFragment);
                        builder.setNegativeButton("취소", dismissListener);
                        builder.create().show();
                    }
                    return;
                }
                // In section 3 getSelectedData may re-read the file and return a freshly parsed
                // record; its "파일위치" is the file that gets deleted.
                final Data tempData = patientListFragment.getSelectedData();
                if (tempData == null) {
                    AlertHelper.showMessage(PatientListFragment.this.getContext(), "임시저장 정보를 선택하세요. ");
                    return;
                }
                AlertDialog.Builder builder2 = new AlertDialog.Builder(PatientListFragment.this.getContext());
                builder2.setCancelable(false);
                builder2.setTitle("");
                StringBuilder message2 = new StringBuilder();
                message2.append((String) tempData.getMap().get("성명"));
                message2.append(" - 임시저장을 삭제하시겠습니까?");
                builder2.setMessage(message2.toString());
                DialogInterface.OnClickListener deleteTempListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) PatientListFragment.this.getActivity()).showProgress();
                        // The file is removed if present, the selection is cleared, and
                        // searchPatients runs with every filter empty to rebuild the list from the
                        // files that remain.
                        File file = new File(tempData.get("파일위치"));
                        if (file.exists()) {
                            file.delete();
                        }
                        DataTableAdapter tableAdapter = PatientListFragment.this.patientAdapter;
                        tableAdapter.rows.remove(tempData);
                        tableAdapter.selected = null;
                        tableAdapter.notifyDataSetChanged();
                        PatientListFragment.this.searchPatients("", "", "", "", "", "");
                        PatientListFragment.this.binding.recyclerViewTop.setSelected(false);
                        ((MainActivity) PatientListFragment.this.getActivity()).hideProgress();
                        dialog.dismiss();
                    }
                };
                builder2.setPositiveButton("삭제", deleteTempListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) PatientListFragment.this.getActivity()).hideProgress();
                        dialog.dismiss();
                    }
                };
                builder2.setNegativeButton("취소", cancelListener);
                builder2.create().show();
            }
        });
        this.binding.bottomButtonBichg.setOnClickListener(new InsuranceChangeClickListener());
        this.binding.bottomButtonDeptchg.setOnClickListener(new DeptChangeClickListener());
        this.binding.bottomButtonPtadd.setOnClickListener(new PatientAddClickListener(view));
        this.binding.bottomButtonPtedit.setOnClickListener(new PatientEditClickListener(view));
        this.binding.bottomButtonPtremove.setOnClickListener(new PatientRemoveClickListener(view));
        this.binding.textDate.setOnClickListener(new FormActionListener(this, 2));
        // Demo login: sections 0, 1 and 2 load their own demo list file into itemList and re-date
        // it so the default date filter finds rows.
        if (((MainActivity) getActivity()).getIdnumber().equals("demo")) {
            int demoSection = this.sectionNumber;
            if (demoSection != 0 && demoSection != 1 && demoSection != 2) {
                return;
            }
            String demoDataFileName;
            if (demoSection == 0) {
                demoDataFileName = "demo_list_o_init";
            } else if (demoSection == 1) {
                demoDataFileName = "demo_list_i_init";
            } else {
                demoDataFileName = demoSection == 2 ? "demo_list_e_init" : demoSection == 6 ? "demo_list_pt_init" : "demo_list_s_init";
            }
            this.itemList = new DemoData(demoDataFileName).getList("demo");
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            String today = dateFormat.format(date);
            // 86,400,000 ms is 24 hours, so this formats the day before today.
            String yesterday = dateFormat.format(new Date(date.getTime() + -86400000L));
            Iterator<Object> it4 = this.itemList.iterator();
            int rowIndex = 0;
            // the first seven demo rows are dated today, the rest yesterday
            while (it4.hasNext()) {
                // Keys are compared by reference first and then with equals; only the three date
                // keys are rewritten and the other fields keep their demo values.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) it4.next()).entrySet()) {
                    if (entry.getKey() == "수술일자" || ((String) entry.getKey()).equals("수술일자")) {
                        entry.setValue(rowIndex > 6 ? yesterday : today);
                    }
                    if (entry.getKey() == "입원일" || ((String) entry.getKey()).equals("입원일")) {
                        entry.setValue(rowIndex > 6 ? yesterday : today);
                    }
                    if (entry.getKey() == "진료일" || ((String) entry.getKey()).equals("진료일")) {
                        entry.setValue(rowIndex > 6 ? yesterday : today);
                    }
                }
                rowIndex++;
            }
        }
        EditText editText = (EditText) view.findViewById(R.id.editTextName);
        EditText editText2 = (EditText) view.findViewById(R.id.editTextNumber);
        // actionId 6 is EditorInfo.IME_ACTION_DONE; otherwise a key event with keycode 66
        // (KEYCODE_ENTER) and action 0 (ACTION_DOWN) also counts, so both the keyboard Done key
        // and a hardware Enter press run the search. Anything else returns false so default
        // handling proceeds.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != 6 && (event == null || event.getKeyCode() != 66 || event.getAction() != 0)) {
                    return false;
                }
                PatientListFragment.this.binding.buttonSearch.performClick();
                return true;
            }
        };
        this.binding.editTextName.setOnEditorActionListener(editorActionListener);
        this.binding.editTextNumber.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Shows Base64-encoded page images in a dialog, keyed by page number as a string starting at
     * "0". Page 0 is shown first; page is a one-element array so the button listeners can change
     * it, and each call makes a new ImageView and new matrices. The view is fit to its size once
     * laid out.
     */
    public final void showImagePreview(final Map<String, Object> images) {
        final int[] page = {0};
        byte[] bytes = Base64.decode((String) images.get(String.valueOf(page[0])), 0);
        this.imageMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        (this.imageView = new ImageView(getContext())).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        this.imageView.setOnTouchListener(this.imageTouchListener);
        this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
        this.imageView.post(new Runnable() {
            @Override
            public void run() {
                // Once laid out, the page is fit-centred; that scale is the zoom-out limit and the
                // view centre is the point it is restored around.
                PatientListFragment fragment = PatientListFragment.this;
                Drawable drawable = fragment.imageView.getDrawable();
                float viewWidth = fragment.imageView.getWidth();
                float viewHeight = fragment.imageView.getHeight();
                // A 1000x800 view and a 2000x1000 image give s = min(0.5, 0.8) = 0.5, a 1000x500
                // result and a translation of (0, 150) that centres it vertically.
                float s = Math.min(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
                fragment.imageMatrix.setScale(s, s);
                fragment.imageMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * s) / 2.0f, (viewHeight - drawable.getIntrinsicHeight() * s) / 2.0f);
                fragment.imageView.setImageMatrix(fragment.imageMatrix);
                fragment.minScale = s;
                fragment.midPoint = new PointF(viewWidth / 2.0f, viewHeight / 2.0f);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setView(this.imageView);
        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("이전", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("종료", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // page buttons are rebound after show() so the dialog stays open
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next stops at the last key: with three images the pages are 0 to 2, so at page 2
                // the test 3 > 2 returns. The current pan and zoom matrix stays on the ImageView,
                // so the new page is shown with it.
                if (page[0] + 1 > images.size() - 1) {
                    return;
                }
                page[0]++;
                byte[] pageBytes = Base64.decode((String) images.get(String.valueOf(page[0])), 0);
                PatientListFragment.this.imageView.setImageBitmap(BitmapFactory.decodeByteArray(pageBytes, 0, pageBytes.length));
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous stops at page 0.
                if (page[0] - 1 < 0) {
                    return;
                }
                page[0]--;
                byte[] pageBytes = Base64.decode((String) images.get(String.valueOf(page[0])), 0);
                PatientListFragment.this.imageView.setImageBitmap(BitmapFactory.decodeByteArray(pageBytes, 0, pageBytes.length));
            }
        });
    }

    /**
     * Demo temp-file listing: makes demoDir if needed, then turns the first listed file's name
     * into one row keyed by tempFileColumns. An exception shows its message and hides progress; on
     * success convertToData hides it.
     */
    public void loadTempFiles() {
        try {
            ((MainActivity) getActivity()).showProgress();
            ArrayList al = new ArrayList();
            new DocTextParser(3);

            if (!Files.exists(Paths.get(((MainActivity) getActivity()).demoDir))) {
                try {
                    Files.createDirectory(Paths.get(((MainActivity) getActivity()).demoDir));
                } catch (Exception createError) {
                    AlertHelper.showAlert(getContext(), "오류발생", "파일초기화에 실패했습니다.");
                }
            }

            // 첫 번째 파일 가져오기
            File[] files = new File(((MainActivity) getActivity()).demoDir).listFiles();
            int fileCount = 0;

            if (files.length > 0) {
                File firstFile = files[fileCount]; // 첫 번째 파일만 처리
                String fileName = firstFile.getName();
                // Parts 0 to 5 are fixed fields, the form name is the n - 11 parts starting at 6
                // rejoined with "_", and author, date, time and sequence number are parts n - 5 to
                // n - 2, so the last part is unused. A 16-part name gives a form name from parts 6
                // to 10 and the author from part 11; the time has its "-" turned into ":".
                String[] splitFileName = fileName.split("_");

                // 파일 이름을 기반으로 Map에 삽입
                Map<String, String> map = new TreeMap<>();
                map.put("환자번호", splitFileName[0]);
                map.put("환자명", splitFileName[1]);
                map.put("입원/외래", splitFileName[2]);
                map.put("입원/진료일", splitFileName[3]);
                map.put("진료과", splitFileName[4]);
                map.put("병동", splitFileName[5]);
                String formName = "";
                for (int j2 = 0; j2 < splitFileName.length - 11; j2++) {
                    formName = formName + (j2 == 0 ? "" : "_") + splitFileName[j2 + 6];
                }
                map.put("서식명", formName);
                map.put("작성자", splitFileName[splitFileName.length - 5]);
                map.put("작성일시", splitFileName[splitFileName.length - 4] + " " + splitFileName[splitFileName.length - 3].replace("-", ":"));
                map.put("서식지순번", splitFileName[splitFileName.length - 2]);
                al.add(map);
            }

            // 리스트 설정
            ArrayList<Map<String, String>> mapList = new ArrayList<>(al); // List<Map<String,String>> 형태로 변환
            convertToData((List) mapList); // Map 리스트를 전달
            this.patientAdapter.sort("임시저장일시", "asc");
            // The selection is cleared because the rows were replaced.
            this.patientAdapter.selected = null;
        } catch (Exception loadError) {
            AlertHelper.showMessage(getContext(), "오류가 발생하였습니다. - " + loadError.getMessage());
            ((MainActivity) getActivity()).hideProgress();
        }
    }

    /**
     * Returns the adapter's selected row, or null without an adapter or selection. In section 3 a
     * row whose map has exactly 11 entries is replaced by a record freshly parsed from its "파일위치"
     * file, with progress shown during the read; a read or parse failure shows the error and
     * returns null. With nothing selected in section 3 it also raises its own alert.
     */
    public Data getSelectedData() {
        Data selectedData;
        DataTableAdapter adapter = this.patientAdapter;
        if (adapter != null) {
            selectedData = adapter.selected;
        } else {
            selectedData = null;
        }
        Data selectedData2 = null;
        if (this.sectionNumber != 3 || selectedData == null || selectedData.getMap().size() != 11) {
            if (this.sectionNumber == 3 && selectedData == null) {
                AlertHelper.showAlert(getContext(), "오류발생", "임시데이터가 선택되지 않았습니다.");
            }
            return selectedData;
        }
        String path = (String) selectedData.getMap().get("파일위치");
        try {
            ((MainActivity) getActivity()).showProgress();
            DocTextParser docTextParser = new DocTextParser(3);
            File file = new File(path);
            Map fileMap = new TreeMap();
            int i = 1;
            // The decrypted text up to the first "/rowdata marker is split on "," into fields and
            // each field on :" into key and value, so A:"x",B:"y gives (A, x) and (B, y). A
            // JUMIN_NO entry is stored as the field's 1-based position instead of its text.
            for (String field : docTextParser.decrypt(new String(Files.readAllBytes(Paths.get(file.getPath())))).split("\"/rowdata")[0].split("\",", -1)) {
                String[] split = field.split(":\"", -1);
                if (split[0].equals("JUMIN_NO")) {
                    fileMap.put(split[0], String.valueOf(i));
                } else {
                    fileMap.put(split[0], split[1]);
                }
                i++;
                // Parsing stops right after a "저장여부" field whose value is "완료", so later fields
                // are not read.
                if (!split[0].equals("최종저장일시") && split[0].equals("저장여부") && split[1].equals("완료")) {
                    break;
                }
            }
            // The path is added after parsing, so a "파일위치" key from the file is replaced; Gson
            // with serializeNulls keeps null values as JSON nulls when the map becomes a Data.
            fileMap.put("파일위치", file.getPath());
            GsonBuilder jsonBuilder = new GsonBuilder();
            jsonBuilder.serializeNulls();
            Gson json = jsonBuilder.create();

            Data data2 = new Data(json.toJson(fileMap));
            ((MainActivity) getActivity()).hideProgress();
            return data2;
        } catch (Exception e) {
            ((MainActivity) getActivity()).hideProgress();
            AlertHelper.showMessage(getContext(), "오류가 발생하였습니다. - " + e.getMessage());
            return selectedData2;
        }
    }

    /**
     * Turns each item, usually a map, into JSON with Gson and wraps it in a Data, then replaces
     * the adapter rows and toggles the no-result text. A null list clears the rows and shows a
     * generic error. Either way it ends the search state: button enabled, list visible, progress
     * hidden.
     */
    public final void convertToData(List<Object> querys) {
        if (querys != null) {
            ArrayList arrayList = new ArrayList();
            GsonBuilder jsonBuilder = new GsonBuilder();
            jsonBuilder.serializeNulls();
            Gson json = jsonBuilder.create();
            Iterator<Object> it = querys.iterator();
            while (it.hasNext()) {
                arrayList.add(new Data(json.toJson(it.next())));
            }
            DataTableAdapter dataTableAdapter = this.patientAdapter;
            if (dataTableAdapter != null) {
                dataTableAdapter.rows.clear();
                dataTableAdapter.rows.addAll(arrayList);
                dataTableAdapter.notifyDataSetChanged();
            }
            if (arrayList.size() == 0) {
                this.binding.txtNoResult.setVisibility(View.VISIBLE);
            } else {
                this.binding.txtNoResult.setVisibility(View.GONE);
            }
        } else {
            DataTableAdapter dataTableAdapter2 = this.patientAdapter;
            if (dataTableAdapter2 != null) {
                List<Data> arrayList2 = new ArrayList();
                dataTableAdapter2.rows.clear();
                dataTableAdapter2.rows.addAll(arrayList2);
                dataTableAdapter2.notifyDataSetChanged();
            }
            AlertHelper.showMessage(getContext(), "오류가 발생하였습니다.");
        }
        this.binding.buttonSearch.setEnabled(true);
        this.binding.recyclerViewTop.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).hideProgress();
    }

    /**
     * Repeats the search with the current inputs by clicking the search button, as after
     * PTActivity returns.
     */
    public void triggerSearch() {
        this.binding.buttonSearch.performClick();
    }

    /**
     * Returns an empty string when the view is gone, the label still reads "날짜 선택", or
     * allDatesChecked is true; otherwise the label text, which may be one date or a "start - end"
     * range.
     */
    public String getSelectedDate() {
        FormBinding formBinding = this.binding;
        if (formBinding == null) {
            return "";
        }
        String dateText = formBinding.textDate.getText().toString();
        return ("날짜 선택".equals(dateText) || this.allDatesChecked) ? "" : dateText;
    }

    /**
     * Distance between pointers 0 and 1, so the event must hold at least two pointers; points (0,
     * 0) and (30, 40) give 50.
     */
    public final float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    /**
     * Builds the temp-save list from docTempSaveDir, creating the folder if needed and skipping
     * names ending in "_완료". For the "cst74" code, names with more than six "_" parts are read
     * from the name alone; other files are decrypted and parsed. Rows are then filtered, or all
     * kept when every filter is empty, handed to convertToData, sorted by "임시저장일시" ascending and
     * scrolled to the top.
     */
    public void searchPatients(String patNo, String patName, String dateRange1, String dateRange2, String dept, String ward) {

        try {
            ((MainActivity) getActivity()).showProgress();
            List list = new ArrayList();
            DocTextParser docTextParser = new DocTextParser(3);

            if (!Files.exists(Paths.get(((MainActivity) getActivity()).docTempSaveDir))) {
                try {
                    Files.createDirectory(Paths.get(((MainActivity) getActivity()).docTempSaveDir));
                } catch (Exception createError) {
                    try {
                        AlertHelper.showAlert(getContext(), "오류발생", "파일초기화에 실패했습니다.");
                    } catch (Exception alertError) {
                        AlertHelper.showMessage(getContext(), "오류가 발생하였습니다. - " + alertError.getMessage());
                        return;
                    }
                }
            }

            File[] files = new File(((MainActivity) getActivity()).docTempSaveDir).listFiles();
            for (File file : files) {
                String[] parts = file.getName().split("_", -1);
                if (file.getName().endsWith("_완료")) {
                    continue;
                }
                if (parts.length > 6 && ((MainActivity) getActivity()).getCst().equals("cst74")) {
                    // the temp save details are encoded in the file name
                    Map map = new TreeMap();
                    // parts[0] holds the save time, date in characters 0 to 9 and time in 11 to 18
                    // with "-" between fields, so "yyyy-MM-ddXhh-mm-ss" becomes "yyyy-MM-dd
                    // hh:mm:ss".
                    map.put("임시저장일시", parts[0].substring(0, 10) + " " + parts[0].substring(11, 19).replace('-', ':'));
                    map.put("환자번호", parts[1]);
                    map.put("성명", parts[2]);
                    map.put("생년월일", parts[3]);
                    map.put("성별", parts[4]);
                    map.put("나이", parts[5]);
                    // Parts 1 to 5 are patient number, name, birth date, sex and age. typeIndex
                    // starts at 6 when part 6 is already a write type ("입원", "외래" or "수술") or the
                    // name has more than 16 parts, otherwise at 7.
                    boolean isInpatient = parts[6].equals("입원");
                    int nameStart = 7;
                    int typeIndex;
                    if (!isInpatient && !parts[6].equals("외래") && !parts[6].equals("수술")) {
                        typeIndex = 7;
                    } else {
                        typeIndex = 6;
                    }
                    if (parts.length > 16) {
                        typeIndex = 6;
                    }
                    // move forward to the write type token, at most 13 steps
                    for (int step = 0; step < 13; step++) {
                        if (!parts[typeIndex].equals("입원") && !parts[typeIndex].equals("외래")
                                && !parts[typeIndex].equals("수술")) {
                            typeIndex++;
                        }
                    }
                    int writeTypeIndex = typeIndex;
                    // writeTypeIndex becomes the last write-type token from typeIndex on, so a
                    // form name that itself contains such a token still ends at the final one.
                    for (; typeIndex < parts.length; typeIndex++) {
                        if (parts[typeIndex].equals("외래") || parts[typeIndex].equals("입원") || parts[typeIndex].equals("수술")) {
                            writeTypeIndex = typeIndex;
                        }
                    }
                    int formStart;
                    // A numeric part 6 is the insurance code and the form name starts at 7; an
                    // empty part 6 becomes "99" and also starts at 7; any other part 6 starts the
                    // form name with an empty insurance code. Parts ..., "12", "X", "Y", "입원",
                    // last give 보험구분 "12", form name "X_Y" and 작성타입 "입원".
                    if (parts[6].matches("[0-9]+")) {
                        map.put("보험구분", parts[6]);
                        formStart = 7;
                    } else {
                        formStart = 6;
                        if (!parts[6].equals("")) {
                            map.put("보험구분", "");
                        } else {
                            map.put("보험구분", "99");
                            formStart = 7;
                        }
                    }
                    String formName = "";
                    int formLength = writeTypeIndex - formStart;
                    for (int n = 0; n < formLength; n++) {
                        formName = formName + (n == 0 ? "" : "_") + parts[n + formStart];
                    }
                    if (formName.startsWith("_")) {
                        formName = formName.substring(1);
                    }
                    // When no form name was found between those bounds, it is rebuilt from
                    // nameStart (7, or 6 with an empty insurance code) up to the last write-type
                    // token found within a few parts after nameStart + 1.
                    if (formLength == 0 || formName.equals("")) {
                        if (((String) map.get("보험구분")).equals("")) {
                            nameStart = 6;
                        }
                        int typeEnd = nameStart + 1;
                        if (!parts[typeEnd].equals("입원") && !parts[typeEnd].equals("외래")) {
                            parts[typeEnd].equals("수술");
                        }
                        int probe = typeEnd + 1;
                        for (int step = 0; step < 4; step++) {
                            if (!parts[probe].equals("입원") && !parts[probe].equals("외래")
                                    && !parts[probe].equals("수술")) {
                                probe++;
                            } else {
                                typeEnd = probe++;
                            }
                        }
                        if (parts[probe].equals("입원") || parts[probe].equals("외래") || parts[probe].equals("수술")) {
                            typeEnd = probe;
                        }
                        for (int n = 0; n + nameStart < typeEnd; n++) {
                            formName = formName + (n == 0 ? "" : "_") + parts[n + nameStart];
                        }
                    }
                    map.put("서식명", formName);
                    map.put("작성타입", parts[writeTypeIndex]);
                    // The last name part is stored as the save state; names ending in "_완료" were
                    // skipped before this point.
                    map.put("저장여부", parts[parts.length - 1]);
                    map.put("파일위치", file.getPath());
                    map.put("최초임시저장", "");
                    list.add(map);
                    continue;
                }
                Map map = new TreeMap();
                // Other files are decrypted with DocTextParser and parsed the same way as in
                // getSelectedData; a record whose "저장여부" is "완료" is dropped.
                String content = docTextParser.decrypt(new String(Files.readAllBytes(Paths.get(file.getPath())))).split("\"/rowdata")[0];
                Boolean completed = Boolean.FALSE;
                String[] fields = content.split("\",", -1);
                int index = 1;
                for (String field : fields) {
                    String[] pair = field.split(":\"", -1);
                    if (pair[0].equals("JUMIN_NO")) {
                        map.put(pair[0], String.valueOf(index));
                    } else {
                        map.put(pair[0], pair[1]);
                    }
                    index++;
                    if (!pair[0].equals("최종저장일시") && pair[0].equals("저장여부") && pair[1].equals("완료")) {
                        completed = Boolean.TRUE;
                        break;
                    }
                }
                if (!completed) {
                    // Records missing display keys get them from raw fields: the three department
                    // columns from DEPT, and patient number, sex, age, form name and save time
                    // from ptno, sex, age, doc_name and save_date. The write type maps "tp_out" to
                    // "외래", "tp_in" to "입원" and anything else to "수술".
                    if (!map.containsKey("재원과")) {
                        map.put("재원과", (String) map.get("DEPT"));
                    }
                    if (!map.containsKey("진료과")) {
                        map.put("진료과", (String) map.get("DEPT"));
                    }
                    if (!map.containsKey("수술과")) {
                        map.put("수술과", (String) map.get("DEPT"));
                    }
                    if (!map.containsKey("환자번호")) {
                        map.put("환자번호", (String) map.get("ptno"));
                    }
                    if (!map.containsKey("성별")) {
                        map.put("성별", (String) map.get("sex"));
                    }
                    if (!map.containsKey("나이")) {
                        map.put("나이", (String) map.get("age"));
                    }
                    if (!map.containsKey("서식명")) {
                        map.put("서식명", (String) map.get("doc_name"));
                    }
                    if (!map.containsKey("작성타입")) {
                        map.put("작성타입", ((String) map.get("tab")).equals("tp_out") ? "외래"
                                : ((String) map.get("tab")).equals("tp_in") ? "입원" : "수술");
                    }
                    if (!map.containsKey("저장일시")) {
                        map.put("저장일시", (String) map.get("save_date"));
                    }
                    map.put("파일위치", file.getPath());
                    list.add(map);
                }
            }

            // A row is kept when any one filter hits: ptno, ptname, dept or ward containing its
            // non-empty filter value, or both dates given and the "임시저장일시" date inside them
            // inclusively. Dates compare as yyyyMMdd integers after removing "-", so numeric order
            // equals calendar order. Only rows that carry the lowercase keys can match the text
            // filters.
            List arrayList2 = new ArrayList();
            for (int j = 0; j < list.size(); j++) {
                if ((((Map) list.get(j)).containsKey("ptno") && ((String) ((Map) list.get(j)).get("ptno")).contains(patNo) && !patNo.equals("")) || ((((Map) list.get(j)).containsKey("ptname") && ((String) ((Map) list.get(j)).get("ptname")).contains(patName) && !patName.equals("")) || ((((Map) list.get(j)).containsKey("dept") && ((String) ((Map) list.get(j)).get("dept")).contains(dept) && !dept.equals("")) || ((((Map) list.get(j)).containsKey("ward") && ((String) ((Map) list.get(j)).get("ward")).contains(ward) && !ward.equals("")) || ((!dateRange1.equals("") && Integer.parseInt(((String) ((Map) list.get(j)).get("임시저장일시")).substring(0, 10).replace("-", "")) >= Integer.parseInt(dateRange1.replace("-", ""))) && (!dateRange2.equals("") && Integer.parseInt(((String) ((Map) list.get(j)).get("임시저장일시")).substring(0, 10).replace("-", "")) <= Integer.parseInt(dateRange2.replace("-", "")))))))) {
                    arrayList2.add((Map) list.get(j));
                }
            }

            // With every filter empty nothing matches above, so the full list is used instead.
            if (patNo.equals("") && patName.equals("") && dept.equals("") && ward.equals("") && dateRange1.equals("") && dateRange2.equals("")) {
                arrayList2 = list;
            }

            convertToData(new ArrayList<>(arrayList2));
            // Sorting runs after convertToData has filled the adapter, so it reorders the rows on
            // screen.
            this.patientAdapter.sort("임시저장일시", "asc");
            this.binding.recyclerViewTop.scrollToPosition(0);
            return;
        } catch (Exception searchError) {
            AlertHelper.showMessage(getContext(), "오류가 발생하였습니다. - " + searchError.getMessage());
            this.binding.buttonSearch.setEnabled(true);
            ((MainActivity) getActivity()).hideProgress();
            return;
        }
    }

    /**
     * Fills a spinner with the given names and the shared listener; only spinner1 and spinner2
     * update deptIndex and wardIndex, which the search handler uses to index deptNames and
     * wardNames.
     */
    public final void setupSpinner(AppCompatSpinner spinner, String[] items) {
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this.itemSelectedListener);
    }
}
