/*
 * Receives the form viewer's action events and only casts their arguments to
 * ViewerActionEventArgs, which throws ClassCastException for any other argument type. The
 * constructor keeps no reference to the host.
 */
package app.log;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.event.IEventHandler;
import kr.co.welnonor.eform.event.ViewerActionEventArgs;

public class ViewerActionEventHandler implements IEventHandler {
    public ViewerActionEventHandler(FormViewerHost formViewerHost) {
    }

    @Override // kr.co.welnonor.eform.event.IEventHandler
    public void eventReceived(Object obj, EventArgs eventArgs) {
        ViewerActionEventArgs viewerActionEventArgs = (ViewerActionEventArgs) eventArgs;
    }
}
