package app.log;

import com.example.jaitsign.MainActivity;

import kr.co.welnonor.eform.EFormToolkit;

/**
 * Glue between MainActivity and the e-form viewer: registers the result, exit, pen-drawing and
 * viewer-action handlers on the toolkit. resultState turns 0 once a result event was handled.
 */
public class FormViewerHost {
    public final EFormToolkit toolkit;
    public final MainActivity activity;
    // viewer UI style file (setUiStyle.json or setUiStyle2.json)
    public final String uiStyle;
    public int resultState = 1;
    public int viewerState;

    public FormViewerHost(EFormToolkit toolkit, MainActivity activity, String uiStyle) {
        this.toolkit = toolkit;
        this.activity = activity;
        this.uiStyle = uiStyle;
        toolkit.setResultEventHandler(new ResultEventHandler(this));
        toolkit.setExitEventHandler(new ExitEventHandler(this));
        toolkit.setPenDrawingEventHandler(new PenDrawingEventHandler(this));
        toolkit.setViewerActionEventHandler(new ViewerActionEventHandler(this));
    }
}
