/*
 * Handles the server's answer to a document upload. A failure of any kind goes to the owner, and
 * handling stops there. On success, the code updates the viewer state, the progress bar, the
 * result dialog, the current tab and the list, in that order, and only then releases the request
 * queue.
 */
package app.sync;

import androidx.fragment.app.Fragment;

import com.example.jaitsign.MainActivity;

import java.util.Map;

import app.log.AlertHelper;
import app.log.LogFileManager;
import app.log.UploadOwner;
import app.patient.list.PatientListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of saveData / saveimg / Doc_temshare_save. The server answers {"resultString":"성공"} on
 * success; anything else goes to the owner, which retries or temp-saves and releases the queue.
 */
public class UploadCallback implements Callback<Object> {
    public final MainActivity activity;
    public final UploadOwner owner;

    public UploadCallback(MainActivity activity, UploadOwner owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Object body = response.body();
        // A Map body yields its resultString. Any other body, including null when no body came
        // back, is used as the result itself.
        Object result = body instanceof Map ? ((Map) body).get("resultString") : body;
        LogFileManager.writeLog("uploadToServer() - onResponse: " + response.code() + " " + result);
        if (!response.isSuccessful() || !"성공".equals(result)) {
            owner.onUploadFailed("(서버응답오류) " + result, String.valueOf(result));
            return;
        }
        boolean share = "임시공유".equals(MainActivity.formValues.get("저장형태"));
        activity.eformManager.viewerState = 1;
        activity.hideProgress();
        // Passing the current saveStatus keeps a failure dialog that is already on screen from
        // being replaced.
        AlertHelper.showResultDialog(activity, "    ", share ? "임시공유 완료" : "작성완료", MainActivity.saveStatus, MainActivity.alertDialog);
        if (activity.tabIndex == 3 && !share) {
            // a reopened temp save is finished now
            activity.completeSave(null);
        }
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // Only a PatientListFragment with sectionNumber 5 is refreshed, and only while tab 5
            // is the one shown.
            if (tab instanceof PatientListFragment && ((PatientListFragment) tab).sectionNumber == 5 && activity.tabIndex == 5) {
                ((PatientListFragment) tab).triggerSearch();
            }
        }
        activity.requestQueue.onTaskFinished();
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        LogFileManager.writeLog("uploadToServer() - request fail: " + t.getMessage());
        // String.valueOf turns a null exception message into the text "null" instead of failing.
        owner.onUploadFailed("(서버연결실패)", String.valueOf(t.getMessage()));
    }
}
