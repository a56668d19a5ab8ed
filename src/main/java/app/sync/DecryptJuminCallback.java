/*
 * Receives the DecryptJuminAll answer requested by ButtonClickListener. On success it writes the
 * decrypted value into the copied row's JUMIN_NO_ALL, then sends the agreement with the selected
 * form. A failed response, an empty body or the body "실패" only logs and shows a failure message.
 */
package app.sync;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import app.log.AlertHelper;
import app.log.LogFileManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DecryptJuminCallback implements Callback<String> {
    public final MainActivity activity;
    public final Data data;

    public DecryptJuminCallback(MainActivity activity, Data data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (!response.isSuccessful() || response.body() == null || "실패".equals(response.body())) {
            LogFileManager.writeLog("DecryptJuminAll() - response failed");
            AlertHelper.showMessage(activity, "주민번호 복호화에 실패했습니다.");
        } else {
            // The log records a fixed placeholder, not the decrypted value.
            LogFileManager.writeLog("DecryptJuminAll() - onResponse result: [masked]");
            data.put("JUMIN_NO_ALL", response.body());
            // This is the first form-selection check on this path, because the click handler sends
            // the request before looking at the adapters.
            if (activity.bottomAdapter.selectedItem == null && (activity.codeAdapter == null || activity.codeAdapter.selected == null) && (activity.tabIndex != 4 && activity.tabIndex != 5)) {
                AlertHelper.showMessage(activity, "서식을 선택하세요.");
                return;
            }
            // As in the click handler, the bottom adapter's selection wins over the codeAdapter's
            // for code, name and version.
            activity.sendAgreement(data,
                    activity.bottomAdapter.selectedItem != null ? activity.bottomAdapter.selectedItem.getCode() : activity.codeAdapter.selected.getCode(),
                    activity.bottomAdapter.selectedItem != null ? activity.bottomAdapter.selectedItem.getName() : activity.codeAdapter.selected.getName(),
                    activity.bottomAdapter.selectedItem != null ? activity.bottomAdapter.selectedItem.getVersion() : activity.codeAdapter.selected.getVersion());
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // A network failure is logged and reported like a failed answer.
        LogFileManager.writeLog("DecryptJuminAll() - request fail: " + t.getMessage());
        AlertHelper.showMessage(activity, "주민번호 복호화에 실패했습니다.");
    }
}
