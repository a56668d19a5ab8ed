package app.log;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.jaitsign.MainApplication;

/**
 * The app's stored settings in the default SharedPreferences: favourite form codes ("A1-B2-"),
 * auto-sets ("name,code,code,-" per set), the temp-save date flag and the server address.
 */
public final class AutoSetStore {

    public static final String ACTION_CHANGED = "com.example.jaitsign.PREF_DATA_CHANGED";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
    }

    public static String getFavoriteCodes() {
        return prefs().getString("shared_pref_favorites", "");
    }

    public static void saveFavoriteCodes(String codes) {
        prefs().edit().putString("shared_pref_favorites", codes).apply();
    }

    public static String getAutoCodes() {
        return prefs().getString("shared_pref_autosets", "");
    }

    /** Auto-sets are also written from AutoSetActivity, so MainActivity is told to reload them. */
    public static void save(String autoSets) {
        prefs().edit().putString("shared_pref_autosets", autoSets).apply();
        notifyChanged();
    }

    /** Tells MainActivity's receiver that favourites or auto-sets changed. */
    public static void notifyChanged() {
        Context context = MainApplication.getAppContext();
        context.sendBroadcast(new Intent(ACTION_CHANGED).setPackage(context.getPackageName()));
    }

    public static boolean isTodayForced() {
        return prefs().getBoolean("shared_pref_temp_save_refresh_date", false);
    }

    public static void setHost(String host) { prefs().edit().putString("shared_pref_host", host).apply(); }
    public static void setPort(String port) { prefs().edit().putString("shared_pref_port", port).apply(); }
    public static void setPath(String path) { prefs().edit().putString("shared_pref_path", path).apply(); }
    public static String getHost() { return prefs().getString("shared_pref_host", ""); }
    public static String getPort() { return prefs().getString("shared_pref_port", ""); }
    public static String getPath() { return prefs().getString("shared_pref_path", ""); }
}
