/*
 * Shows a form for one record and, on OK, sends it to a server as an add, edit or remove request,
 * chosen by the intent's "type" extra. onCreate binds the layout and reads the "type", "tab" and
 * "data" extras. For edit or remove it fills the fields from that Data, and edit also snapshots
 * the filled fields into oldPtData. Click_btnok copies every field into ptData, validates the
 * values for add and edit, wraps them as nested JSON strings and queues the matching Retrofit call
 * with a callback built from presenter. Both buttons finish the activity at once with "type" in
 * the result, without waiting for the server's reply.
 */
package com.example.jaitsign.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.Data;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import databinding.PtLayoutBinding;

import app.ui.handlers.FormFields;

import app.net.AddPtCallback;
import app.net.EditPtCallback;
import app.net.RemovePtCallback;
import app.net.CodeListAdapter;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Back is swallowed and touches inside the window are consumed, so the user leaves only through
 * the OK or cancel button, and each of those sets a result before finishing.
 */
public class PTActivity extends Activity implements DialogInterface.OnDismissListener  {

    /**
     * Value of the "type" extra, compared with "add", "edit" and "remove". equals is called on it
     * directly, so onCreate and Click_btnok need it to be non-null.
     */
    public String actionType;
    /**
     * Record from the "data" extra. Edit and remove read its keys without a null check, so those
     * modes need it present, while add can run without it.
     */
    public Data data = null;
    /**
     * Map serialized as "pt". onCreate seeds it with "tab" and, when the record has it, "경로".
     * Click_btnok then writes every field key from the current field text.
     */
    public Map<String, String> ptData;
    /**
     * Built only in edit mode. It holds the field values right after they are bound from data and
     * is sent as "ex_pt" next to the new values.
     */
    public Map<String, String> oldPtData;
    /**
     * Bound to R.id.txt_pt_title and sent as "ptno". It is disabled in edit and remove. When it is
     * empty in add mode, Click_btnok generates a number instead.
     */
    public EditText ptNoField;
    public EditText ptNameField;
    /**
     * Bound from "생년월일" with its dashes removed. Add and edit require at least 8 characters here.
     */
    public EditText jumin1Field;
    /**
     * Bound from "JUMIN_NO" minus its first seven characters. Add and edit require at least one
     * character.
     */
    public EditText jumin2Field;
    public EditText deptField;
    public EditText dateField;
    /**
     * Bound from the first present of three date keys. Add and edit require at least 8 characters.
     */
    public EditText doctorField;
    public EditText diagnosisField;
    public EditText operationField;
    public EditText wardField;
    public EditText roomField;
    public EditText phoneField;
    public EditText addressField;
    /**
     * Built from actionType and handed to whichever network callback Click_btnok creates.
     */
    public CodeListAdapter presenter;
    /**
     * Typed holder for the inflated root. Only btnOk is used through it; the other views are
     * looked up with findViewById once root is the content view.
     */
    public PtLayoutBinding binding;
    /**
     * From the "tab" extra. It is copied under "tab" into both ptData and oldPtData and never
     * overwritten.
     */
    public String tabName;


    /**
     * Requires the "type" extra. The "data" extra is also required for edit and remove, because
     * the fields are filled from its keys.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view set here is replaced by root below, so every later findViewById resolves inside
        // root.
        setContentView(R.layout.activity_pt);
        // Inflates a separate copy with no parent. Both the binding and the final content view use
        // this root.
        View root = getLayoutInflater().inflate(R.layout.activity_pt, null, false);

        // Look up every view of the layout; a missing one fails with its resource name
        int missingId = 0;
        // A labeled block lets each failed lookup record its ID and jump past the binding
        // constructor. As a result, binding is assigned exactly when missingId stays zero.
        findViews: {
            LinearLayout bottomLayout = ViewBindings.findChildViewById(root, R.id.bottom_layout);
            if (bottomLayout == null) { missingId = R.id.bottom_layout; break findViews; }
            AppCompatButton btnCancel = ViewBindings.findChildViewById(root, R.id.btn_cancel);
            if (btnCancel == null) { missingId = R.id.btn_cancel; break findViews; }
            AppCompatButton btnOk = ViewBindings.findChildViewById(root, R.id.btn_ok);
            if (btnOk == null) { missingId = R.id.btn_ok; break findViews; }
            LinearLayout headerLayout = ViewBindings.findChildViewById(root, R.id.header_layout);
            if (headerLayout == null) { missingId = R.id.header_layout; break findViews; }
            LinearLayout signForm = ViewBindings.findChildViewById(root, R.id.signForm);
            if (signForm == null) { missingId = R.id.signForm; break findViews; }
            EditText signName = ViewBindings.findChildViewById(root, R.id.signName);
            if (signName == null) { missingId = R.id.signName; break findViews; }
            TextView signNametext = ViewBindings.findChildViewById(root, R.id.signNametext);
            if (signNametext == null) { missingId = R.id.signNametext; break findViews; }
            TextView signPW2text = ViewBindings.findChildViewById(root, R.id.signPW2text);
            if (signPW2text == null) { missingId = R.id.signPW2text; break findViews; }
            TextView signRemoveMsg = ViewBindings.findChildViewById(root, R.id.signRemoveMsg);
            if (signRemoveMsg == null) { missingId = R.id.signRemoveMsg; break findViews; }
            EditText signaddress = ViewBindings.findChildViewById(root, R.id.signaddress);
            if (signaddress == null) { missingId = R.id.signaddress; break findViews; }
            EditText signdate = ViewBindings.findChildViewById(root, R.id.signdate);
            if (signdate == null) { missingId = R.id.signdate; break findViews; }
            EditText signdept = ViewBindings.findChildViewById(root, R.id.signdept);
            if (signdept == null) { missingId = R.id.signdept; break findViews; }
            EditText signdiagnosis = ViewBindings.findChildViewById(root, R.id.signdiagnosis);
            if (signdiagnosis == null) { missingId = R.id.signdiagnosis; break findViews; }
            EditText signdoctor = ViewBindings.findChildViewById(root, R.id.signdoctor);
            if (signdoctor == null) { missingId = R.id.signdoctor; break findViews; }
            EditText signjumin1 = ViewBindings.findChildViewById(root, R.id.signjumin1);
            if (signjumin1 == null) { missingId = R.id.signjumin1; break findViews; }
            EditText signjumin2 = ViewBindings.findChildViewById(root, R.id.signjumin2);
            if (signjumin2 == null) { missingId = R.id.signjumin2; break findViews; }
            EditText signoperation = ViewBindings.findChildViewById(root, R.id.signoperation);
            if (signoperation == null) { missingId = R.id.signoperation; break findViews; }
            EditText signphone = ViewBindings.findChildViewById(root, R.id.signphone);
            if (signphone == null) { missingId = R.id.signphone; break findViews; }
            EditText signroom = ViewBindings.findChildViewById(root, R.id.signroom);
            if (signroom == null) { missingId = R.id.signroom; break findViews; }
            TextView signtext2 = ViewBindings.findChildViewById(root, R.id.signtext2);
            if (signtext2 == null) { missingId = R.id.signtext2; break findViews; }
            TextView signtext5 = ViewBindings.findChildViewById(root, R.id.signtext5);
            if (signtext5 == null) { missingId = R.id.signtext5; break findViews; }
            EditText signward = ViewBindings.findChildViewById(root, R.id.signward);
            if (signward == null) { missingId = R.id.signward; break findViews; }
            EditText txtPtTitle = ViewBindings.findChildViewById(root, R.id.txt_pt_title);
            if (txtPtTitle == null) { missingId = R.id.txt_pt_title; break findViews; }

            // Reached only when all 23 lookups succeed. The root is cast to RelativeLayout, so a
            // layout with another root type throws ClassCastException.
            binding = new PtLayoutBinding((RelativeLayout) root, bottomLayout, btnCancel, btnOk,
                    headerLayout, signForm, signName, signNametext, signPW2text,
                    signRemoveMsg, signaddress, signdate, signdept, signdiagnosis,
                    signdoctor, signjumin1, signjumin2, signoperation, signphone,
                    signroom, signtext2, signtext5, signward, txtPtTitle);
        }
        // Zero means every lookup succeeded, because generated resource IDs are nonzero.
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }

        // From here on root is the visible hierarchy, so findViewById returns the same view
        // objects that binding holds.
        setContentView(root);
        // The removal message starts hidden and is shown only in remove mode.
        findViewById(R.id.signRemoveMsg).setVisibility(View.GONE);

        Intent intent = getIntent();
        actionType = intent.getStringExtra("type");
        tabName = intent.getStringExtra("tab");
        // Cast from a Serializable extra. It is null when the caller passes none.
        data = (Data)intent.getSerializableExtra("data");
        presenter = new CodeListAdapter(actionType);

        ptData = new HashMap<>();
        ptData.put("tab",tabName);

        // "경로" is carried over only when the record has it. Click_btnok later refuses to send when
        // that value is an empty string.
        if(data != null && data.getMap().containsKey("경로")){
            ptData.put("경로", data.get("경로"));
        }


        ptNoField = (EditText) findViewById(R.id.txt_pt_title);
        // These puts run before any text is bound, so they store whatever the layout starts with.
        // Click_btnok overwrites every one of these keys before anything is sent.
        ptData.put("ptno", ptNoField.getText().toString());
        ptNameField = (EditText) findViewById(R.id.signName);
        ptData.put("ptname", ptNameField.getText().toString());
        jumin1Field = (EditText) findViewById(R.id.signjumin1);
        jumin2Field = (EditText) findViewById(R.id.signjumin2);

        FormFields.putFieldText(jumin1Field, ptData, "jumin1");
        ptData.put("jumin2", jumin2Field.getText().toString());
        deptField = (EditText) findViewById(R.id.signdept);
        ptData.put("dept", deptField.getText().toString());
        dateField = (EditText) findViewById(R.id.signdate);
        ptData.put("date", dateField.getText().toString());
        doctorField = (EditText) findViewById(R.id.signdoctor);
        ptData.put("doctor", doctorField.getText().toString());
        diagnosisField = (EditText) findViewById(R.id.signdiagnosis);
        ptData.put("diagnosis", diagnosisField.getText().toString());
        operationField = (EditText) findViewById(R.id.signoperation);
        ptData.put("operation", operationField.getText().toString());
        wardField = (EditText) findViewById(R.id.signward);
        ptData.put("ward", wardField.getText().toString());
        roomField = (EditText) findViewById(R.id.signroom);
        ptData.put("room", roomField.getText().toString());
        phoneField = (EditText) findViewById(R.id.signphone);
        ptData.put("phone", phoneField.getText().toString());
        addressField = (EditText) findViewById(R.id.signaddress);
        FormFields.putFieldText(addressField, ptData, "address");

        binding.btnOk.setEnabled(false);

        // Remove mode shows the message, disables the form and every field, then fills the fields
        // from data so the user sees the record. Click_btnok sends the fields' text, not data
        // itself.
        if (actionType.equals("remove"))    {
            findViewById(R.id.signRemoveMsg).setVisibility(View.VISIBLE);

            findViewById(R.id.signForm).setEnabled(false);
            ptNoField.setEnabled(false);
            ptNameField.setEnabled(false);
            jumin1Field.setEnabled(false);
            jumin2Field.setEnabled(false);
            deptField.setEnabled(false);
            dateField.setEnabled(false);
            doctorField.setEnabled(false);
            diagnosisField.setEnabled(false);
            operationField.setEnabled(false);
            wardField.setEnabled(false);
            roomField.setEnabled(false);
            phoneField.setEnabled(false);
            addressField.setEnabled(false);

            ptNoField.setText(data.get("환자번호"));
            ptNameField.setText(data.get("성명"));
            // Dashes are stripped, so "1990-01-02" becomes "19900102", the 8-character form that
            // the add and edit checks accept.
            jumin1Field.setText(data.get("생년월일").replace("-", ""));
            // substring(7) keeps everything after the first seven characters: for "900102-1234567"
            // it yields "1234567". A value shorter than seven characters throws
            // StringIndexOutOfBoundsException.
            jumin2Field.setText(data.get("JUMIN_NO").substring(7));
            deptField.setText(data.get("DEPT"));
            // Uses the first present key among "진료일", "입원일" and "예약일자". If none is present, the
            // date field keeps its layout text.
            if(data.getMap().containsKey("진료일")){
                dateField.setText(data.get("진료일").replace("-", ""));
            } else if(data.getMap().containsKey("입원일")){
                dateField.setText(data.get("입원일").replace("-", ""));
            } else if(data.getMap().containsKey("예약일자")){
                dateField.setText(data.get("예약일자").replace("-", ""));
            }
            doctorField.setText(data.get("의사"));
            diagnosisField.setText(data.get("진단명"));
            operationField.setText(data.get("수술명"));
            // WARD and ROOM are optional: a missing key leaves the field unchanged. The other
            // fields are set without a key check.
            if(data.getMap().containsKey("WARD")){
                wardField.setText(data.get("WARD"));
            }
            if(data.getMap().containsKey("ROOM")){
                roomField.setText(data.get("ROOM"));
            }
            phoneField.setText(data.get("PT_PHONE"));
            addressField.setText(data.get("PT_ADDRESS"));

        }

        // Edit mode fills the same fields but disables only the number field, so the user can
        // change the rest. It then snapshots the bound text into oldPtData.
        if (actionType.equals("edit"))  {
            ptNoField.setEnabled(false);
            //수정 시 수정 없는 환자정보는 바인딩했던 값 그대로 map에 저장

            ptNoField.setText(data.get("환자번호"));
            ptNameField.setText(data.get("성명"));
            // Same dash stripping and seven-character cut as in remove mode, with the same failure
            // on a short "JUMIN_NO".
            jumin1Field.setText(data.get("생년월일").replace("-", ""));
            jumin2Field.setText(data.get("JUMIN_NO").substring(7));
            deptField.setText(data.get("DEPT"));
            if(data.getMap().containsKey("진료일")){
                dateField.setText(data.get("진료일").replace("-", ""));
            } else if(data.getMap().containsKey("입원일")){
                dateField.setText(data.get("입원일").replace("-", ""));
            } else if(data.getMap().containsKey("예약일자")){
                dateField.setText(data.get("예약일자").replace("-", ""));
            }
            doctorField.setText(data.get("의사"));
            diagnosisField.setText(data.get("진단명"));
            operationField.setText(data.get("수술명"));
            if(data.getMap().containsKey("WARD")){
                wardField.setText(data.get("WARD"));
            }
            if(data.getMap().containsKey("ROOM")){
                roomField.setText(data.get("ROOM"));
            }
            phoneField.setText(data.get("PT_PHONE"));
            addressField.setText(data.get("PT_ADDRESS"));

            // Built after the fields are filled and before the user can type, so it holds exactly
            // the values bound from data.
            oldPtData = new HashMap<>();
            oldPtData.put("tab",tabName);

            // Copies "tab" and "경로" the same way ptData was seeded, so both maps start with the
            // same extra keys.
            if(data != null && data.getMap().containsKey("경로")){
                oldPtData.put("경로", data.get("경로"));
            }
            // Each field goes under the same key that Click_btnok uses for ptData, so ex_pt and pt
            // carry matching keys.
            FormFields.putFieldText(ptNoField, oldPtData, "ptno");
            FormFields.putFieldText(ptNameField, oldPtData, "ptname");
            FormFields.putFieldText(jumin1Field, oldPtData, "jumin1");
            FormFields.putFieldText(jumin2Field, oldPtData, "jumin2");
            FormFields.putFieldText(deptField, oldPtData, "dept");
            FormFields.putFieldText(dateField, oldPtData, "date");
            FormFields.putFieldText(doctorField, oldPtData, "doctor");
            FormFields.putFieldText(diagnosisField, oldPtData, "diagnosis");
            FormFields.putFieldText(operationField, oldPtData, "operation");
            FormFields.putFieldText(wardField, oldPtData, "ward");
            FormFields.putFieldText(roomField, oldPtData, "room");
            FormFields.putFieldText(phoneField, oldPtData, "phone");
            FormFields.putFieldText(addressField, oldPtData, "address");
        }
        // OK stays disabled only while the record is bound into the fields.
        binding.btnOk.setEnabled(true);
    }

    /**
     * Returns false only for ACTION_OUTSIDE, leaving touches outside the window unhandled. Every
     * other touch is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        return true;
    }

    /**
     * Does not call super, so the back key neither finishes the activity nor sets a result.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Required by DialogInterface.OnDismissListener and does nothing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Copies the fields, applies the "경로" rule and the per-mode checks, queues one request, then
     * finishes with RESULT_OK. A failed check shows a toast and returns with the activity still
     * open and nothing sent.
     */
    public void Click_btnok(View v)  {
        // Runs before any mode check, so remove also sends the current field text, which is the
        // text bound from data because those fields are disabled.
        FormFields.putFieldText(ptNoField, ptData, "ptno");
        FormFields.putFieldText(ptNameField, ptData, "ptname");
        FormFields.putFieldText(jumin1Field, ptData, "jumin1");
        FormFields.putFieldText(jumin2Field, ptData, "jumin2");
        FormFields.putFieldText(deptField, ptData, "dept");
        FormFields.putFieldText(dateField, ptData, "date");
        FormFields.putFieldText(doctorField, ptData, "doctor");
        FormFields.putFieldText(diagnosisField, ptData, "diagnosis");
        FormFields.putFieldText(operationField, ptData, "operation");
        FormFields.putFieldText(wardField, ptData, "ward");
        FormFields.putFieldText(roomField, ptData, "room");
        FormFields.putFieldText(phoneField, ptData, "phone");
        FormFields.putFieldText(addressField, ptData, "address");

        // A "경로" key with an empty value blocks all three modes. A record without the key, or with
        // a non-empty value, passes.
        if(data != null && data.getMap().containsKey("경로")){
            if(data.getMap().get("경로").equals("")){
                Toast.makeText(PTActivity.this,"동의서추가환자가 아닙니다",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Add is the only mode that can invent a number; edit and remove send the bound one.
        if (actionType.equals("add"))    {

            //add는 생성하는 환자번호 이용
            if (ptNoField.getText().toString().equals("")) {
                // The number is the date as yyyyMMdd followed by the time as HHmmssSSS, giving 8 +
                // 9 = 17 digits. Only ptData gets it; the number field stays empty on screen.
                ptData.put("ptno", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmssSSS")));
            }

            // Checks run in a fixed order and stop at the first failure, so each tap shows at most
            // one toast.
            if (ptNameField.getText().toString().equals(""))    {
                Toast.makeText(PTActivity.this,"환자명 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            // 신규 환자 추가 시 입력값 제한
            if (ptNameField.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"환자명 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (jumin1Field.getText().toString().equals(""))    {
                Toast.makeText(PTActivity.this,"앞주민번호 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }

            if (jumin1Field.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"앞주민번호 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }

            // Requires at least 8 characters, such as "19900102". Only a lower bound is checked,
            // so longer text also passes.
            if (jumin1Field.getText().toString().equals("") || jumin1Field.getText().length() < 8) {
                Toast.makeText(PTActivity.this,"생년월일8자리 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }

            // A single character is enough here.
            if (jumin2Field.getText().toString().equals("") || jumin2Field.getText().length() < 1) {
                Toast.makeText(PTActivity.this,"주민번호 뒷자리 적어도 1개 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (deptField.getText().toString().equals(""))    {
                Toast.makeText(PTActivity.this,"과를 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (deptField.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"과를 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            // At least 8 characters, matching the dash-stripped date that edit and remove bind.
            if (dateField.getText().toString().equals("") || dateField.getText().length() < 8) {
                Toast.makeText(PTActivity.this,"8자리 진료/입원일 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (doctorField.getText().toString().equals("")) {
                Toast.makeText(PTActivity.this,"의사명 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (doctorField.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"의사명 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (dateField.getText().toString().equals("")) {
                Toast.makeText(PTActivity.this,"진료/입원일 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (dateField.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"진료/입원일 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            // ptData becomes a JSON string stored as "pt", and params is then stringified again as
            // "contents". The body therefore nests JSON inside escaped strings, like
            // {"contents":"{\"pt\":\"{...}\"}"}. serializeNulls keeps null map values as explicit
            // nulls instead of dropping them.
            JsonObject params = new JsonObject();
            JsonObject contents = new JsonObject();
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            params.addProperty("pt", String.valueOf(builder.create().toJson(ptData)));
            contents.addProperty("contents", String.valueOf(params));
            // enqueue returns at once. AddPtCallback handles the response with presenter while
            // this method goes on to finish the activity.
            MainActivity.retrofitService.SAPtAdd(contents).enqueue(new AddPtCallback(presenter));

        } else if (actionType.equals("edit"))    {
            // Same checks in the same order as add, but no number is generated, because the number
            // field is bound from data and disabled.
            if (ptNameField.getText().toString().equals("")) {
                Toast.makeText(PTActivity.this,"환자명 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (ptNameField.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"환자명 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (jumin1Field.getText().toString().equals(""))    {
                Toast.makeText(PTActivity.this,"앞주민번호 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (jumin1Field.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"앞주민번호 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (jumin1Field.getText().toString().equals("") || jumin1Field.getText().length() < 8) {
                Toast.makeText(PTActivity.this,"생년월일8자리 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (jumin2Field.getText().toString().equals("") || jumin2Field.getText().length() < 1) {
                Toast.makeText(PTActivity.this,"주민번호 뒷자리 적어도 1개 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (deptField.getText().toString().equals(""))    {
                Toast.makeText(PTActivity.this,"과를 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }

            if (deptField.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"과를 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }

            if (dateField.getText().toString().equals("") || dateField.getText().length() < 8) {
                Toast.makeText(PTActivity.this,"8자리 진료/입원일 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (doctorField.getText().toString().equals("")) {
                Toast.makeText(PTActivity.this,"의사명 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (doctorField.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"의사명 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (dateField.getText().toString().equals("")) {
                Toast.makeText(PTActivity.this,"진료/입원일 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            if (dateField.getText().length() == 0) {
                Toast.makeText(PTActivity.this,"진료/입원일 입력해주세요.",Toast.LENGTH_SHORT).show();
                return;
            }
            JsonObject params = new JsonObject();
            JsonObject contents = new JsonObject();
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            // One Gson instance encodes both maps, so ex_pt and pt get identical formatting and
            // null handling.
            Gson encoder = builder.create();
            String ptJson = encoder.toJson(ptData);
            // ex_pt is the snapshot taken in onCreate and pt holds the current values. A field the
            // user did not touch has the same value in both.
            params.addProperty("ex_pt", String.valueOf(encoder.toJson(oldPtData)));
            params.addProperty("pt", String.valueOf(ptJson));
            contents.addProperty("contents", String.valueOf(params));
            // The edit request goes out through EditPtCallback, built from the same presenter.
            MainActivity.retrofitService.SAPtEdit(contents).enqueue(new EditPtCallback(presenter));

        } else if (actionType.equals("remove"))    {
            // Remove skips validation and sends only "pt", built from the disabled fields.
            JsonObject params = new JsonObject();
            JsonObject contents = new JsonObject();
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            params.addProperty("pt", String.valueOf(builder.create().toJson(ptData)));
            contents.addProperty("contents", String.valueOf(params));
            MainActivity.retrofitService.SAPtRemove(contents).enqueue(new RemovePtCallback(presenter));
        }

        // Reached after a request is queued, and also when actionType is none of the three modes,
        // in which case nothing is sent but RESULT_OK is still returned. This local data shadows
        // the field.
        Intent data = new Intent();
        data.putExtra("type", actionType);
        // "data" is always an empty string, so the caller learns only which action was chosen, not
        // its outcome.
        data.putExtra("data", "");
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Sends nothing and finishes with RESULT_CANCELED and the same extras as OK, so the caller
     * tells the two apart only by the result code.
     */
    public void Click_btncancel(View v)  {

        Intent data = new Intent();
        data.putExtra("type", actionType);
        data.putExtra("data", "");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
