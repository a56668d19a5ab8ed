/*
 * Runnable whose behaviour is fixed by the constructor used. A JsonObject result sets mode 0 and
 * goes to uploadWithRetry with a final argument of 0. An Exception sets mode 1, is shown through
 * showSaveError and logged, and the progress indicator is then hidden.
 */
package app.sync;

import com.example.jaitsign.MainActivity;

import app.log.LogFileManager;
import com.google.gson.JsonObject;

public final class SaveFormTask implements Runnable {

    /**
     * Set only by the constructors, so the cast of result in run always matches the type stored
     * there.
     */
    public final int mode;

    public final MainActivity activity;
    public final String formName;
    public final String formCode;
    public final String formPath;
    /**
     * Holds either the JsonObject to upload or the Exception to report, depending on mode.
     */
    public final Object result;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.uploadWithRetry(formName, formCode, formPath, (JsonObject) result, 0);
                return;
            default:
                activity.showSaveError(formName, formCode, formPath, ((Exception) result).getMessage());
                LogFileManager.writeLog("서식 저장 에러: " + formName + " - " + ((Exception) result).getMessage());
                String errorMsg = ((Exception) result).getMessage();
                if (errorMsg != null) {
                    String errorType = errorMsg.contains("이미지") || errorMsg.contains("오디오") ? "인덱스" : "서버";
                    errorMsg.contains(errorType);
                }
                // In this class only the error path hides the progress indicator.
                activity.hideProgress();
                return;
        }
    }

    public SaveFormTask(MainActivity activity, String formName, String formCode, String formPath, JsonObject results) {
        this.mode = 0;
        this.activity = activity;
        this.formName = formName;
        this.formCode = formCode;
        this.formPath = formPath;
        this.result = results;
    }

    public SaveFormTask(MainActivity activity, String formName, String formCode, String formPath, Exception e) {
        this.mode = 1;
        this.activity = activity;
        this.formName = formName;
        this.formCode = formCode;
        this.formPath = formPath;
        this.result = e;
    }
}
