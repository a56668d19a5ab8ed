/*
 * Stand-in for the e-form SDK type of the same name (a third-party viewer that cannot be had),
 * written from the app's callers only: app.log.*EventHandler, DrawingUploadCallback, MainActivity.
 */
package kr.co.welnonor.eform.event;

/** Receives one kind of viewer event; the toolkit calls it on the thread that raised the event. */
public interface IEventHandler {
    void eventReceived(Object sender, EventArgs e);
}
