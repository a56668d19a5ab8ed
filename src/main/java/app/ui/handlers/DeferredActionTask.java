/*
 * Runs the confirmed deletion for the settings screen. It removes one key from the default
 * SharedPreferences, then has the activity reset the two TextViews and refresh. The fields are
 * typed Object and run casts them back by mode. Any mode other than 0 or 1 does nothing.
 */
package app.ui.handlers;

import android.widget.TextView;

import com.example.jaitsign.MainApplication;
import com.example.jaitsign.ui.activity.SettingActivity;

import android.preference.PreferenceManager;

/** Mode 0 clears the autosets, mode 1 the favorites. */
public final class DeferredActionTask implements Runnable {

    public final int mode;
    public final Object target;
    /**
     * In modes 0 and 1, view and executor hold the two TextViews.
     */
    public final Object view;
    public final Object executor;

    public DeferredActionTask(final SettingActivity activity, final TextView refreshView,
                                     final TextView statusView, final int action) {
        mode = action;
        target = activity;
        view = refreshView;
        executor = statusView;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                final SettingActivity activity = (SettingActivity) target;
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so refresh() already sees the key gone.
                PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext()).edit()
                        .remove("shared_pref_autosets").apply();
                // The views go back in constructor order: refreshView first, statusView second.
                activity.resetViews((TextView) view, (TextView) executor);
                activity.refresh();
                return;
            case 1:
                SettingActivity settings = (SettingActivity) target;
                PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext()).edit()
                        .remove("shared_pref_favorites").apply();
                settings.resetViews((TextView) view, (TextView) executor);
                settings.refresh();
                return;
        }
    }
}
