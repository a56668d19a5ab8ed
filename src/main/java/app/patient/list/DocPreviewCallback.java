/*
 * Handles the reply to a document preview request. A 200 reply whose body is a map containing key
 * "0", meaning at least the first image, goes to showImagePreview. Any other reply or a failure
 * shows an image-loading error. Both paths then hide the progress indicator that
 * FormActionListener showed before the request.
 */
package app.patient.list;

import com.example.jaitsign.MainActivity;

import java.util.Map;

import app.log.AlertHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocPreviewCallback implements Callback<Object> {
    public final PatientListFragment fragment;

    public DocPreviewCallback(PatientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Map<String, Object> imageMap;
        if (response.code() == 200 && response.body() != null
                && (imageMap = (Map) response.body()).containsKey("0")) {
            this.fragment.showImagePreview(imageMap);
        } else {
            AlertHelper.showAlert(this.fragment.getContext(), "오류발생", "이미지불러오기를 실패했습니다.");
        }
        ((MainActivity) this.fragment.getActivity()).hideProgress();
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        AlertHelper.showAlert(this.fragment.getContext(), "오류발생", "이미지불러오기를 실패했습니다.");
        ((MainActivity) this.fragment.getActivity()).hideProgress();
    }
}
