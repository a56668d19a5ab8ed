/*
 * Appends timestamped lines to a daily log file under external storage and prunes old logs on
 * every write. writeLog picks logDirectory/yyyy/MM/logcat_yyyyMMdd.txt from the current time and
 * appends one line. It then walks the year and month folders and deletes any logcat_ file whose
 * date lies more than 30 days back.
 */
package app.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogFileManager {
    /**
     * Read once when the class loads; all log files sit two folder levels below it, by year and
     * then month.
     */
    public static final String logDirectory = Environment.getExternalStorageDirectory() + "/jaitsign/logs";

    public static void writeLog(String str) {
        // 로그 저장 디렉토리
        Date currentTime = new Date();
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

        String year = yearFormat.format(currentTime);
        String month = monthFormat.format(currentTime);
        String today = dayFormat.format(currentTime);

        // Despite its name this is the month folder. A failed mkdirs is not checked here, but the
        // FileWriter below then throws an IOException that the catch logs.
        File yearDir = new File(logDirectory, year + "/" + month);
        if (!yearDir.exists()) {
            yearDir.mkdirs();
        }

        // 파일 이름
        File logFile = new File(yearDir, "logcat_" + today + ".txt");

        try {
            // 시간 포맷
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A new Date is taken here, so the stamp can fall a moment after the time that picked
            // the file name.
            String timeStamp = timeFormat.format(new Date());

            // The append flag keeps earlier lines of the day, and try-with-resources closes the
            // writer even if the write throws.
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.append("[").append(timeStamp).append("] DEBUG: ").append(str).append("\n");
            }

            Log.d("Jaitsign", "로그 파일 저장 완료: " + logFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e("Jaitsign", "로그 파일 저장 실패", e);
        }
        File mainDir = new File(logDirectory);
        if (mainDir.exists()) {
            Calendar calendar = Calendar.getInstance();
            // The threshold is now minus 30 days, time of day included. A file's date parses to
            // midnight, so the file dated 30 days ago lies before the threshold and is deleted,
            // while the one from 29 days ago stays. Today's file plus those of the 29 days before
            // are kept.
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            Date thresholdDate = calendar.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            // 모든 하위 디렉토리를 tree 방식으로 순회
            File[] yearDirs = mainDir.listFiles();
            if (yearDirs == null) return;
            for (File yearDir1 : yearDirs) {
                if (yearDir1.isDirectory()) {
                    File[] monthDirs = yearDir1.listFiles();
                    if (monthDirs == null) continue;
                    for (File monthDir : monthDirs) {
                        if (monthDir.isDirectory()) {
                            File[] logDirs = monthDir.listFiles();
                            if (logDirs == null) continue;
                            for (File logFile1 : logDirs) {
                                String fileName = logFile1.getName();
                                // 로그 파일 필터링
                                if (fileName.startsWith("logcat_")) {
                                    try {
                                        // 파일 이름에서 날짜 추출
                                        String dateStr = fileName.substring(7, 15);
                                        Date fileDate = sdf.parse(dateStr);
                                        // 30일 이내의 로그만 유지
                                        if (fileDate.before(thresholdDate)) {
                                            logFile1.delete();
                                            Log.d("Jaitsign", "오래된 로그 삭제: " + logFile1.getAbsolutePath());
                                        }
                                    } catch (Exception e) {
                                        Log.e("Jaitsign", "로그 삭제 오류", e);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }
}
