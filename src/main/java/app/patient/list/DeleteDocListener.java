package app.patient.list;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

import java.util.Map;

import app.json.FormParams;
import app.json.JsonEncoderBuilder;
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
        ((MainActivity) this.fragment.g()).showProgress();
        FormParams docParams = new FormParams();
        FormParams params = new FormParams();
        JsonEncoderBuilder encoderBuilder = new JsonEncoderBuilder();
        encoderBuilder.serializeNulls = true;
        // getSelectedData must be non-null. Its map is JSON-encoded with nulls kept and nested as
        // a string under contents.
        String docInfo = encoderBuilder.build().toJson(this.fragment.getSelectedData().getMap());
        docParams.addProperty("userId", MainActivity.loginUser.getIdnumber());
        docParams.addProperty("docInfo", String.valueOf(docInfo));
        params.addProperty("contents", String.valueOf(docParams));
        this.fragment.retrofitService.deleteDoc(params).enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.code() == 200 && response.body() != null) {
                    Map<String, Object> m = (Map) response.body();
                    String message;
                    if (m.containsKey("result")) {
                        message = (String) m.get("result");
                    } else {
                        // A 200 body without "result" still shows a failure message.
                        message = "삭제에 실패하였습니다.";
                    }
                    AlertHelper.showAlert(DeleteDocListener.this.fragment.k(), "", message);
                    // On success the search is rerun through its button, which refreshes the list.
                    DeleteDocListener.this.fragment.binding.searchButton.performClick();
                    return;
                }
                ((MainActivity) DeleteDocListener.this.fragment.g()).hideProgress();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                AlertHelper.showAlert(DeleteDocListener.this.fragment.k(), "오류발생", "서식삭제에 실패했습니다.");
                ((MainActivity) DeleteDocListener.this.fragment.g()).hideProgress();
            }
        });
        // These lines run right after enqueue, before any response, so the dialog closes and
        // progress hides while the delete is still pending.
        this.fragment.binding.deleteButton.setSelected(false);
        ((MainActivity) this.fragment.g()).hideProgress();
        imageDialog.dismiss();
    }
}
