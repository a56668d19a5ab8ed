/*
 * Uploads the pen drawing reported by the form viewer. eventReceived pairs the drawing text with
 * the logged-in user's id number, enqueues the save call on the shared Retrofit service and
 * returns at once. DrawingUploadCallback later reports the outcome to the viewer through this
 * handler's owner.
 */
package app.log;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.drawing.Drawing;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.event.IEventHandler;
import kr.co.welnonor.eform.event.PenDrawingEventArgs;

import retrofit2.Call;

public class PenDrawingEventHandler implements IEventHandler {
    public final FormViewerHost owner;

    public PenDrawingEventHandler(FormViewerHost owner) {
        this.owner = owner;
    }


    public void eventReceived(Object sender, EventArgs eventArgs) {
        PenDrawingEventArgs args = (PenDrawingEventArgs) eventArgs;

        String penDrawing = args.getPenDrawing();

        String username = MainActivity.loginUser.getIdnumber();

        Drawing drawing = new Drawing(username, penDrawing);

        Call<Drawing> call = MainActivity.retrofitService.savePenDrawing(drawing);

        call.enqueue(new DrawingUploadCallback(this));
    }
}
