/*
 * Runs a three-stage save pipeline, choosing the stage by mode. Mode 0 turns a UTC server time
 * into a Seoul-time save_date, which it stores in MainActivity.formValues, and into a
 * filename-safe date. It then posts a mode 1 task to the UI thread. Mode 1 either reports an empty
 * date as an error and releases the request queue, or passes a mode 2 task to the activity
 * executor. Mode 2 creates the save folders, copies the image and audio files, builds the payload
 * and posts a SaveFormTask back to the UI thread.
 */
package app.sync;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.MainActivity.RetrofitOwner;
import com.example.jaitsign.api.RetrofitService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import com.google.gson.JsonObject;

import app.log.LogFileManager;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run(): 0 formats the date, 1 checks it on the UI thread, and any other
     * value copies the files and builds the payload.
     */
    public final int mode;
    public final RetrofitOwner owner;
    /**
     * Holds the server time in mode 0 and the formatted file date in mode 1. In mode 2 it holds
     * the id number, because the seven-argument constructor shifts every slot.
     */
    public final String dateValue;
    public final String idNumber;
    public final String docName;
    public final String path;
    /**
     * Raw lists that are passed unchanged through each stage to copyImageFiles and copyAudioFiles.
     */
    public final ArrayList imageList;
    public final ArrayList audioList;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                RetrofitOwner retrofitOwner = this.owner;
                String serverTime = this.dateValue;
                String idNumber = this.idNumber;
                String docName = this.docName;
                String path = this.path;
                ArrayList imageList = this.imageList;
                ArrayList audioList = this.audioList;
                MainActivity mainActivity = retrofitOwner.activity;
                RetrofitService retrofitService = MainActivity.retrofitService;
                // Throws NullPointerException before any parsing if the owner has no activity.
                Objects.requireNonNull(mainActivity);
                String fileDate;
                try {
                    // Expects a timestamp with milliseconds and a literal Z, read as UTC; any
                    // other shape throws ParseException and lands in the catch.
                    SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date parsedDate = utcFormat.parse(serverTime);

                    SimpleDateFormat saveDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                    saveDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
                    // Seoul is UTC+9, so a server time of 03:00:00.000 becomes 12:00:00 in the
                    // default save_date.
                    String formattedDate = saveDateFormat.format(parsedDate);

                    // cst96 에서 직접 입력이 선택된 경우 입력한 날짜/시간 사용
                    String saveDate = MainActivity.loginUser.getcst().equals("cst96") && mainActivity.binding.chkSaveDate.isChecked()
                            ? mainActivity.binding.pickSaveDate.getText().toString() + " " + mainActivity.binding.pickSaveDate2.getText().toString()
                            : formattedDate;
                    // Written into the shared static form map before the file date is built, so
                    // later save steps read this value.
                    MainActivity.formValues.put("save_date", saveDate);

                    SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.KOREA);
                    fileDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
                    // Same instant, but with characters that are usable in file names: 12:00:00
                    // becomes 12-00-00, and an underscore separates the date from the time.
                    fileDate = fileDateFormat.format(parsedDate);

                    // For the cst96 customer with manual date checked, both the save_date and the
                    // file date come from the two pickers; only the colons in the second picker's
                    // text are turned into dashes.
                    if (MainActivity.loginUser.getcst().equals("cst96") && mainActivity.binding.chkSaveDate.isChecked()) {
                        fileDate = mainActivity.binding.pickSaveDate.getText().toString() + "_"
                                + mainActivity.binding.pickSaveDate2.getText().toString().replace(":", "-");
                    }
                } catch (ParseException e) {
                    LogFileManager.writeLog("날짜 파싱 오류: " + e.getMessage());
                    e.printStackTrace();
                    // An empty file date is the only failure signal that mode 1 checks for.
                    fileDate = "";
                }

                // Moves to the UI thread, because mode 1 may show an error dialog and hide the
                // progress indicator.
                retrofitOwner.activity.runOnUiThread(new BackgroundTask(retrofitOwner, fileDate, idNumber, docName, path, imageList, audioList, 1));
                return;
            }

            case 1: {
                RetrofitOwner retrofitOwner = this.owner;
                String fileDate = this.dateValue;
                String idNumber = this.idNumber;
                String docName = this.docName;
                String path = this.path;
                ArrayList imageList = this.imageList;
                ArrayList audioList = this.audioList;
                Objects.requireNonNull(retrofitOwner);
                // Stops the pipeline: it shows a server-check error, hides progress and calls
                // onTaskFinished so the request queue can move to the next task.
                if (fileDate.isEmpty()) {
                    retrofitOwner.activity.showSaveError(idNumber, docName, path, "(서버확인불가)");
                    retrofitOwner.activity.hideProgress();
                    retrofitOwner.activity.requestQueue.onTaskFinished();
                    return;
                }

                // Matches the seven-argument constructor, so the values move one slot: dateValue
                // gets the id number, idNumber the doc name, docName the path, and path the file
                // date.
                BackgroundTask backgroundTask = new BackgroundTask(retrofitOwner, idNumber, imageList, audioList, docName, path, fileDate);
                // Runs mode 2 off the UI thread, since it copies files.
                retrofitOwner.activity.executor.execute(backgroundTask);
                return;
            }

            default: {
                RetrofitOwner retrofitOwner = this.owner;
                // Reads the shifted slots back into their real meanings; see the constructor call
                // in mode 1.
                String idNumber = this.dateValue;
                ArrayList imageList = this.imageList;
                ArrayList audioList = this.audioList;
                String docName = this.idNumber;
                String path = this.docName;
                String fileDate = this.path;
                MainActivity mainActivity = retrofitOwner.activity;
                RetrofitService retrofitService = MainActivity.retrofitService;
                Objects.requireNonNull(mainActivity);
                File[] dirs = new File[]{
                        new File(String.valueOf(mainActivity.clipeTempDir)),
                        new File(String.valueOf(mainActivity.clipeFormDir)),
                        new File(String.valueOf(mainActivity.clipeAudioDir)),
                        new File(String.valueOf(mainActivity.imageDir)),
                        new File(String.valueOf(mainActivity.recordDir)),
                        new File(String.valueOf(mainActivity.docCompleteSaveDir))
                };

                // 저장에 필요한 폴더 생성
                for (int i = 0; i < 6; i++) {
                    // Each of the six folders is created with any missing parents; a folder that
                    // already exists is left as it is.
                    File dir = dirs[i];
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }

                MainActivity saveActivity = retrofitOwner.activity;
                Objects.requireNonNull(saveActivity);

                try {
                    // The document name is set from the id number, which was carried in dateValue.
                    saveActivity.setDocName(idNumber);
                    // Arguments are evaluated left to right, so the images are copied before the
                    // audio; both copies are named with fileDate, and the payload also gets the
                    // original path.
                    JsonObject formParam = saveActivity.buildPayload(saveActivity.copyImageFiles(idNumber, imageList, fileDate), saveActivity.copyAudioFiles(idNumber, audioList, fileDate), path);
                    // On success the queue is not released here; only the catch branch below calls
                    // onTaskFinished.
                    saveActivity.runOnUiThread(new SaveFormTask(saveActivity, idNumber, docName, path, formParam));

                } catch (Exception e) {
                    // Any failure from setDocName, either copy or buildPayload is handed to the
                    // exception form of SaveFormTask on the UI thread.
                    saveActivity.runOnUiThread(new SaveFormTask(saveActivity, idNumber, docName, path, e));
                    saveActivity.requestQueue.onTaskFinished();
                }
                return;
            }
        }
    }

    /**
     * Used for modes 0 and 1, where each field holds the value its name suggests.
     */
    public BackgroundTask(RetrofitOwner owner, String dateValue, String idNumber,
                          String docName, String path, ArrayList imageList,
                          ArrayList audioList, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dateValue = dateValue;
        this.idNumber = idNumber;
        this.docName = docName;
        this.path = path;
        this.imageList = imageList;
        this.audioList = audioList;
    }

    /**
     * Always builds a mode 2 task; the parameter order differs from the other constructor, and
     * run() relies on that shift.
     */
    public BackgroundTask(RetrofitOwner owner, String dateValue, ArrayList imageList,
                          ArrayList audioList, String idNumber, String docName, String path) {
        this.mode = 2;
        this.owner = owner;
        this.dateValue = dateValue;
        this.imageList = imageList;
        this.audioList = audioList;
        this.idNumber = idNumber;
        this.docName = docName;
        this.path = path;
    }
}
