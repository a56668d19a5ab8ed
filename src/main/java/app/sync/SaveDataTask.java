/*
 * Runnable that logs the form name and then hands the name, field names and values, path and
 * version to MainActivity.saveWithServerTime, always with a final argument of 0. Its fields are
 * set once by the constructor and passed along unchanged.
 */
package app.sync;

import com.example.jaitsign.MainActivity;

import java.util.ArrayList;

import app.log.LogFileManager;

public final class SaveDataTask implements Runnable {

    public final MainActivity activity;
    public final String formName;
    public final ArrayList fieldNames;
    public final ArrayList fieldValues;
    public final String path;
    public final String version;

    @Override
    public final void run() {
        LogFileManager.writeLog("saveData() - form_name: " + formName);
        activity.saveWithServerTime(formName, fieldNames, fieldValues, path, version, 0);
    }

    public SaveDataTask(MainActivity activity, String formName, ArrayList fieldNames, ArrayList fieldValues, String path, String version) {
        this.activity = activity;
        this.formName = formName;
        this.fieldNames = fieldNames;
        this.fieldValues = fieldValues;
        this.path = path;
        this.version = version;
    }
}
