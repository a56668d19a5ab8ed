/*
 * Stand-in for the e-form SDK type of the same name (a third-party viewer that cannot be had),
 * written from the app's callers only: app.log.*EventHandler, DrawingUploadCallback, MainActivity.
 */
package kr.co.welnonor.eform.event;

/** The pen drawing the user asked the viewer to keep. */
public class PenDrawingEventArgs extends EventArgs {
    private final String penDrawing;

    public PenDrawingEventArgs(String penDrawing) {
        this.penDrawing = penDrawing;
    }

    public String getPenDrawing() {
        return penDrawing;
    }
}
