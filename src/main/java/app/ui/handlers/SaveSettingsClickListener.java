/*
 * Saves the settings form in one tap. The host, port and path texts go to AutoSetStore and the
 * temp-save checkbox state goes to the default SharedPreferences. After a short toast the activity
 * refreshes. Values are stored as read, with no validation in this listener.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.example.jaitsign.MainApplication;
import com.example.jaitsign.ui.activity.SettingActivity;
import com.google.android.material.textfield.TextInputEditText;

import app.log.AutoSetStore;
import android.preference.PreferenceManager;

public final class SaveSettingsClickListener implements View.OnClickListener {

    public final SettingActivity settings;
    public final TextInputEditText hostInput;
    public final TextInputEditText portInput;
    public final TextInputEditText pathInput;
    public final CheckBox tempSaveCheck;

    public SaveSettingsClickListener(final SettingActivity activity, final TextInputEditText hostField,
                                  final TextInputEditText portField, final TextInputEditText pathField,
                                  final CheckBox tempSaveFlag) {
        settings = activity;
        hostInput = hostField;
        portInput = portField;
        pathInput = pathField;
        tempSaveCheck = tempSaveFlag;
    }

    @Override
    public void onClick(final View view) {
        // Each field goes through the activity's readText helper, the same one the ping listener
        // uses for its address.
        AutoSetStore.setHost(settings.readText(hostInput));
        AutoSetStore.setPort(settings.readText(portInput));
        AutoSetStore.setPath(settings.readText(pathInput));
        final boolean flag = tempSaveCheck.isChecked();
        // apply() updates the preference in memory immediately, so anything reading it during
        // refresh() below already sees the new flag before the disk write finishes.
        PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext()).edit()
                .putBoolean("shared_pref_temp_save_refresh_date", flag).apply();
        Toast.makeText(settings, "\uc800\uc7a5\ub418\uc5c8\uc2b5\ub2c8\ub2e4", Toast.LENGTH_SHORT).show();
        settings.refresh();
    }
}
