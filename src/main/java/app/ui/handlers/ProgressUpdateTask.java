/*
 * PingTestTask posts this onto the UI thread after each connect attempt. It overwrites the status
 * text with the attempt number out of a fixed 15, the success count and the elapsed milliseconds.
 */
package app.ui.handlers;

import android.widget.TextView;

public final class ProgressUpdateTask implements Runnable {

    public final TextView view;
    public final int step;
    public final int successCount;
    public final long elapsedMs;

    public ProgressUpdateTask(final TextView progressView, final int current, final int success, final long elapsed) {
        view = progressView;
        step = current;
        successCount = success;
        elapsedMs = elapsed;
    }

    @Override
    public void run() {
        view.setText("진행: " + step + "/15  성공: " + successCount
                + "  경과: " + elapsedMs + "ms");
    }
}
