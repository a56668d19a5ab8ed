/*
 * Turns a tap into a confirmation prompt for wiping one stored list. It hands showConfirm a
 * DeferredActionTask carrying the same activity and both TextViews. The mode numbers are swapped
 * between the two classes: 0 here means favorites and builds task mode 1, while any other value
 * means autosets and builds task mode 0.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import com.example.jaitsign.ui.activity.SettingActivity;

/** Mode 0 asks to clear the favorites, otherwise the autosets. */
public final class ClearDataClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingActivity settings;
    public final TextView hintView;
    public final TextView statusView;

    /**
     * The views arrive as status then hint, and that order passes through unchanged, so
     * DeferredActionTask gives them to resetViews in the same order.
     */
    public ClearDataClickListener(final SettingActivity settings, final TextView statusView,
                                          final TextView hintView, final int action) {
        mode = action;
        this.settings = settings;
        this.statusView = statusView;
        this.hintView = hintView;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                settings.showConfirm("즐겨찾기를 모두 삭제하시겠습니까?", "\uc0ad\uc81c",
                        new DeferredActionTask(settings, statusView, hintView, 1));
                return;
            default:
                settings.showConfirm("오토셋을 모두 삭제하시겠습니까?", "\uc0ad\uc81c",
                        new DeferredActionTask(settings, statusView, hintView, 0));
        }
    }
}
