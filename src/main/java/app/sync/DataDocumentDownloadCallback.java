/*
 * Handles the server reply that loads a saved form. It first checks for HTTP 200, a non-null body,
 * a resultString of exactly 성공 and at least one key besides resultString. It then replaces the
 * static MainActivity.formValues map and decrypts docstr into a key/value header and an EPT body.
 * The body goes to a temp .ept file that must stay inside tempDir. The method fills derived keys,
 * refuses records whose 저장여부 is 완료, takes 파일위치 and 최초임시저장 from data when tabIndex is 5, then
 * builds form XML and opens the viewer. Each return path hides the progress indicator first.
 */
package app.sync;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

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

public class DataDocumentDownloadCallback implements Callback<Object> {
    public final MainActivity activity;
    /**
     * Read only when the activity's tabIndex is 5; its 파일위치 and 최초임시저장 then replace the values
     * parsed from the server.
     */
    public final Data data;

    public DataDocumentDownloadCallback(MainActivity activity, Data data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // 1) 서버가 200 OK를 제대로 주었는지 확인
        if (response.code() != HttpURLConnection.HTTP_OK) {
            AlertHelper.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 003");
            activity.hideProgress();
            return;
        }

        // 2) body가 null이면 처리
        if (response.body() == null) {
            AlertHelper.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 003");
            activity.hideProgress();
            return;
        }

        // The cast assumes the converter produced a map with string keys; any other body type
        // throws here, outside the try block below.
        Map<String, Object> remoteParams = (Map<String, Object>) response.body();

        // 3) resultString이 ‘성공’이 아닐 때 처리
        Object ret = remoteParams.get("resultString");
        // resultString is expected to be present; only the exact text 성공 passes, and any other
        // text is shown in the alert.
        if (!ret.equals("성공")) {
            activity.hideProgress();
            AlertHelper.showAlert(activity, "오류발생",
                    "데이터불러오기 실패하였습니다. - 001\r\n" +
                            remoteParams.get("resultString").toString());
            return;
        }

        // 4) remoteParams가 단독으로 {"resultString":"성공"} 만 있을 경우 (서식정보 누락) 처리
        if (remoteParams.size() == 1) {
            activity.hideProgress();
            AlertHelper.showAlert(activity, "오류발생",
                    "데이터불러오기 실패하였습니다. (서식정보X) - 011");
            return;
        }

        // 5) formValues 초기화
        MainActivity.formValues = new HashMap<>();

        // ===============================================
        // 6) 임시Dir 확인 및 생성
        File tempDirFile = new File(activity.tempDir);
        if (!tempDirFile.exists()) {
            tempDirFile.mkdirs();
        }

        File tempFile;

        // 7) docstr 추출해서 EPT 파일 생성
        try {
            // The constructor argument and the decrypted format are not explained here; only the
            // split markers below define the layout.
            DocTextParser dm = new DocTextParser(3);
            String docStr = dm.decrypt(remoteParams.get("docstr").toString());

            // EPT문서 부분 분리
            String[] values = docStr.split("\"/rowdata");

            // “서식지순번” 값 설정
            if (remoteParams.containsKey("서식지순번") && remoteParams.get("서식지순번") != null) {
                MainActivity.formValues.put("서식지순번", remoteParams.get("서식지순번").toString());
            }

            // 서식 항목 값 분리
            String[] entries = values[0].split("\",", -1);
            for (String s : entries) {
                String[] entryTemp = s.split(":\"", -1);
                // The server's temp location is ignored; the real path of the file written below
                // is stored after the write succeeds.
                if (entryTemp[0].equals("임시파일위치")) continue; // 서버가 내려준 임시파일위치는 무시

                String oldval = MainActivity.formValues.get(entryTemp[0]);
                // The map starts empty, so the first non-blank value of a repeated key wins; a
                // later value only replaces one that is blank.
                if (oldval == null || oldval.trim().isEmpty()) {
                    MainActivity.formValues.put(entryTemp[0], entryTemp[1]);
                }
            }

            // sign_code ↔ doc_name 예외 처리
            if (MainActivity.formValues.containsKey("sign_code") && MainActivity.formValues.get("sign_code").equals("")) {
                MainActivity.formValues.replace("sign_code", MainActivity.formValues.get("doc_name"));
            } else if (!MainActivity.formValues.containsKey("sign_code")) {
                MainActivity.formValues.put("sign_code", MainActivity.formValues.get("doc_name"));
            }

            if (MainActivity.formValues.containsKey("doc_name") && MainActivity.formValues.get("doc_name").equals("")) {
                MainActivity.formValues.replace("doc_name", MainActivity.formValues.get("sign_code"));
            } else if (!MainActivity.formValues.containsKey("doc_name")) {
                MainActivity.formValues.put("doc_name", MainActivity.formValues.get("sign_code"));
            }

            // ==============================================
            // 8) tempFile(.ept) 생성
            String fileName = "temp" +
                    LocalDate.now().toString() + "-" +
                    LocalTime.now().format(DateTimeFormatter.ISO_LOCAL_TIME).substring(0, 8).replace(":", "-") +
                    MainActivity.formValues.get("성명")
                    + MainActivity.formValues.get("sign_code")
                    + ".ept";
            tempFile = new File(activity.tempDir + File.separator + fileName);
            File tempBase = new File(activity.tempDir + File.separator).getCanonicalFile();
            // Compares canonical paths, so a 성명 or sign_code with separators or .. that resolves
            // outside tempDir aborts with error 002 before anything is written.
            if (!tempFile.getCanonicalFile().toPath().startsWith(tempBase.toPath())) {
                throw new IOException("잘못된 파일 경로입니다.");
            }

            // EPT 본문(values[1]) 을 파일에 기록
            FileWriter fw = new FileWriter(tempFile, false);
            fw.write(values[1]);
            fw.flush();
            fw.close();

        } catch (Exception e) {
            activity.hideProgress();
            AlertHelper.showAlert(activity, "오류발생",
                    "데이터불러오기 실패하였습니다. - 002 \r\n" + e.getMessage());
            return;
        }
        // ==============================================

        // 9) “임시파일위치” 항목 formValues 에 기록
        MainActivity.formValues.put("임시파일위치", tempFile.getPath());

        if (MainActivity.formValues.containsKey("경로")
                && !MainActivity.formValues.get("경로").equals("")) {
            MainActivity.formValues.get("경로");
        }
        // ==============================================

        // 10) “파일위치” 키 처리
        if (!MainActivity.formValues.containsKey("파일위치")) {
            // 파일위치 is built only when the server did not send it. The source is 작성일시, then 최종저장일시,
            // then 저장일시, with spaces and colons turned into dashes, so a value ending in "
            // 10:20:30" ends in -10-20-30. If none of the three keys exists, the prefix is null_.
            String timeStampRaw = null;

            if (MainActivity.formValues.containsKey("작성일시"))
                timeStampRaw = MainActivity.formValues.get("작성일시").trim().replace(" ", "-").replace(":", "-");
            else if (MainActivity.formValues.containsKey("최종저장일시"))
                timeStampRaw = MainActivity.formValues.get("최종저장일시").trim().replace(" ", "-").replace(":", "-");
            else if (MainActivity.formValues.containsKey("저장일시"))
                timeStampRaw = MainActivity.formValues.get("저장일시").trim().replace(" ", "-").replace(":", "-");

            String filePrefix = timeStampRaw + "_";
            String patientId = MainActivity.formValues.get("환자번호");
            String patientName = MainActivity.formValues.get("환자명");

            String fileName = filePrefix + patientId + "_" + patientName;
            String currentParent = activity.docCompleteSaveDir + File.separator;

            MainActivity.formValues.put("파일위치", currentParent + fileName);
        }
        // ==============================================

        // 11) “저장여부” 체크 – “완료”면 알림 후 리턴
        if (MainActivity.formValues.containsKey("저장여부")
                && MainActivity.formValues.get("저장여부").equals("완료")) {
            activity.hideProgress();
            AlertHelper.showAlert(activity, "오류발생", "작성 완료 임시저장데이터 입니다.");
            return;
        }
        // ==============================================

        // “today” 키가 없으면 현재 날짜를 삽입
        MainActivity.formValues.putIfAbsent("today", LocalDate.now().toString());

        // “최종작성자” 에 현재 loginUser ID 삽입
        MainActivity.formValues.put("최종작성자", MainActivity.loginUser.getIdnumber());

        // ===============================================
        // 12) tabIndex == 5 이면 data 의 파일위치/최초임시저장 값을 사용
        if (activity.tabIndex == 5) {
            MainActivity.formValues.put("파일위치", data.get("파일위치"));
            MainActivity.formValues.put("경로", data.get("파일위치"));
            MainActivity.formValues.put("최초임시저장", data.get("최초임시저장"));
        }
        // ===============================================

        // 13) EFormViewerActivity 열기
        String xmlStr = activity.agreementSender.buildFormXml(
                "temp",                                // 문서 타이틀 (임시)
                MainActivity.formValues,                  // section 이름으로 formValues 사용
                new String[]{ MainActivity.formValues.get("sign_code") }, // sign_code 배열
                new String[]{ MainActivity.formValues.get("서식명") },     // 서식명 배열
                new String[]{ MainActivity.formValues.get("임시파일위치") } // 임시파일위치 배열
        );
        activity.openEFormViewer(xmlStr);

        // 14) progress 닫기
        activity.hideProgress();
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // 네트워크(또는 서버 연결) 자체가 실패한 경우
        AlertHelper.showAlert(activity, "오류발생",
                "데이터불러오기 실패하였습니다. (서버연결실패) - 004");
        // Network failures get code 004, separate from the HTTP errors (003) and parse errors
        // (002) above.
        activity.hideProgress();
    }
}
