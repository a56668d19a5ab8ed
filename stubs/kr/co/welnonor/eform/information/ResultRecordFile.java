/*
 * Stand-in for the e-form SDK type of the same name (a third-party viewer that cannot be had),
 * written from the app's callers only: app.log.*EventHandler, DrawingUploadCallback, MainActivity.
 */
package kr.co.welnonor.eform.information;

/** A recording the viewer wrote. */
public class ResultRecordFile {
    private final String path;

    public ResultRecordFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
