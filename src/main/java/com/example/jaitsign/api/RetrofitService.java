/*
 * Declares the server's jaitsign HTTP endpoints as a Retrofit interface and builds clients for
 * them. Each method maps to a path relative to the base URL, with bodies and replies converted to
 * and from JSON by Gson, and callers get Call objects to execute or enqueue. The create factories
 * build an OkHttp client with a BASIC logging interceptor and bind this interface to a base URL,
 * while getTlsOkHttpClient returns an HTTPS-configured builder for a caller to extend.
 */
package com.example.jaitsign.api;

import com.example.jaitsign.data.drawing.Drawing;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.login.Login;
import com.example.jaitsign.data.login.LoginUser;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;


import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public interface RetrofitService {
    /**
     * Used only by the no-argument create(); create(String) takes its own value, which shadows
     * this constant.
     */
    String BASE_URL = "http://192.168.0.0";

    /**
     * Posts the Login object as JSON and decodes the reply into a LoginUser.
     */
    @POST("jaitsign/login2")
    Call<LoginUser> login(
            @Body Login logIn
    );

    /**
     * Every argument becomes a query parameter on the GET; Retrofit leaves out any parameter whose
     * value is null, so callers can pass null for filters they don't use.
     */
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


    /**
     * With the Gson converter the String body is sent as a quoted JSON string, and the reply must
     * itself be a JSON string to decode.
     */
    @POST("jaitsign/DecryptJuminAll")
    @Headers({"Content-Type: application/json"})
    Call<String> DecryptJuminAll(@Body String juminNo);


    //삭제
    @POST("jaitsign/DeleteDoc")
    @Headers({"Content-Type: application/json"})
    Call<Object> deleteDoc(@Body Object obj);

    /**
     * Object bodies are serialized by Gson from whatever map or object the caller passes, and
     * replies come back as Gson's generic maps, lists and primitives.
     */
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


    /**
     * Keeps OkHttp's default timeouts and retry behaviour, unlike create(String), which sets
     * 180-second timeouts.
     */
    static RetrofitService create() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logging);
        final OkHttpClient client = builder.build();

        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    /**
     * Returns the builder rather than a built client so callers can add settings before build().
     * Any checked exception from the SSL setup is rethrown unchecked, so setup failure surfaces at
     * the call instead of returning null.
     */
    static OkHttpClient.Builder getTlsOkHttpClient() {
        try {
            // Create a trust manager that validates certificate chains against the system's trusted CAs
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted CAs, which the
            // wrapper below delegates server checks to.
            factory.init((KeyStore) null);
            final X509TrustManager systemTrust = (X509TrustManager) factory.getTrustManagers()[0];
            final TrustManager[] trustManagers = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                            // A server chain passes only if the system trust manager accepts it;
                            // its CertificateException propagates and aborts the handshake.
                            systemTrust.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return systemTrust.getAcceptedIssuers();
                        }
                    }
            };

            // Install the validating trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());

            // Create an ssl socket factory with our validating manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp needs the same trust manager the SSL context was built with, so the wrapper
            // is passed alongside its socket factory.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Host names go through the platform's default HTTPS verifier.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            builder.connectTimeout(180, TimeUnit.SECONDS);
            builder.readTimeout(180, TimeUnit.SECONDS);
            builder.writeTimeout(180, TimeUnit.SECONDS);
            // Unlike create(String), this builder lets OkHttp retry after a connection failure.
            builder.retryOnConnectionFailure(true);

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logging);

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static RetrofitService create(String BASE_URL) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(180, TimeUnit.SECONDS);
        builder.readTimeout(180, TimeUnit.SECONDS);
        builder.writeTimeout(180, TimeUnit.SECONDS);
        // With retry off, OkHttp reports a failed connection to the caller instead of silently
        // trying again.
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(logging);
        final OkHttpClient client = builder.build();
        if (!BASE_URL.contains("://"))
            BASE_URL = "http://" + BASE_URL;
        // The pattern needs scheme, host, a colon and digits before any path; the replacement's $1
        // keeps scheme and host and appends :80.
        if (!BASE_URL.matches("[^:]+://[^/]+:[0-9]+(/.*)?"))
            BASE_URL = BASE_URL.replaceFirst("^([^:]+://[^/]+)", "$1:80");
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService.class);
    }
}
