/*
 * Loads the stored host, port and path into the form, shows the combined server address, and hands
 * saving, connection testing and data clearing to listener classes that receive this activity. The
 * activity exposes helpers and shared state to them as public members: readText, refresh,
 * resetViews and showConfirm, and the testing, cancelRequested, pingFuture and executor fields for
 * the ping test. onDestroy raises cancelRequested and interrupts the single background thread.
 */
package com.example.jaitsign.ui.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.jaitsign.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.log.AutoSetStore;
import app.ui.handlers.ClearDataClickListener;
import app.ui.handlers.ConnectionTestClickListener;
import app.ui.handlers.DialogActionListener;
import app.ui.handlers.SaveSettingsClickListener;
import app.ui.handlers.TempSaveCheckListener;

/** Server address, temp-save date flag, ping test and clearing of favourites and auto-sets. */
public class SettingActivity extends AppCompatActivity {

    /** The temp-save hint that TempSaveCheckListener rewrites. */
    public TextView statusView;
    public TextView storedStatus;
    public TextView storedHint;
    /**
     * volatile so a write on one thread is seen on another, for example the UI thread raising
     * cancelRequested while a task runs on executor.
     */
    public volatile boolean testing = false;
    public volatile boolean cancelRequested = false;
    public Future<?> pingFuture;
    /**
     * A single worker thread, so submitted tasks run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TextInputEditText host = findViewById(R.id.etHost);
        TextInputEditText port = findViewById(R.id.etPort);
        TextInputEditText path = findViewById(R.id.etPath);
        TextInputEditText testIp = findViewById(R.id.etTestIp);
        CheckBox tempSave = findViewById(R.id.cbTempSave);
        statusView = findViewById(R.id.tvSaveHint);
        storedStatus = findViewById(R.id.tvStatus);
        storedHint = findViewById(R.id.tvHint);
        host.setText(AutoSetStore.getHost());
        port.setText(AutoSetStore.getPort());
        path.setText(AutoSetStore.getPath());
        testIp.setText(LoginActivity.serverAddress());
        // The listener is attached before setChecked, so restoring a stored true flag also
        // triggers it and rewrites the hint; a stored false causes no change and no call.
        tempSave.setOnCheckedChangeListener(new TempSaveCheckListener(this));
        tempSave.setChecked(AutoSetStore.isTodayForced());
        findViewById(R.id.btnSave).setOnClickListener(new SaveSettingsClickListener(this, host, port, path, tempSave));
        findViewById(R.id.btnTestIp).setOnClickListener(new ConnectionTestClickListener(this, testIp,
                findViewById(R.id.btnTestIp), findViewById(R.id.tvPingStatus)));
        findViewById(R.id.btnClearFavorites).setOnClickListener(new ClearDataClickListener(this, storedStatus, storedHint, 0));
        findViewById(R.id.btnClearAutosets).setOnClickListener(new ClearDataClickListener(this, storedStatus, storedHint, 1));
        refresh();
    }

    @Override
    public void onDestroy() {
        // Set before shutdownNow so a task that checks the flag can stop even if it ignores the
        // interrupt.
        cancelRequested = true;
        executor.shutdownNow();
        super.onDestroy();
    }

    public String readText(TextInputEditText field) {
        // getText may return null on a TextInputEditText, which reads as empty; otherwise the text
        // is trimmed, so " 8080 " gives "8080".
        return field.getText() == null ? "" : field.getText().toString().trim();
    }

    /** Shows what the store holds: the server address and the counts of favourites and auto-sets. */
    public void refresh() {
        storedStatus.setText("서버: " + LoginActivity.serverAddress());
        storedHint.setText("즐겨찾기 " + count(AutoSetStore.getFavoriteCodes(), "-") + "개, 오토셋 "
                + count(AutoSetStore.getAutoCodes(), ",-") + "개");
    }

    /**
     * Splits on the separator as a regex and counts non-blank parts: "A,F001,-B,F002,-" split on
     * ",-" gives "A,F001" and "B,F002", so 2; null or empty gives 0.
     */
    private static int count(String stored, String separator) {
        int n = 0;
        for (String part : (stored == null ? "" : stored).split(separator)) {
            if (!part.trim().isEmpty()) {
                n++;
            }
        }
        return n;
    }

    public void resetViews(TextView status, TextView hint) {
        status.setText("");
        hint.setText("");
    }

    /**
     * The negative button gets a null listener, so 취소 only dismisses the dialog; onOk runs only
     * from the positive button.
     */
    public void showConfirm(String msg, String positiveLabel, Runnable onOk) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton(positiveLabel, new DialogActionListener(onOk))
                .setNegativeButton("취소", null).show();
    }
}
