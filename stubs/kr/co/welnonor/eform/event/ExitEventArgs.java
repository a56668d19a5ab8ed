/*
 * Stand-in for the e-form SDK type of the same name (a third-party viewer that cannot be had),
 * written from the app's callers only: app.log.*EventHandler, DrawingUploadCallback, MainActivity.
 */
package kr.co.welnonor.eform.event;

/** Raised when the viewer closes. */
public class ExitEventArgs extends EventArgs {
    public enum ResultCode { EXIT, ERROR_EXIT, INACTIVITY_EXIT }

    private final ResultCode resultCode;
    private final String errorMessage;

    public ExitEventArgs(ResultCode resultCode, String errorMessage) {
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
