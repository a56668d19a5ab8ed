package app.net;

import com.example.jaitsign.MainApplication;

import java.util.Map;

import app.log.AlertHelper;
import app.log.LogFileManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of SAPtAdd. PTActivity has finished by then, so the server's answer ({"resultString":
 * "성공"} or an error) is shown as a toast on the application context; the list reloads itself.
 */
public class AddPtCallback implements Callback<Object> {
    public final CodeListAdapter presenter;

    public AddPtCallback(CodeListAdapter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        report("환자등록", response);
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        report("환자등록", t);
    }

    static void report(String action, Response<Object> response) {
        Object body = response.body();
        Object result = body instanceof Map ? ((Map) body).get("resultString") : body;
        LogFileManager.writeLog(action + " - onResponse: " + response.code() + " " + result);
        AlertHelper.showMessage(MainApplication.getAppContext(),
                response.isSuccessful() && "성공".equals(result) ? action + " 완료" : action + " 실패 - " + result);
    }

    static void report(String action, Throwable t) {
        LogFileManager.writeLog(action + " - request fail: " + t.getMessage());
        AlertHelper.showMessage(MainApplication.getAppContext(), action + " 실패 - 서버접속 실패");
    }
}
