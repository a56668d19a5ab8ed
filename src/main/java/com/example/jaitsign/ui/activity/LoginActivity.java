package com.example.jaitsign.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.MainApplication;
import com.example.jaitsign.R;
import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.login.Login;
import com.example.jaitsign.data.login.LoginUser;
import com.google.gson.Gson;

import app.log.AlertHelper;
import app.log.AutoSetStore;
import app.ui.handlers.DialogActionListener;
import app.ui.handlers.LoginUserCallback;

/**
 * Launcher: logs in against the server that the settings hold, or offline with the id "demo".
 * LoginUserCallback reports back through showStatus, downloadUpdate and handleLoginResult.
 */
public class LoginActivity extends AppCompatActivity {

    public String updateLink = "";
    public String latestVersion;
    public String ip;
    public EditText idField;
    public EditText pwField;

    /**
     * The address handed to RetrofitService.create: "host:port", and "host:port/path/" when a path
     * is set. An empty port leaves it to RetrofitService (":80"); an empty path, the default,
     * keeps the endpoints at /jaitsign/.
     */
    public static String serverAddress() {
        String port = AutoSetStore.getPort();
        String path = AutoSetStore.getPath().replaceAll("^/+|/+$", "");
        return AutoSetStore.getHost() + (port.isEmpty() ? "" : ":" + port) + (path.isEmpty() ? "" : "/" + path + "/");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        idField = findViewById(R.id.etId);
        pwField = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> login());
        // Asks to be left out of battery optimization: 설정 opens the settings, 종료 closes the app.
        PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);
        if (!power.isIgnoringBatteryOptimizations(getPackageName())) {
            new AlertDialog.Builder(this).setTitle("배터리 최적화")
                    .setMessage("원활한 사용을 위해 배터리 최적화 예외로 설정해주세요.")
                    .setPositiveButton("설정", new DialogActionListener(this, 0))
                    .setNegativeButton("종료", new DialogActionListener(this, 1)).show();
        }
    }

    public void login() {
        String id = idField.getText().toString().trim();
        String pw = pwField.getText().toString();
        if (id.isEmpty() || pw.isEmpty()) {
            AlertHelper.showMessage(this, "아이디와 비밀번호를 입력하세요.");
            return;
        }
        if (id.equals("demo")) {
            // Offline: MainActivity runs the demo on bundled assets and never calls this address.
            ip = "demo";
            handleLoginResult(new Gson().fromJson("{\"idnumber\":\"demo\",\"name\":\"데모\",\"hospital\":\"데모병원\","
                    + "\"deptcode\":\"\",\"cst\":\"\",\"updatelink\":\"\",\"hos_logo\":\"\"}", LoginUser.class));
            return;
        }
        if (AutoSetStore.getHost().isEmpty()) {
            AlertHelper.showMessage(this, "서버 주소가 설정되지 않았습니다.");
            return;
        }
        ip = serverAddress();
        showStatus("login", View.VISIBLE);
        RetrofitService.create(ip).login(new Login(id, pw)).enqueue(new LoginUserCallback(this));
    }

    public void showStatus(String key, int visibility) {
        findViewById(key.equals("login") ? R.id.txtLoginStatus : R.id.txtUpdateStatus).setVisibility(visibility);
    }

    /** There is no update to fetch here: the update step ends and the login goes on. */
    public void downloadUpdate(boolean proceed, LoginUser user) {
        showStatus("update", View.GONE);
        if (proceed) {
            handleLoginResult(user);
        }
    }

    /** null: no reply. A user without idnumber: the server refused the id or password. */
    public void handleLoginResult(LoginUser user) {
        if (user == null) {
            AlertHelper.showMessage(this, "서버에서 응답이 없습니다.");
            return;
        }
        if (user.getIdnumber() == null || user.getIdnumber().isEmpty()) {
            AlertHelper.showMessage(this, "아이디 또는 비밀번호가 일치하지 않습니다.");
            return;
        }
        // The logo travels beside the intent; MainActivity puts it back into the user.
        MainApplication.pendingHosLogo = user.gethos_logo() == null ? "" : user.gethos_logo();
        user.sethos_logo("");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("ip", ip);
        startActivity(intent);
        finish();
    }
}
