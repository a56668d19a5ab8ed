package app.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Dialogs, toasts, file helpers and table-cell styling shared by the screens. None throws a checked exception. */
public final class AlertHelper {

    private static final long DAY_MS = 86400000L;
    // Wide and narrow table columns; any other column is 100dp wide and centred.
    private static final List<String> WIDE = Arrays.asList("진단명", "수술명", "서식명", "PT_ADDRESS", "파일위치", "PT_EMAIL");
    private static final List<String> NARROW = Arrays.asList("진", "임", "처", "성별", "나이", "호실", "ROOM", "저장여부");

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("확인", null).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a save result in the activity's shared dialog, whose 확인 button clears
     * MainActivity.saveStatus. status is the current saveStatus: a failure ("실패") on screen is
     * kept; otherwise the message becomes the new status, so a second save event is ignored while
     * "작성완료" is shown.
     */
    public static void showResultDialog(Context context, String title, String message, String status, AlertDialog dialog) {
        if (dialog.isShowing() && "실패".equals(status)) {
            return;
        }
        MainActivity.saveStatus = message;
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }

    public static String encodeFile(File file) {
        try {
            return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies every file of an asset folder into destDir (overwriting) and returns their names. */
    public static String[] copyAssets(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetDir);
            new File(destDir).mkdirs();
            for (String name : names) {
                try (InputStream in = assets.open(assetDir + "/" + name)) {
                    Files.copy(in, new File(destDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return names;
        } catch (IOException e) {
            LogFileManager.writeLog("copyAssets() - " + assetDir + ": " + e.getMessage());
            return new String[0];
        }
    }

    /** Keeps the keepCount newest files whose name ends with ext ("" = all) and deletes the rest. */
    public static void keepRecentFiles(Context context, File dir, String ext, int keepCount) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(ext));
        if (files == null || files.length <= keepCount) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        for (int i = keepCount; i < files.length; i++) {
            files[i].delete();
        }
    }

    /** Deletes the files ending with ext that were last modified more than days ago. */
    public static void deleteOldFiles(Context context, File dir, String ext, int days) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(ext));
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - days * DAY_MS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    public static void deleteFilesWithExtension(Context context, File dir, String ext) {
        File[] files = dir.listFiles((d, name) -> name.endsWith("." + ext));
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /** date is the "yyyy-MM-dd-HH-mm-ss" head of a saved file name; an unreadable date is never old. */
    public static boolean isOlderThanDays(String date, int days) {
        try {
            long time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA).parse(date).getTime();
            return time < System.currentTimeMillis() - days * DAY_MS;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Header labels and row cells get the same width and alignment per column, so they line up. */
    public static void styleHeaderLabel(String column, TextView view, Data row) {
        int dp = WIDE.contains(column) ? 200 : NARROW.contains(column) ? 50 : 100;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = (int) (dp * view.getResources().getDisplayMetrics().density);
            view.setLayoutParams(params);
        }
        view.setGravity(WIDE.contains(column) ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
    }

    public static void styleCell(String column, TextView view, Data row) {
        styleHeaderLabel(column, view, row);
    }

    /** The installed app's own version name (from the package manager). */
    public static String getLatestVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
