package com.example.jaitsign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;

import com.example.jaitsign.ui.activity.LoginActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.log.AutoSetStore;
import hospitalserver.HospitalServer;

/**
 * Drives the app as a user does: the server stand-in on 127.0.0.1, the settings pointed at it, the launcher.
 * As a JUnit rule it starts the server before each test and stops it after.
 */
public class AppDriver extends ExternalResource {
    public HospitalServer server;
    public LoginActivity login;
    public MainActivity main;

    static {
        // On a device Retrofit hands replies to the main thread; it decides that from the VM's name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    public void before() throws IOException {
        server = startServer();
        AutoSetStore.setHost("127.0.0.1");
        AutoSetStore.setPort(String.valueOf(server.port()));
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(ctx.getPackageName(), true);
    }

    /** Starts the server stand-in on a free port in 8000-8099. */
    static HospitalServer startServer() throws IOException {
        for (int port = 8000 + (int) (Math.random() * 50); port < 8100; port++) {
            try {
                return HospitalServer.start(port);
            } catch (IOException busy) {
                // next port
            }
        }
        throw new IOException("no free port in 8000-8099");
    }

    public LoginActivity launcher() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    /** Types id and password, presses login and returns the MainActivity it starts (or the login screen when it starts none). */
    public Activity login(String id, String password) {
        if (login == null) launcher();
        ((EditText) login.findViewById(R.id.etId)).setText(id);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing(), 5000);
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) return login;
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> main.bottomAdapter != null && !main.bottomAdapter.allItems.isEmpty(), 10000);
        return main;
    }

    public void click(View v) {
        v.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) until the condition holds: network replies arrive on other threads. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    @Override
    public void after() {
        server.stop();
    }
}
