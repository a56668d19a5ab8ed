/*
 * Handles the server reply that loads a document block into the form viewer, with the same
 * decrypt, split and temp-file steps as the data download callback. It has no sign_code/doc_name
 * fallback and no tabIndex override. It refuses records whose 저장여부 is 미완료 rather than 완료. The
 * static MainActivity.formValues map is replaced on each successful parse, and the built XML is
 * handed to openEFormViewer.
 */
package app.sync;

import com.example.jaitsign.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import app.log.AlertHelper;

import app.crypto.DocTextParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentDownloadCallback implements Callback<Object> {
    public final MainActivity activity;

    public DocumentDownloadCallback(MainActivity activity) {
        this.activity = activity;
    }

    // 문서블록 불러오기
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Any status other than 200 goes to the else branch at the end and shows code 003, the
        // same code used for a null body.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            if (response.body() == null) {
                AlertHelper.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 003");
                activity.hideProgress();
                return;
            }
            Map<String, Object> remoteParams = (Map<String, Object>) response.body();

            Object ret = remoteParams.get("resultString");
            // resultString is expected to be present; only the exact text 성공 continues.
            if (!ret.equals("성공")) {
                activity.hideProgress();
                AlertHelper.showAlert(activity,
                        "오류발생", "데이터불러오기 실패하였습니다. - 001" + "\r\n" +
                                remoteParams.get("resultString").toString());
                return;
            }

            // A reply holding only resultString carries no form data.
            if (remoteParams.size() == 1) {
                activity.hideProgress();
                AlertHelper.showAlert(activity,
                        "오류발생", "데이터불러오기 실패하였습니다. (서식정보X) - 011");
                return;
            }

            // Replaced before parsing, so values from an earlier form do not remain.
            MainActivity.formValues = new HashMap<>();

            //임시폴더 경로가 없을 경우 생성
            File saveDir = new File(activity.tempDir);
            if (!saveDir.exists()) saveDir.mkdirs();

            File tempFile;
            try {

                DocTextParser dm = new DocTextParser(3);
                String docStr = dm.decrypt(remoteParams.get("docstr").toString());

                // EPT문서 부분 분리
                String[] values = docStr.split("\"/rowdata");

                // 서식지순번 셋팅
                if (remoteParams.containsKey("서식지순번") && remoteParams.get("서식지순번") != null) {
                    MainActivity.formValues.put("서식지순번", remoteParams.get("서식지순번").toString());
                }

                // Entries split on ", and key/value on :". The limit -1 keeps empty values, and an
                // entry without :" throws into the catch.
                String[] entries = values[0].split("\",", -1);
                for (String s : entries) {
                    String[] entryTemp = s.split(":\"", -1);

                    // 임시파일위치 항목은 제외
                    if (entryTemp[0].equals("임시파일위치")) continue;

                    // The first non-blank value of a repeated key is kept.
                    String oldval = MainActivity.formValues.get(entryTemp[0]);
                    if (oldval == null || oldval.trim().isEmpty()) {
                        MainActivity.formValues.put(entryTemp[0], entryTemp[1]);
                    }
                }

                // There is no sign_code fallback in this class, so a form without sign_code puts
                // the text null into the file name.
                tempFile = new File(activity.tempDir + File.separator + "temp" +
                        LocalDate.now().toString() + "-" +
                        LocalTime.now().format(DateTimeFormatter.ISO_LOCAL_TIME).substring(0, 8).replace(":", "-") +
                        MainActivity.formValues.get("성명") + MainActivity.formValues.get("sign_code") + ".ept");
                File tempBase = new File(activity.tempDir + File.separator).getCanonicalFile();
                // The canonical temp file must lie under tempDir; otherwise the load stops with
                // error 002 and nothing is written.
                if (!tempFile.getCanonicalFile().toPath().startsWith(tempBase.toPath())) {
                    throw new IOException("잘못된 파일 경로입니다.");
                }

                // 'EPT' 문서 저장 파일생성
                FileWriter fw = new FileWriter(tempFile, false);
                fw.write(values[1]);
                fw.flush();
                fw.close();

            } catch (Exception e) {
                activity.hideProgress();
                AlertHelper.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 002 " + "\r\n" + e.getMessage());
                return;
            }

            // 임시파일 위치 셋팅
            MainActivity.formValues.put("임시파일위치", tempFile.getPath());


            if (MainActivity.formValues.containsKey("경로") && !MainActivity.formValues.get("경로").equals("")) {
                MainActivity.formValues.get("경로");
            }


            // Built only when absent, from the first of 작성일시, 최종저장일시 and 저장일시 that exists, with
            // spaces and colons turned into dashes, followed by _환자번호_환자명 under
            // docCompleteSaveDir.
            if (!MainActivity.formValues.containsKey("파일위치")) {
                String currentTime = null;
                if (MainActivity.formValues.containsKey("작성일시")) {
                    currentTime = MainActivity.formValues.get("작성일시").trim().replace(" ", "-").replace(":", "-");
                } else if (MainActivity.formValues.containsKey("최종저장일시")) {
                    currentTime = MainActivity.formValues.get("최종저장일시").trim().replace(" ", "-").replace(":", "-");
                } else if (MainActivity.formValues.containsKey("저장일시")) {
                    currentTime = MainActivity.formValues.get("저장일시").trim().replace(" ", "-").replace(":", "-");
                }

                String fileName = currentTime + "_" + MainActivity.formValues.get("환자번호") + "_" + MainActivity.formValues.get("환자명");
                String currentParent = activity.docCompleteSaveDir + File.separator;

                MainActivity.formValues.put("파일위치", currentParent + fileName);
            }

            // 작성 미완료 데이터는 열지 않음
            if (MainActivity.formValues.containsKey("저장여부") && MainActivity.formValues.get("저장여부").equals("미완료")) {
                activity.hideProgress();
                AlertHelper.showAlert(activity, "오류발생", "작성 미완료 임시저장데이터 입니다.");
                return;
            }

            MainActivity.formValues.putIfAbsent("today", LocalDate.now().toString());
            MainActivity.formValues.put("최종작성자", MainActivity.loginUser.getIdnumber());

            // Each array has one element; sign_code may be null here because no fallback fills it.
            String xmlStr = activity.agreementSender.buildFormXml(
                    "temp", MainActivity.formValues, new String[]{MainActivity.formValues.get("sign_code")},
                    new String[]{MainActivity.formValues.get("서식명")},
                    new String[]{MainActivity.formValues.get("임시파일위치")});
            activity.openEFormViewer(xmlStr);
            activity.hideProgress();

        } else {
            AlertHelper.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 003");
            activity.hideProgress();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // Covers transport failures; HTTP error statuses arrive in onResponse instead.
        AlertHelper.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. (서버연결실패) - 004");
        activity.hideProgress();
    }
}
