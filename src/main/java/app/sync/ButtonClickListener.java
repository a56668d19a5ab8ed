/*
 * Handles clicks on MainActivity's views, branching on an action code fixed at construction: 2
 * opens a date picker, 0 counts rapid taps toward the settings screen, 1 starts form writing, and
 * any other value opens a time picker. For action 1 it first rebuilds the form toolkit objects on
 * the activity, then branches on the login cst and the current tab. One path builds a one-form fos
 * XML and runs a ServerCheckTask on a new thread. The other copies the selected patient row and,
 * by tab, reopens a temp save, edits a record, updates a temp share, or sends an agreement,
 * sometimes after a jumin decrypt request. State passes through MainActivity's static formValues
 * and loginUser and its instance fields.
 */
package app.sync;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.ServerCheckTask;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.login.LoginUser;
import com.example.jaitsign.ui.activity.SettingActivity;

import app.config.CstGroups;
import app.log.AlertHelper;
import app.log.FormViewerHost;
import app.patient.list.PatientListFragment;
import app.util.TaggedHolder;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import kr.co.welnonor.eform.EFormToolkit;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Branch selector for onClick; only 0, 1 and 2 have their own cases, so any other value falls
     * to the time picker.
     */
    public final int action;
    public final MainActivity activity;

    public ButtonClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        switch (action) {
            case 2:
                MainActivity.onPickDateClick(activity, v);
                return;
            default:
                MainActivity.onPickTimeClick(activity, v);
                return;
            case 0:
                long now = System.currentTimeMillis();
                // A gap of more than 1500 ms resets the counter, so only taps that follow each
                // other within 1.5 s add up.
                if (now - activity.lastRequestTime > 1500)   //연속클릭 시간 지정
                {
                    activity.requestCount = 0;
                }
                activity.requestCount=activity.requestCount+1;

                activity.lastRequestTime = now;
                // The seventh quick tap opens SettingActivity and resets the counter so the next
                // series starts from zero.
                if(activity.requestCount>=7) {
                    activity.requestCount=0;
                    Intent intent = new Intent(activity, SettingActivity.class);
                    activity.startActivity(intent);

                } else {
                    // The test holds when the count is 4 or more, so taps 4, 5 and 6 show the
                    // remaining count; for example, a count of 5 shows "설정창까지 2회".
                    if(4>7-activity.requestCount){
                        Toast.makeText(activity, "설정창까지 "+(7-activity.requestCount)+"회", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 1:
                // The presence of tempsharetrue.txt in this folder picks setUiStyle2.json; without
                // it setUiStyle.json is passed to FormViewerHost.
                String pathToFormss = "/storage/emulated/0/formapp/config/";

                Path path = Paths.get(pathToFormss);
                String fullPathToFormss = path + "/tempsharetrue.txt";
                File tempshare = new File(fullPathToFormss);
                String rnfile;
                if (tempshare.exists()){
                    rnfile = "setUiStyle2.json";
                }else{
                    rnfile = "setUiStyle.json";
                }
                // Each click replaces the activity's toolkit, viewer host and holder with new
                // objects, and the toolkit then suppresses repeated calls that arrive within 2000
                // ms.
                activity.eformToolkit = new EFormToolkit(activity);
                activity.eformManager = new FormViewerHost(activity.eformToolkit,activity, rnfile);
                activity.agreementSender = new TaggedHolder(activity);
                activity.eformToolkit.setMilisecondToPreventDuplicateCalls(2000);

                // Allowed csts on tabs 0 to 2 skip patient selection and build the XML directly;
                // every other case needs a selected row.
                if (MainActivity.allowedCsts.contains(MainActivity.loginUser.getcst()) && (activity.tabIndex == 0 || activity.tabIndex == 1 || activity.tabIndex == 2)) {
                    // formValues is replaced, not cleared, and putIfAbsent gives each column of
                    // columnNamesA the value "1" without overwriting the four keys set just
                    // before.
                    MainActivity.formValues = new HashMap<>();
                    MainActivity.formValues.put("serverInfo", activity.serverIp);
                    MainActivity.formValues.put("formVersion", activity.formVersion);
                    MainActivity.formValues.put("tab", "tp_out");
                    MainActivity.formValues.put("ptno", "1");
                    for (String columnName : PatientListFragment.columnNamesA) {
                        MainActivity.formValues.putIfAbsent(columnName, "1");
                    }

                    // Only the bottom adapter's selection is read here; without one the user is
                    // asked to choose a form.
                    if (activity.bottomAdapter.selectedItem == null) {
                        AlertHelper.showMessage(activity, "서식을 선택하세요.");
                        return;
                    }
                    // Single-element arrays, so the loop below runs once with i = 0 and the form
                    // gets open-sequence '0'.
                    String[] formCodes = {activity.bottomAdapter.selectedItem.getCode()};
                    String[] formNames = {activity.bottomAdapter.selectedItem.getName()};
                    // 선택된 서식 1건으로 fos XML 구성
                    String xmlSign = "<?xml version='1.0' encoding='utf-8' ?><fos version='1.0'>\t<global>\t\t<parameters>\t\t</parameters>\t</global>\t<form-list>";
                    for (int i = 0; i < 1; i++) {
                        // The path attribute is the server address stored under serverInfo, and
                        // the parameter post-param carries formId and formVersion as text inside
                        // CDATA.
                        xmlSign += "        <form name= '" + formNames[i] + "' open-sequence='" + i
                                + "' path='" + MainActivity.formValues.get("serverInfo")
                                + "' request-encode = 'utf-8' response-encode='utf-8'>";
                        xmlSign += "\t        <parameters>";
                        xmlSign += "\t        </parameters>";
                        xmlSign += "             <attachments>";
                        xmlSign += "             </attachments>";
                        xmlSign += "            <form-get-parameters>";
                        xmlSign += "<post-param key='use-repository'>";
                        xmlSign += "<![CDATA[true]]>";
                        xmlSign += "</post-param>";
                        xmlSign += "<post-param key='parameter'>";
                        xmlSign += "<![CDATA[{'formId':'" + formCodes[i] + "', 'formVersion':'"
                                + MainActivity.formValues.get("formVersion") + "'}]]>";
                        xmlSign += "</post-param>";
                        xmlSign += "\t            </form-get-parameters>";
                        xmlSign += "         </form>";
                    }
                    xmlSign += "    </form-list>";
                    xmlSign += "</fos>";
                    // input is set to an empty string before the thread starts, so the task never
                    // reads it unset.
                    ServerCheckTask task = new ServerCheckTask(activity,xmlSign);
                    task.input = "";
                    new Thread(task).start();
                } else {
                    Data data = null;
                    // The search stops at the first PatientListFragment whose sectionNumber equals
                    // the current tab, even if it has no selection, which leaves data null and
                    // shows the "select a patient" message.
                    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof PatientListFragment) {
                            PatientListFragment patientListFragment = (PatientListFragment) fragment;
                            if (patientListFragment.sectionNumber == activity.tabIndex) {
                                Data selectedData = patientListFragment.getSelectedData();
                                if (selectedData != null) {
                                    // The branches below receive and modify this DeepCopy result
                                    // rather than the row returned by the fragment.
                                    data = selectedData.DeepCopy();

                                }
                                break;
                            }
                        }
                    }
                    if (data != null) {

                        // Tab 3 reopens a temporary save: buildFormParams fills formValues from
                        // the row, and a row without 저장여부 cannot be processed.
                        if (activity.tabIndex == 3) {
                            activity.buildFormParams(data);
                            if (!MainActivity.formValues.containsKey("저장여부")) {
                                AlertHelper.showAlert(activity,"오류발생", "해당 임시저장 데이터는 처리가 불가능합니다.");
                                // break leaves the switch, ending the click just as return would.
                                break;
                            }
                            // Rows marked 완료 or 데모완료 are refused; other rows are reopened from
                            // their sign_code, 서식명 and 임시파일위치 values.
                            if (MainActivity.formValues.get("저장여부").equals("완료") || MainActivity.formValues.get("저장여부").equals("데모완료")) {
                                AlertHelper.showAlert(activity,"오류발생", "이미 완료된 임시저장데이터 입니다.");
                            } else {
                                String xmlTemp = activity.agreementSender.buildFormXml("temp",MainActivity.formValues,new String[]{MainActivity.formValues.get("sign_code")},new String[]{MainActivity.formValues.get("서식명")},new String[]{MainActivity.formValues.get("임시파일위치")});
                                activity.openEFormViewer(xmlTemp);
                            }
                        } else if (activity.tabIndex == 4) {
                            // Tab 4 edits a record. A user counts as hospital admin when any init
                            // entry whose code contains HOS_ADMIN_ has a name equal to the user's
                            // name or id number.
                            activity.showProgress();
                            boolean isHospAdmin = false;
                            LoginUser user = MainActivity.loginUser;
                            InitSet set = activity.initSet;
                            if (user != null && set != null && set.getinitdata() != null) {
                                for (final CodeName cn : set.getinitdata()) {
                                    final String code = cn.getCode();
                                    if (code == null || !code.contains("HOS_ADMIN_")) continue;
                                    final String name = cn.getName();
                                    if (name != null && (name.equals(user.getName()) || name.equals(user.getIdnumber()))) {
                                        isHospAdmin = true;
                                        break;
                                    }
                                }
                            }
                            boolean isAdminCst = CstGroups.recordEditCsts.contains(MainActivity.loginUser.getcst());

                            // A user who is neither hospital admin nor in recordEditCsts is
                            // refused. An admin-cst user who is not the row's 작성자 gets the
                            // no-permission dialog below.
                            if (!isHospAdmin && !isAdminCst) {
                                activity.hideProgress();
                                AlertHelper.showAlert(activity,"오류발생", "기록탭에서는 동의서작성이 불가능합니다.");
                            } else if (isHospAdmin || MainActivity.loginUser.getIdnumber().equals(data.get("작성자"))) {
                                // The progress indicator stays visible while this warning is open;
                                // confirming continues in DocCompleteConfirmListener, and
                                // cancelling hides it through DialogDismissListener.
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                                builder1.setCancelable(false);  // 일단 자동으로 닫히지 않게 함
                                builder1.setTitle("- 경고 -");
                                builder1.setMessage("동의자(환자) 승인없이 수정된 동의서는\r\n수정자 본인에게 책임이 있습니다\r\n\r\n(기록변경은 임시저장 불가)");

                                builder1.setPositiveButton("확인", new DocCompleteConfirmListener(activity,data));

                                builder1.setNegativeButton("취소", new DialogDismissListener(activity));
                                builder1.create().show();
                            } else {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                                builder1.setCancelable(false);  // 일단 자동으로 닫히지 않게 함
                                builder1.setTitle("기록수정");
                                builder1.setMessage("기록수정 권한이 없습니다.\r\n\r\n작성자 아이디로만 기록수정할 수 있습니다.");
                                builder1.setPositiveButton("확인", null);
                                builder1.create().show();
                                activity.hideProgress();
                            }
                        } else if (activity.tabIndex == 5) {
                            // Tab 5 sends the whole row, with null fields kept, as a JSON string
                            // under formInfo wrapped in contents, and DataDocumentDownloadCallback
                            // handles the answer.
                            activity.showProgress();
                            activity.showProgress();
                            JsonObject params = new JsonObject();
                            JsonObject params2 = new JsonObject();

                            GsonBuilder jsb = new GsonBuilder();
                            jsb.serializeNulls();
                            params.addProperty("formInfo", String.valueOf(jsb.create().toJson(data)));
                            params2.addProperty("contents", String.valueOf(params));

                            MainActivity.retrofitService.Doctemshare_Update(params2).enqueue(new DataDocumentDownloadCallback(activity,data));
                        } else {
                            // For decrypt csts the row goes to the server first, and form
                            // selection is checked only after the answer arrives, in
                            // DecryptJuminCallback.
                            if (CstGroups.juminDecryptCsts.contains(MainActivity.loginUser.getcst())) {
                                MainActivity.retrofitService.DecryptJuminAll(data.get("JUMIN_NO_ALL")).enqueue(new DecryptJuminCallback(activity,data));
                            } else if (activity.bottomAdapter.selectedItem == null && (activity.codeAdapter == null || activity.codeAdapter.selected == null) && (activity.tabIndex != 4 && activity.tabIndex != 5)
                                    || activity.bottomAdapter.selectedItem == null && (activity.codeAdapter != null && activity.codeAdapter.selected == null) && (activity.tabIndex != 4 && activity.tabIndex != 5)) {

                                // Tabs 4 and 5 never reach here, so both alternatives reduce to no
                                // bottom selection plus no codeAdapter or no selection in it.
                                AlertHelper.showMessage(activity,"서식을 선택하세요.");
                            } else {
                                // A bottom selection takes precedence; the codeAdapter selection
                                // supplies code, name and version only when the bottom adapter has
                                // none.
                                String corn = activity.bottomAdapter.selectedItem != null ? activity.bottomAdapter.selectedItem.getCode() : activity.codeAdapter.selected.getCode();
                                String name = activity.bottomAdapter.selectedItem != null ? activity.bottomAdapter.selectedItem.getName() : activity.codeAdapter.selected.getName();
                                String cVersion = activity.bottomAdapter.selectedItem != null ? activity.bottomAdapter.selectedItem.getVersion() : activity.codeAdapter.selected.getVersion();
                                activity.sendAgreement(data, corn, name, cVersion);
                            }
                        }
                    } else {
                        AlertHelper.showMessage(activity,"환자를 선택하세요. ");
                    }
                }
                return;
        }
    }
}
