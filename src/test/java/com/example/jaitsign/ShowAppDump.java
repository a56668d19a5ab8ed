package com.example.jaitsign;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
public class ShowAppDump {
    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
