package com.example.jaitsign;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: runs ShowApp (the launcher under Robolectric, against the server stand-in) from a plain main(). */
public class RunApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(ShowApp.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
