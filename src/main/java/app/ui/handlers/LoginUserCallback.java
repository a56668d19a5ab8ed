/*
 * Handles the outcome of the Retrofit login call on LoginActivity. Any HTTP response swaps the
 * login indicator for the update indicator and records the update link when the status is 200 with
 * a body. It then looks up the latest version and starts downloadUpdate if the network is up. A
 * failed call shows an alert and reports a null login result.
 */
package app.ui.handlers;

import android.view.View;

import com.example.jaitsign.MainApplication;
import com.example.jaitsign.data.login.LoginUser;
import com.example.jaitsign.ui.activity.LoginActivity;

import app.log.AlertHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginUserCallback implements Callback<LoginUser> {

    public final LoginActivity activity;

    public LoginUserCallback(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
        activity.showStatus("login", View.GONE);
        activity.showStatus("update",  View.VISIBLE);
        // body stays null for non-200 codes or empty bodies, and that null is still passed to
        // downloadUpdate.
        LoginUser body  = null;
        if (response.code() == 200 && response.body() != null) {
            body = response.body();
            activity.updateLink = body.getupdatelink();
        }
        LoginActivity self = activity;
        self.latestVersion = AlertHelper.getLatestVersion(self);
        if (MainApplication.isNetworkAvailable()) {
            self.downloadUpdate(true, body);
        } else {
            AlertHelper.showMessage(self, "인터넷연결이 안되어있거나 불안정합니다.");
            // Without network no download starts, so the update indicator is hidden again.
            self.showStatus("update", View.GONE);
        }
    }

    @Override
    public void onFailure(Call<LoginUser> call, Throwable t) {
        activity.showStatus("login", View.GONE);
        AlertHelper.showAlert(activity, "오류발생", "서버접속 실패 - " + t.getMessage());
        activity.handleLoginResult(null);
    }
}
