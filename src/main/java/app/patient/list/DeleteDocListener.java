/*
 * Positive-button handler of a delete confirmation dialog. It serializes the fragment's selected
 * document map, wraps it with the logged-in user's id, and sends the result through deleteDoc. On
 * a 200 reply with a body, it shows the server's "result" text, or a fallback failure text, and
 * clicks the search button to refresh the list; any other reply or a network failure shows an
 * error alert. The dialog is dismissed and the progress hidden as soon as the request is queued,
 * without waiting for the reply.
 */
package app.patient.list;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.Map;

import app.log.AlertHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteDocListener implements DialogInterface.OnClickListener {
    public final PatientListFragment fragment;

    public DeleteDocListener(PatientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface imageDialog, int which) {
        ((MainActivity) this.fragment.getActivity()).showProgress();
        // The payload is nested as strings: docInfo is a JSON string inside docParams, and
        // docParams is stringified again under "contents". An example body is
        // {"contents":"{\"userId\":\"u1\",\"docInfo\":\"{...}\"}"}.
        JsonObject docParams = new JsonObject();
        JsonObject params = new JsonObject();
        GsonBuilder encoderBuilder = new GsonBuilder();
        // serializeNulls keeps null map values as explicit JSON nulls instead of dropping the
        // keys.
        encoderBuilder.serializeNulls();
        String docInfo = encoderBuilder.create().toJson(this.fragment.getSelectedData().getMap());
        docParams.addProperty("userId", MainActivity.loginUser.getIdnumber());
        docParams.addProperty("docInfo", String.valueOf(docInfo));
        params.addProperty("contents", String.valueOf(docParams));
        this.fragment.retrofitService.deleteDoc(params).enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.code() == 200 && response.body() != null) {
                    // The body is expected to decode to a Map; any other shape fails this cast.
                    Map<String, Object> m = (Map) response.body();
                    String message;
                    if (m.containsKey("result")) {
                        message = (String) m.get("result");
                    } else {
                        message = "삭제에 실패하였습니다.";
                    }
                    AlertHelper.showAlert(DeleteDocListener.this.fragment.getContext(), "", message);
                    // Re-running the search reloads the table without the deleted document.
                    DeleteDocListener.this.fragment.binding.buttonSearch.performClick();
                    return;
                }
                AlertHelper.showAlert(DeleteDocListener.this.fragment.getContext(), "오류발생", "서식삭제에 실패했습니다.");
                ((MainActivity) DeleteDocListener.this.fragment.getActivity()).hideProgress();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                AlertHelper.showAlert(DeleteDocListener.this.fragment.getContext(), "오류발생", "서식삭제에 실패했습니다.");
                ((MainActivity) DeleteDocListener.this.fragment.getActivity()).hideProgress();
            }
        });
        // Runs right after enqueue, before either callback, so the button is deselected and the
        // spinner hidden while the request is still in flight.
        this.fragment.binding.bottomButtonDelete.setSelected(false);
        ((MainActivity) this.fragment.getActivity()).hideProgress();
        imageDialog.dismiss();
    }
}
