/*
 * Passes the document list reply to PatientListFragment.convertToData. It sends the body of a 200
 * reply that has one; any other status, an empty body or a network failure sends null, so
 * convertToData must accept null.
 */
package app.patient.list;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocListCallback implements Callback<List<Object>> {
    public final PatientListFragment fragment;

    public DocListCallback(PatientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
        List<Object> retData = null;
        if (response.code() == 200 && response.body() != null) {
            retData = response.body();
        }
        this.fragment.convertToData(retData);
    }

    @Override
    public void onFailure(Call<List<Object>> call, Throwable t) {
        this.fragment.convertToData(null);
    }
}
