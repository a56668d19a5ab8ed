/*
 * Stand-in for the e-form SDK type of the same name (a third-party viewer that cannot be had),
 * written from the app's callers only: app.log.*EventHandler, DrawingUploadCallback, MainActivity.
 */
package kr.co.welnonor.eform.event;

/** Raised when the viewer opens a document. */
public class ViewerActionEventArgs extends EventArgs {
}
