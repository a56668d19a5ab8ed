package com.example.jaitsign.api;

import com.example.jaitsign.data.drawing.Drawing;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.login.Login;
import com.example.jaitsign.data.login.LoginUser;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import q2.k_2;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import t3.b0_2;

public interface RetrofitService {
    String BASE_URL = "http://192.168.0.0";

    @POST("jaitsign/login2")
    Call<LoginUser> login(
            @Body Login logIn
    );

    @GET("jaitsign/selMiddleList4")
    Call<List<Object>> getData(
            @Query("tab") String str,
            @Query("ptno") String ptno,
            @Query("name") String name,
            @Query("startDate") String str1,
            @Query("endDate") String str2,
            @Query("deptcode") String deptcode,
            @Query("wardcode") String str3,
            @Query("drcode") String drcode
    );


    @POST("jaitsign/DecryptJuminAll")
    @Headers({"Content-Type: application/json"})
    Call<String> DecryptJuminAll(@Body String juminNo);


    //삭제
    @POST("jaitsign/DeleteDoc")
    @Headers({"Content-Type: application/json"})
    Call<Object> deleteDoc(@Body Object obj);

    @POST("jaitsign/SAPtAdd")
    @Headers({"Content-Type: application/json"})
    Call<Object> SAPtAdd(@Body Object obj);


    @POST("jaitsign/SAPtEdit")
    @Headers({"Content-Type: application/json"})
    Call<Object> SAPtEdit(@Body Object obj);

    @POST("jaitsign/SAPtRemove")
    @Headers({"Content-Type: application/json"})
    Call<Object> SAPtRemove(@Body Object obj);


    //동의서 가데이터
    @POST("jaitsign/Doc_temshare_save")
    @Headers({"Content-Type: application/json"})
    Call<Object> Doc_temshare_save(@Body Object obj);

    @POST("jaitsign/Doctemshare_Update")
    @Headers({"Content-Type: application/json"})
    Call<Object> Doctemshare_Update(@Body Object obj);

    //동의서 최종저장
    @POST("jaitsign/DocComple_Update")
    @Headers({"Content-Type: application/json"})
    Call<Object> DocComple_Update(@Body Object obj);

    //미리보기
    @POST("jaitsign/DocPreView")
    @Headers({"Content-Type: application/json"})
    Call<Object> DocPreView(@Body Object obj);

    //전송기능
    @POST("jaitsign/DocSend2")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveData(@Body Object obj);

    @POST("jaitsign/DocSendimg")
    @Headers({"Content-Type: application/json"})
    Call<Object> saveimg(@Body Object obj);

    @POST("jaitsign/SavePenDrawing")
    @Headers({"Content-Type: application/json"})
    Call<Drawing> savePenDrawing(@Body Drawing drawing);

    @POST("jaitsign/initSet2")
    @Headers({"Content-Type: application/json"})
    Call<Object> getInitSetById2(@Body Object obj);

    @GET("jaitsign/initSet")
    Call<InitSet> getInitSetById(@Query("id") String id, @Query("doc_save_files_yn") String doc_save_files_yn);

    @GET("jaitsign/GetDatetime")
    @Headers({"Content-Type: application/json"})
    Call<String> GetDatetime();


    static RetrofitService create() {
        f4.a_2 logging = new f4.a_2();
        logging.b = f4.a_2.a_3.BODY;
        b0_2.a_2 builder = new b0_2.a_2();
        builder.c.add(logging);
        final b0_2 client = new b0_2(builder);
        k_2 gsonBuilder = new k_2();
        gsonBuilder.k = true;
        gsonBuilder.a();

        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    static b0_2.a_2 getUnsafeOkHttpClient() {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return new java.security.cert.X509Certificate[]{};
                        }
                    }
            };

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());

            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            b0_2.a_2 builder = new b0_2.a_2();
            builder.c(sslSocketFactory, (X509TrustManager)trustAllCerts[0]);
            builder.r = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
            builder.a(180, TimeUnit.SECONDS);
            builder.b(180, TimeUnit.SECONDS);
            builder.d(180, TimeUnit.SECONDS);
            builder.f = true;

            f4.a_2 logging = new f4.a_2();
            logging.b = f4.a_2.a_3.BODY;
            builder.c.add(logging);
            new b0_2(builder);

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static RetrofitService create(String BASE_URL) {
        f4.a_2 logging = new f4.a_2();
        logging.b = f4.a_2.a_3.BODY;
        b0_2.a_2 builder = new b0_2.a_2();
        builder.a(180, TimeUnit.SECONDS);
        builder.b(180, TimeUnit.SECONDS);
        builder.d(180, TimeUnit.SECONDS);
        builder.f = false;
        builder.c.add(logging);
        final b0_2 client = new b0_2(builder);
        k_2 gsonBuilder = new k_2();
        gsonBuilder.k = true;
        gsonBuilder.a();
        if (!BASE_URL.contains("http://"))
            BASE_URL = "http://" + BASE_URL;
        if (!BASE_URL.contains(":80"))
            BASE_URL = BASE_URL + ":80";
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService.class);
    }
}
