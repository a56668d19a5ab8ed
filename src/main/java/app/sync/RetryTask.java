/*
 * Re-runs one of two MainActivity operations with the attempt count raised by one. The constructor
 * used sets mode: mode 0 calls saveWithServerTime and mode 1 calls uploadWithRetry. The fields are
 * reused between modes, and run() casts them back according to mode. Each run writes the next
 * attempt number to the log; any limit or delay is left to the called method.
 */
package app.sync;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.MainActivity.RetrofitOwner;
import com.example.jaitsign.MainActivity.UploadOwnerActivity;
import com.example.jaitsign.api.RetrofitService;

import java.util.ArrayList;

import com.google.gson.JsonObject;

import app.log.LogFileManager;

public final class RetryTask implements Runnable {
    /**
     * A list in mode 0; the path string in mode 1.
     */
    public final Object arg1;
    /**
     * A list in mode 0; the JsonObject spec in mode 1.
     */
    public final Object arg2;
    public final String label;
    public final int retryCount;
    /**
     * Either a RetrofitOwner or an UploadOwnerActivity, matching mode; a mismatch would throw
     * ClassCastException in run().
     */
    public final Object owner;
    public final String idNumber;
    public final String docName;
    public final int mode;

    public RetryTask(RetrofitOwner owner,
                     int retryCount,
                     String label,
                     ArrayList bufferSnapshot,
                     ArrayList dataSnapshot,
                     String idNumber,
                     String docName) {
        this.mode = 0;
        this.owner      = owner;
        this.retryCount = retryCount;
        this.label      = label;
        this.arg1       = bufferSnapshot;
        this.arg2       = dataSnapshot;
        this.idNumber   = idNumber;
        this.docName    = docName;
    }

    /**
     * Note the order: label comes before retryCount here, the reverse of the mode 0 constructor.
     * dataDir and rawValue are stored in idNumber and docName.
     */
    public RetryTask(UploadOwnerActivity owner,
                     String label,
                     int retryCount,
                     String dataDir,
                     String rawValue,
                     String path,
                     JsonObject spec) {
        this.mode = 1;
        this.owner      = owner;
        this.label      = label;
        this.retryCount = retryCount;
        this.idNumber   = dataDir;
        this.docName    = rawValue;
        this.arg1       = path;
        this.arg2       = spec;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // 1) 재시도 횟수 증가
                RetrofitOwner retryOwner   = (RetrofitOwner) this.owner;
                // A task built with retryCount 2 logs retry: 3 and passes 3 on.
                int nextAttempt            = this.retryCount + 1;
                LogFileManager.writeLog("saveData() - GetDatetime - retry: " + nextAttempt);
                MainActivity act           = retryOwner.activity;
                RetrofitService retrofit   = MainActivity.retrofitService;
                // Passes label as the first argument, followed by the two lists in constructor
                // order.
                act.saveWithServerTime(
                        this.label,
                        (ArrayList) this.arg1,
                        (ArrayList) this.arg2,
                        this.idNumber,
                        this.docName,
                        nextAttempt
                );
                break;

            case 1:
                // 1) 재시도 횟수 증가
                UploadOwnerActivity actUpload = (UploadOwnerActivity) this.owner;
                int nextAttemptUpload         = this.retryCount + 1;
                // The label is included so the log shows which upload is being retried.
                LogFileManager.writeLog("uploadToServer() - " + this.label + " - retry: " + nextAttemptUpload);
                MainActivity uploadMain       = actUpload.activity;
                RetrofitService uploadRetrofit= MainActivity.retrofitService;
                // dataDir and rawValue come back out of the idNumber and docName slots.
                uploadMain.uploadWithRetry(
                        this.idNumber,
                        this.docName,
                        (String) this.arg1,
                        (JsonObject) this.arg2,
                        nextAttemptUpload
                );
                break;

            // The constructors set only modes 0 and 1, so this branch does nothing.
            default: break;
        }
    }
}
