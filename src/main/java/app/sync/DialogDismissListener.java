/*
 * Cancel handler for confirmation dialogs: it hides the progress indicator shown before the dialog
 * opened, then dismisses the dialog.
 */
package app.sync;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.hideProgress();
        dialog.dismiss();
    }
}
