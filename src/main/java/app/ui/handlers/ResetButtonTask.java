/*
 * Serves as the ping test's completion callback. Clearing testing lets the next click start a
 * fresh test instead of stopping one, and the label returns to its idle text.
 */
package app.ui.handlers;

import com.example.jaitsign.ui.activity.SettingActivity;
import com.google.android.material.button.MaterialButton;

public final class ResetButtonTask implements Runnable {

    public final SettingActivity settings;
    public final MaterialButton button;

    public ResetButtonTask(final SettingActivity activity, final MaterialButton actionButton) {
        settings = activity;
        button = actionButton;
    }

    @Override
    public void run() {
        settings.testing = false;
        button.setText("핑 테스트");
    }
}
