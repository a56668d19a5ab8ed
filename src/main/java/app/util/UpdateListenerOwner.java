package app.util;

import android.view.View;

/** An animator update listener whose outer object holds the view to redraw. */
public class UpdateListenerOwner {
    public Outer outer;

    public static class Outer {
        public View targetView;
    }
}
