package com.example.jaitsign;

import java.util.concurrent.TimeUnit;

import app.log.AlertHelper;

import t3.b0_2;
import t3.d0_2;

import x3.e_2;

public class ServerCheckTask extends MainActivity.BackgroundTask {
    public final MainActivity activity;
    public final String formId;

    public ServerCheckTask(MainActivity activity, String formId) {
        activity.super();
        this.activity = activity;
        this.formId = formId;
    }

    @Override
    public Object doInBackground(Object obj) {
        String result = "";
        if(MainActivity.loginUser.getIdnumber().equals("demo"))
            return "demo";

        try {
            result = "서버연결실패";
            b0_2.a_2 builder = new b0_2.a_2();
            builder.a(180, TimeUnit.SECONDS);
            builder.b(180, TimeUnit.SECONDS);
            builder.d(180, TimeUnit.SECONDS);
            final b0_2 client = new b0_2(builder);
            d0_2.a_2 builder2 = new d0_2.a_2();
            builder2.e("http://" + MainActivity.loginUser.getIp() + "/jaitsign/");
            d0_2 request = builder2.a();
            result = new e_2(client, request, false).execute().j.a("date");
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
            String ret = activity.eformToolkit.startEFormViewer(formId);
            if (!ret.equals("SUCCESS")) {
                String str = "동의서를 읽지못하였습니다.";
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
