/*
 * Checks that the server at the logged-in user's IP answers before opening the form viewer for
 * formId, run as a MainActivity background task. doInBackground sends a plain GET and passes its
 * result string to onPostExecute. onPostExecute either shows an alert or asks the activity's
 * eformToolkit to start the viewer, then hides the activity's progress indicator unless the viewer
 * started.
 */
package com.example.jaitsign;

import java.util.concurrent.TimeUnit;

import app.log.AlertHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ServerCheckTask extends MainActivity.BackgroundTask {
    public final MainActivity activity;
    public final String formId;

    public ServerCheckTask(MainActivity activity, String formId) {
        // BackgroundTask is an inner class of MainActivity, so its constructor needs this
        // qualified super call to bind the task to that activity instance.
        activity.super();
        this.activity = activity;
        this.formId = formId;
    }

    @Override
    public Object doInBackground(Object obj) {
        String result = "";
        // The demo account skips the network; "demo" lacks the failure marker, so onPostExecute
        // goes straight to opening the viewer.
        if(MainActivity.loginUser.getIdnumber().equals("demo"))
            return "demo";

        try {
            // Set before any network work so that any exception thrown below leaves this marker as
            // the result; on success it is replaced by the response's date header.
            result = "서버연결실패";
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(180, TimeUnit.SECONDS);
            builder.readTimeout(180, TimeUnit.SECONDS);
            builder.writeTimeout(180, TimeUnit.SECONDS);
            final OkHttpClient client = builder.build();
            Request.Builder builder2 = new Request.Builder();
            builder2.url("http://" + MainActivity.loginUser.getIp() + "/jaitsign/");
            Request request = builder2.build();
            result = client.newCall(request).execute().header("date");
        } catch (Exception ignored) {
            // 서버 없을때 처리하는 부분
        }
        return result;
    }

    @Override
    public void onPostExecute(Object obj) {
        String result = (String) obj;
        if (result.contains("서버연결실패")) {
            AlertHelper.showAlert(activity,"오류발생",result + " - 안드로이드서버를 확인해주십시오.");
        } else {
            // A result of exactly "SUCCESS" returns before hideProgress, so the progress indicator
            // stays showing, while every error path falls through and hides it.
            String ret = activity.eformToolkit.startEFormViewer(formId);
            if (!ret.equals("SUCCESS")) {
                String str = "동의서를 읽지못하였습니다.";
                // ERROR_004 and ERROR_002 get their own messages; any other code gets the generic
                // one, and the alert always appends the code.
                if (ret.equals("ERROR_004")) str = "천천히 동의서를 열어주십시오.(2초이내 중복오류)";
                else if (ret.equals("ERROR_002")) str = "Viewer 버전이 낮아 동의서를 열 수 없습니다.\r\n최신 버전으로 업데이트 해주세요.";
                AlertHelper.showAlert(activity,"오류발생",str + " - " + ret);
            } else {
                return;
            }
        }
        activity.hideProgress();
    }
}
