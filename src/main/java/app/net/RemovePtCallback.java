package app.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Answer of SAPtRemove, reported like AddPtCallback does. */
public class RemovePtCallback implements Callback<Object> {
    public final CodeListAdapter presenter;

    public RemovePtCallback(CodeListAdapter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        AddPtCallback.report("환자삭제", response);
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        AddPtCallback.report("환자삭제", t);
    }
}
