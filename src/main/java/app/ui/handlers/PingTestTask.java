/*
 * Measures TCP connect latency and shows the verdict, in two modes chosen by constructor. Mode 0,
 * submitted to the activity's executor, opens up to REQ sockets to host and port and posts a
 * ProgressUpdateTask after each attempt. It then posts a mode-1 instance carrying the result text
 * and color. Mode 1 runs on the UI thread, writes both to statusView, runs onDone and re-enables
 * btnTestIp. Cancellation is cooperative through the activity's cancelRequested flag.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.widget.TextView;

import com.example.jaitsign.R;
import com.example.jaitsign.ui.activity.SettingActivity;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/** Mode 0 measures TCP connect times in the background, mode 1 shows the result on the UI thread. */
public final class PingTestTask implements Runnable {

    /**
     * This is the upper bound on connect attempts. ProgressUpdateTask prints the same 15 as its
     * denominator.
     */
    private static final int REQ = 15;

    public final int mode;
    public final SettingActivity settings;
    public final String host;
    public final int port;
    public final Runnable onDone;
    public final TextView statusView;

    public PingTestTask(final SettingActivity activity, final String target, final int resolvedPort,
                                    final TextView resultView, final Runnable callback) {
        mode = 0;
        settings = activity;
        host = target;
        port = resolvedPort;
        statusView = resultView;
        onDone = callback;
    }

    /**
     * In this result-mode constructor, host holds the result text and port holds the color int, so
     * in mode 1 those field names do not match their contents.
     */
    public PingTestTask(final SettingActivity activity, final TextView resultView, final String totalIpInfo,
                                 final int totalIpColor, final Runnable callback) {
        mode = 1;
        settings = activity;
        statusView = resultView;
        host = totalIpInfo;
        port = totalIpColor;
        onDone = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final ArrayList<Long> times = new ArrayList<>(REQ);
                boolean cancelled = false;
                final long tStart = System.nanoTime();
                for (int i = 0; i < REQ; i++) {
                    // The flag is checked only between attempts, so a cancel takes effect after
                    // the current connect returns or times out.
                    if (settings.cancelRequested) {
                        cancelled = true;
                        break;
                    }
                    final long t0 = System.nanoTime();
                    // Each attempt uses a fresh socket closed by try-with-resources. The 1200 ms
                    // timeout caps how long one attempt can block.
                    try (final Socket sock = new Socket()) {
                        sock.connect(new InetSocketAddress(host, port), 1200);
                        times.add((System.nanoTime() - t0) / 1_000_000);
                    } catch (final Exception connectFailed) {
                        // failed attempts are not counted
                    }
                    // step counts every attempt but success counts only connected ones, so
                    // progress can read 3/15 with 1 success.
                    final int step = i + 1;
                    final int success = times.size();
                    final long elapsed = (System.nanoTime() - tStart) / 1_000_000L;
                    settings.runOnUiThread(new ProgressUpdateTask(statusView, step, success, elapsed));
                    // Stop after 5 seconds, or early once the times are stable
                    if (elapsed > 5000) {
                        break;
                    }
                    // The loop stops early once the coefficient of variation drops under 0.15. For
                    // 40, 42, 38, 41 and 39 ms the mean is 40 and the squared deviations sum to
                    // 10. The sd is then sqrt(10/5) ≈ 1.41 and the ratio ≈ 0.035, so the loop ends
                    // after five successes.
                    if (times.size() >= 5) {
                        final double avgMs = times.stream().mapToLong(LongUnboxer.INSTANCE).average().orElse(0);
                        double squares = 0.0;
                        for (final long value : times) {
                            final double diff = value - avgMs;
                            squares += diff * diff;
                        }
                        // This is the population standard deviation, dividing by n rather than n -
                        // 1.
                        final double sdMs = Math.sqrt(squares / times.size());
                        if (avgMs > 0 && (sdMs / avgMs) < 0.15) {
                            break;
                        }
                    }
                }
                final String result;
                final int resColor;
                // With no successes, the text depends only on whether a cancellation ended the
                // loop.
                if (times.isEmpty()) {
                    if (cancelled) {
                        result = "취소됨 (응답 없음)";
                    } else {
                        result = "실패: 연결 불가";
                    }
                    resColor = Color.parseColor("#D32F2F");
                } else {
                    // times is non-empty here, so the sentinel starting values are always replaced
                    // by real ones.
                    long min = Long.MAX_VALUE;
                    long max = Long.MIN_VALUE;
                    long sum = 0;
                    for (final long value : times) {
                        sum += value;
                        if (value < min) {
                            min = value;
                        }
                        if (value > max) {
                            max = value;
                        }
                    }
                    // Integer division truncates: 40 and 41 ms give 40 ms. The stability check
                    // above used the fractional average instead.
                    final long avgValue = sum / times.size();
                    String judge;
                    // The verdict buckets are under 50, 100, 200 and 400 ms, then anything higher.
                    if (avgValue < 50) {
                        judge = "매우 빠름";
                    } else if (avgValue < 100) {
                        judge = "빠름";
                    } else if (avgValue < 200) {
                        judge = "보통";
                    } else if (avgValue < 400) {
                        judge = "느림";
                    } else {
                        judge = "매우 느림";
                    }
                    result = (cancelled ? "[취소]" : "[완료]") + " 성공 " + times.size()
                            + "회  avg " + avgValue + "ms  min " + min + "  max " + max + " (" + judge + ")";
                    final String colorSpec;
                    // The color buckets merge the two fastest verdicts into one color, and 400 ms
                    // and above reuses the failure color.
                    if (avgValue < 100L) {
                        colorSpec = "#388E3C";
                    } else if (avgValue < 200L) {
                        colorSpec = "#F9A825";
                    } else if (avgValue < 400L) {
                        colorSpec = "#F57C00";
                    } else {
                        colorSpec = "#D32F2F";
                    }
                    resColor = Color.parseColor(colorSpec);
                }
                // The result is posted as a new mode-1 task so that every view update happens on
                // the UI thread.
                settings.runOnUiThread(new PingTestTask(settings, statusView, result, resColor, onDone));
                return;
            }
            default:
                statusView.setText(host);
                statusView.setTextColor(port);
                onDone.run();
                // Re-enabling here undoes the disable done when a stop was requested.
                settings.findViewById(R.id.btnTestIp).setEnabled(true);
        }
    }
}
