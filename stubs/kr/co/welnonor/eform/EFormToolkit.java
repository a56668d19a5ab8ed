/*
 * Stand-in for the e-form SDK's EFormToolkit (a third-party viewer that cannot be had), written
 * from the app's callers only: MainActivity, ButtonClickListener, ServerCheckTask and the handlers
 * in app.log. No viewer screen opens: startEFormViewer opens an EFormViewer object that code
 * (tests, a run under Robolectric) reaches through getOpenViewer() and drives by its methods.
 */
package kr.co.welnonor.eform;

import android.content.Context;
import android.os.SystemClock;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.event.IEventHandler;

public class EFormToolkit {
    /** Malformed fos XML or no form in it. */
    public static final String ERROR_001 = "ERROR_001";
    /** The fos XML is newer than this viewer reads. */
    public static final String ERROR_002 = "ERROR_002";
    /** A form file is missing, unreadable or holds no <form-info>. */
    public static final String ERROR_003 = "ERROR_003";
    /** A second call inside the duplicate-prevention window. */
    public static final String ERROR_004 = "ERROR_004";
    public static final double FOS_VERSION = 1.0;

    private static EFormViewer openViewer;

    public final Context context;
    public EFormViewer viewer;
    private long preventMillis;
    private Long lastStart;
    IEventHandler resultHandler;
    IEventHandler exitHandler;
    IEventHandler penDrawingHandler;
    IEventHandler viewerActionHandler;

    public EFormToolkit(Context context) {
        this.context = context;
    }

    /** The viewer now open, or null. */
    public static EFormViewer getOpenViewer() {
        return openViewer;
    }

    static void setOpenViewer(EFormViewer viewer) {
        openViewer = viewer;
    }

    public void setMilisecondToPreventDuplicateCalls(long millis) {
        this.preventMillis = millis;
    }

    public void setResultEventHandler(IEventHandler handler) {
        this.resultHandler = handler;
    }

    public void setExitEventHandler(IEventHandler handler) {
        this.exitHandler = handler;
    }

    public void setPenDrawingEventHandler(IEventHandler handler) {
        this.penDrawingHandler = handler;
    }

    public void setViewerActionEventHandler(IEventHandler handler) {
        this.viewerActionHandler = handler;
    }

    /** Opens the forms the fos XML names; "SUCCESS" or one of the error codes above. */
    public String startEFormViewer(String fosXml) {
        long now = SystemClock.uptimeMillis();
        if (lastStart != null && now - lastStart < preventMillis) {
            return ERROR_004;
        }
        lastStart = now;
        EFormViewer opened = new EFormViewer(this, fosXml);
        if (opened.error != null) {
            return opened.error;
        }
        viewer = opened;
        setOpenViewer(opened);
        opened.opened();
        return "SUCCESS";
    }

    /** The app's answer to the last result or pen drawing event: accepted. */
    public void sendEFormViewerOkEvent() {
        if (viewer != null) {
            viewer.answer("OK", true);
        }
    }

    /** The app's answer to the last result or pen drawing event: refused, with the message shown. */
    public void sendEFormViewerCancelEvent(String message) {
        if (viewer != null) {
            viewer.answer("CANCEL: " + message, false);
        }
    }

    void raise(IEventHandler handler, EventArgs args) {
        if (handler != null) {
            handler.eventReceived(this, args);
        }
    }
}
