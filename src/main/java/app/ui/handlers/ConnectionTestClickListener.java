/*
 * Acts as a start/stop toggle for the connection test, picking its branch from the activity's
 * shared testing flag. Starting turns the typed address into a host and port, updates the UI, and
 * submits a background PingTestTask whose Future is kept on the activity. Stopping sets
 * cancelRequested and cancels that Future. ResetButtonTask and the task's result step later undo
 * the UI changes made here.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jaitsign.ui.activity.SettingActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/** Starts a ping test against the entered address, or stops the running one. */
public final class ConnectionTestClickListener implements View.OnClickListener {

    public final SettingActivity settings;
    public final TextInputEditText ipInput;
    public final MaterialButton actionButton;
    public final TextView statusView;

    public ConnectionTestClickListener(final SettingActivity activity, final TextInputEditText ipField,
                                                  final MaterialButton btn, final TextView statusText) {
        settings = activity;
        ipInput = ipField;
        actionButton = btn;
        statusView = statusText;
    }

    @Override
    public void onClick(final View view) {
        if (!settings.testing) {
            final String address = settings.readText(ipInput);
            if (address.isEmpty()) {
                Toast.makeText(settings, "IP를 입력하세요", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both flags are set before the task is submitted, so the new run cannot see a cancel
            // request left over from an earlier run.
            settings.testing = true;
            settings.cancelRequested = false;
            actionButton.setText("\uc911\uc9c0");
            ipInput.setEnabled(false);
            statusView.setText("핑 시작...");
            statusView.setTextColor(Color.DKGRAY);
            final ResetButtonTask stopUi = new ResetButtonTask(settings, actionButton);
            String host = address.trim();
            if (host.startsWith("http://") || host.startsWith("https://")) {
                host = host.substring(host.indexOf("://") + 3);
            }
            final int pathSlash = host.indexOf('/');
            if (pathSlash >= 0) {
                host = host.substring(0, pathSlash);
            }
            host = host.replaceAll("[\\s]", "");
            // The emulator reaches the host machine through 10.0.2.2
            if (host.startsWith("localhost") || host.startsWith("127.0.0.1")) {
                host = host.replaceFirst("^(localhost|127\\.0\\.0\\.1)", "10.0.2.2");
            }
            final String target = host.split(":")[0];
            // The port defaults to 80. A missing, empty, non-numeric or out-of-range part, such as
            // "host:" or "host:70000", leaves it at 80.
            int resolvedPort = 80;
            if (host.contains(":")) {
                final String portSpec = host.split(":", -1)[1];
                try {
                    final int parsedPort = Integer.parseInt(portSpec);
                    if (parsedPort > 0 && parsedPort < 65536) {
                        resolvedPort = parsedPort;
                    }
                } catch (final Exception invalidPort) {
                    resolvedPort = 80;
                }
            }
            settings.pingFuture = settings.executor.submit(
                    new PingTestTask(settings, target, resolvedPort, statusView, stopUi));
        } else {
            settings.cancelRequested = true;
            if (settings.pingFuture != null) {
                // cancel(true) also interrupts the worker thread. The loop itself polls
                // cancelRequested before each attempt.
                settings.pingFuture.cancel(true);
            }
            // The button stays disabled here until PingTestTask's result step re-enables the
            // btnTestIp view.
            actionButton.setEnabled(false);
        }
    }
}
