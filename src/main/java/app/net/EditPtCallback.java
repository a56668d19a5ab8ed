package app.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Answer of SAPtEdit, reported like AddPtCallback does. */
public class EditPtCallback implements Callback<Object> {
    public final CodeListAdapter presenter;

    public EditPtCallback(CodeListAdapter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        AddPtCallback.report("환자수정", response);
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        AddPtCallback.report("환자수정", t);
    }
}
