package com.example.jaitsign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jaitsign.ui.activity.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a unit test (no *Test suffix): "runs the app" for a person. Starts the hospital-server stand-in on
 * 127.0.0.1, points the app's server setting at it and opens the launcher (LoginActivity). With
 * -Dapp.user=ID -Dapp.password=PW it logs in first. Writes a PNG of the top screen and prints its view tree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class ShowApp {
    @Test
    public void show() throws Exception {
        AppDriver app = new AppDriver();
        app.before();
        Activity top = app.launcher();
        String user = System.getProperty("app.user", "");
        if (!user.isEmpty()) {
            top = app.login(user, System.getProperty("app.password", ""));
        }
        View root = top.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        String out = System.getProperty("app.screenshot", "target/app.png");
        try (FileOutputStream f = new FileOutputStream(out)) { b.compress(Bitmap.CompressFormat.PNG, 100, f); }
        System.out.println(top.getClass().getSimpleName() + " screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + out);
        dump(root, "");
        app.after();
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
