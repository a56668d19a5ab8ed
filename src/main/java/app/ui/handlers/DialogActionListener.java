/*
 * Serves as a single dialog button handler whose behavior is fixed when it is constructed. The
 * LoginActivity form takes an explicit mode, while the Runnable form always uses mode 2 and runs
 * that action on click. Mode 1 dismisses the dialog before finishAffinity closes the activities of
 * the task.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.example.jaitsign.ui.activity.LoginActivity;

/** Mode 0 opens the battery optimization settings, mode 1 closes the app, otherwise runs the given action. */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public DialogActionListener(final LoginActivity activity, final int action) {
        mode = action;
        target = activity;
    }

    public DialogActionListener(final Runnable action) {
        // Any mode other than 0 or 1 reaches the default branch, which casts target to Runnable.
        mode = 2;
        target = action;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0:
                useUnrestrictedBatterySetting((LoginActivity) target);
                return;
            case 1:
                LoginActivity activity = (LoginActivity) target;
                dialog.dismiss();
                activity.finishAffinity();
                return;
            default:
                ((Runnable) target).run();
        }
    }

    // Falls back to the app details screen when the request screen cannot be opened.
    private static void useUnrestrictedBatterySetting(final LoginActivity activity) {
        // Any exception from this first startActivity is swallowed by the catch. The second
        // startActivity is not guarded, so a failure there propagates out of the dialog click.
        try {
            final Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (final Exception ignored) {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
