/*
 * Receives the asynchronous result of the pen-drawing upload started by PenDrawingEventHandler and
 * reports it to the form viewer through the handler's owner toolkit. It sends an OK event on
 * success and a cancel event with a message otherwise.
 */
package app.log;

import com.example.jaitsign.data.drawing.Drawing;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrawingUploadCallback implements Callback<Drawing> {
    public final PenDrawingEventHandler handler;

    public DrawingUploadCallback(PenDrawingEventHandler handler) {
        this.handler = handler;
    }

    @Override // retrofit2.Callback
    public void onFailure(Call<Drawing> call, Throwable t) {
        LogFileManager.writeLog("savePenDrawing() - request fail: " + ((Object) t.getMessage()));
        this.handler.owner.toolkit.sendEFormViewerCancelEvent("서버 연결에 실패 하였습니다.");
    }

    @Override // retrofit2.Callback
    public void onResponse(Call<Drawing> call, Response<Drawing> response) {
        if (response.isSuccessful() && response.body() != null) {
            // Success needs an HTTP success code, a non-null body and the exact result text
            // checked here; any other result text counts as a failed save.
            if ("성공".equals(response.body().getResult())) {
                this.handler.owner.toolkit.sendEFormViewerOkEvent();
            } else {
                this.handler.owner.toolkit.sendEFormViewerCancelEvent("펜 정보 저장에 실패 하였습니다.");
            }
        } else {
            this.handler.owner.toolkit.sendEFormViewerCancelEvent("서버 연결에 실패 하였습니다.");
        }
    }
}
