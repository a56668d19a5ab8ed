/*
 * Reacts to the form viewer's exit events by hiding the activity's progress indicator, which
 * requires owner.activity to be a MainActivity. The error exit also writes the error message to
 * the log file, and result codes not listed are ignored.
 */
package app.log;

import com.example.jaitsign.MainActivity;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.event.ExitEventArgs;
import kr.co.welnonor.eform.event.IEventHandler;

public class ExitEventHandler implements IEventHandler {
    public final FormViewerHost owner;

    public ExitEventHandler(FormViewerHost owner) {
        this.owner = owner;
    }

    public void eventReceived(Object sender, EventArgs eventArgs) {
        ExitEventArgs args = (ExitEventArgs) eventArgs;

        switch (args.getResultCode()) {
            case EXIT:
                // ResultEventHandler sets resultState to 0 when it handles a save, so a plain exit
                // that follows a save leaves the progress indicator as it is.
                if (this.owner.resultState == 0) {
                    return;
                }
                ((MainActivity)this.owner.activity).hideProgress();
                break;
            case ERROR_EXIT:
                LogFileManager.writeLog("setExitEventHandler() - ERROR_EXIT: " + args.getErrorMessage());
                ((MainActivity)this.owner.activity).hideProgress();
                break;
            case INACTIVITY_EXIT:
                String str = args.getErrorMessage();
                ((MainActivity)this.owner.activity).hideProgress();
                break;
        }


    }
}
