package app.ui.handlers;

import android.widget.TextView;

import androidx.emoji2.text.EmojiCompatInitializer;

import com.example.jaitsign.MainApplication;
import com.example.jaitsign.ui.activity.SettingActivity;

import java.util.concurrent.ThreadPoolExecutor;

import prefs.PrefsProvider;

/** Mode 0 clears the autosets, mode 1 the favorites, otherwise loads the emoji font. */
public final class DeferredActionTask implements Runnable {

    public final int mode;
    public final Object target;
    /**
     * In modes 0 and 1, view and executor hold the two TextViews. Only mode 2 stores an executor
     * here.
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

    public DeferredActionTask(final EmojiCompatInitializer.b_2 initializer,
                                      final androidx.emoji2.text.d_2.h_2 callback,
                                      final ThreadPoolExecutor fontExecutor) {
        mode = 2;
        target = initializer;
        view = callback;
        executor = fontExecutor;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                final SettingActivity activity = (SettingActivity) target;
                // apply() writes asynchronously, and the views are reset without waiting for it.
                PrefsProvider.get(MainApplication.getContext()).edit()
                        .remove("shared_pref_autosets").apply();
                // Both views are reset before refresh, so refresh draws on top of cleared text.
                activity.resetViews((TextView) view, (TextView) executor);
                activity.refresh();
                return;
            case 1:
                SettingActivity settings = (SettingActivity) target;
                PrefsProvider.get(MainApplication.getContext()).edit()
                        .remove("shared_pref_favorites").apply();
                settings.resetViews((TextView) view, (TextView) executor);
                settings.refresh();
                return;
            default:
                EmojiCompatInitializer.b_2 init = (EmojiCompatInitializer.b_2) target;
                try {
                    androidx.emoji2.text.d_2.c_2 provider = androidx.emoji2.text.c_2.a(init.a);
                    if (provider == null) {
                        // Throwing sends a missing provider through the same catch path as any
                        // other failure.
                        throw new RuntimeException(
                                "EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.i_2.b_2 meta =
                            (androidx.emoji2.text.i_2.b_2) provider.a;
                    // The executor is set while holding meta.d.
                    synchronized (meta.d) {
                        meta.f = (ThreadPoolExecutor) executor;
                    }
                    provider.a.a(
                            new androidx.emoji2.text.e_2(
                                    init,
                                    (androidx.emoji2.text.d_2.h_2) view,
                                    (ThreadPoolExecutor) executor));
                } catch (Throwable t) {
                    ((androidx.emoji2.text.d_2.h_2) view).a(t);
                    ((ThreadPoolExecutor) executor).shutdown();
                }
        }
    }
}
