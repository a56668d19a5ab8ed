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
    final String action;

    public AddPtCallback(CodeListAdapter presenter) {
        this(presenter, "환자등록");
    }

    AddPtCallback(CodeListAdapter presenter, String action) {
        this.presenter = presenter;
        this.action = action;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Object body = response.body();
        Object result = body instanceof Map ? ((Map) body).get("resultString") : body;
        LogFileManager.writeLog(action + " - onResponse: " + response.code() + " " + result);
        AlertHelper.showMessage(MainApplication.getAppContext(),
                response.isSuccessful() && "성공".equals(result) ? action + " 완료" : action + " 실패 - " + result);
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        LogFileManager.writeLog(action + " - request fail: " + t.getMessage());
        AlertHelper.showMessage(MainApplication.getAppContext(), action + " 실패 - 서버접속 실패");
    }
}
