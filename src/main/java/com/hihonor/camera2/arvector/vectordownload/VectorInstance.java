/*
 * Holds one shared network client for fetching content lists and zip URLs for two content kinds,
 * built with OkHttp, Retrofit, Gson and RxJava. init must run before any request: it sets up
 * optional custom SSL, stores an unbuilt Retrofit builder, records the app's certificate
 * fingerprint as the signature, initializes ArResourceLoader and copies resource strings into
 * VectorDownloadConst. getVectorService, under a lock, builds the Retrofit client once with the
 * loader's base URL and wraps the generated service in a dynamic proxy driven by
 * TokenRefreshProxy. The four public request methods each hand their request to a handler object
 * created with the instance.
 */
package com.hihonor.camera2.arvector.vectordownload;

import security.SecureSslSocketFactory;
import security.SecureX509TrustManager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.arvector.adapter.AdapterFactory;
import com.hihonor.camera2.arvector.bean.VectorDownloadConst;
import com.hihonor.camera2.arvector.request.GetCosplayContentListRequest;
import com.hihonor.camera2.arvector.request.GetCosplayZipUrlRequest;
import com.hihonor.camera2.arvector.request.GetQmojiContentListRequest;
import com.hihonor.camera2.arvector.request.GetQmojiZipUrlRequest;
import com.hihonor.camera2.arvector.response.GetCosplayContentListResponse;
import com.hihonor.camera2.arvector.response.GetCosplayZipUrlResponse;
import com.hihonor.camera2.arvector.response.GetQmojiContentListResponse;
import com.hihonor.camera2.arvector.response.GetQmojiZipUrlResponse;
import com.hihonor.camera2.arvector.service.VectorServiceInterface;
import com.hihonor.camera2.arvector.utils.PackageUtils;

import text.AutoButtonClickListener;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.OkHttpClient;

import serverroute.ArResourceLoader;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VectorInstance {
    private static final String TAG = "arvector" + VectorInstance.class.getSimpleName();

    /**
     * Stays null when initSecurity fails, in which case init keeps OkHttp's default SSL setup.
     */
    protected SecureSslSocketFactory mSecureSslSocketFactory;
    protected SecureX509TrustManager mSecureX509TrustManager;

    /**
     * Guards the lazy, one-time creation of mRetrofitClient and mVectorService in
     * getVectorService.
     */
    private static final Object VECTOR_MUTEXT = new Object();
    /**
     * Kept as is when no certificate fingerprint is found during init.
     */
    String mSignature = "NotValid";
    /**
     * Assigned by init and dereferenced by getVectorService, so init must run first.
     */
    private Retrofit.Builder mRetrofitBuilder;
    private Retrofit mRetrofitClient;
    private VectorServiceInterface mVectorService;

    /**
     * One handler per request kind, created together with the singleton and reused for every call.
     */
    private GetQmojiContentListHandler mGetQmojiContentListHandler = new GetQmojiContentListHandler();
    private GetQmojiZipUrlHandler mGetQmojiZipUrlHandler = new GetQmojiZipUrlHandler();
    private GetCosplayContentListHandler mGetCosplayContentListHandler = new GetCosplayContentListHandler();
    private GetCosplayZipUrlHandler mGetCosplayZipUrlHandler = new GetCosplayZipUrlHandler();

    private VectorInstance() {}

    /**
     * Static route to the private instance setter, used by the Optional callback in init.
     */
    public static void setSignature(VectorInstance vectorInstance,String sign) {
        vectorInstance.setSignature(sign);
    }

    /**
     * 获取VectorInstance单例
     *
     * @return 单例
     */
    public static VectorInstance getInstance() {
        // The holder class is initialized on first access, so the JVM creates the single instance
        // once, even with concurrent callers.
        return InstanceHolder.HOLDER;
    }


    /**
     * The application name and title are each produced by AutoButtonClickListener.b from a fixed
     * string plus two string resources; the four interface names are copied from resources
     * unchanged.
     */
    private void getVectorInfo(Context context) {
        VectorDownloadConst.setApplicationName(AutoButtonClickListener.b("313b51id2g3c115da345bc652ihd46c5`6hefeafce2fi4aiehfi`c625fdcad53",
                context.getString(R.string.qmoji_vector_name1), context.getString(R.string.qmoji_vector_name2)));
        VectorDownloadConst.setApplicationTitle(AutoButtonClickListener.b("}x|}~u}|~", context.getString(R.string.qmoji_vector_title1),
                context.getString(R.string.qmoji_vector_title2)));
        VectorDownloadConst.setQmojiContentListInterface(context.getString(R.string.qmoji_vector_content_interface));
        VectorDownloadConst.setQmojiZipUrlInterface(context.getString(R.string.qmoji_vector_zip_interface));
        VectorDownloadConst.setCosplayContentInterface(context.getString(R.string.cosplay_vector_content_interface));
        VectorDownloadConst.setCosplayZipUrlInterface(context.getString(R.string.cosplay_vector_zip_interface));
    }

    private static class InstanceHolder {
        private static final VectorInstance HOLDER = new VectorInstance();
    }

    /**
     * If the socket factory is created but the trust manager constructor throws, only
     * mSecureSslSocketFactory is set; init checks both fields, so that case also falls back to
     * default SSL.
     */
    private void initSecurity(Context context) {
        try {
            mSecureSslSocketFactory = SecureSslSocketFactory.getInstance(
                    context.getApplicationContext());
            mSecureX509TrustManager = new SecureX509TrustManager(
                    context);
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException
                | IllegalAccessException | KeyManagementException e) {
            // The exception is only logged; init carries on without custom SSL.
            Logger.w(TAG, "security ssl factory is init failed, will use non ssl factory");
        }
    }

    /**
     * 初始化网络请求配置
     *
     * @param context 上下文
     */
    public void init(Context context){
        // Must come first because the check below reads the fields it fills.
        initSecurity(context);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new VectorGrsInterceptor());
        // OkHttp's sslSocketFactory takes the factory and trust manager as a pair, so both are
        // needed.
        if (mSecureSslSocketFactory != null && mSecureX509TrustManager != null) {
            httpClientBuilder.sslSocketFactory(mSecureSslSocketFactory, mSecureX509TrustManager);
        }
        // Applied whether or not the custom SSL factory was installed.
        httpClientBuilder.hostnameVerifier(ssl.HostnameVerifiers.DEFAULT);
        OkHttpClient httpClient = new OkHttpClient(httpClientBuilder);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(AdapterFactory.init());
        retrofitBuilder.client(httpClient);
        // The builder is stored without being built, so getVectorService can first pass it the
        // value from ArResourceLoader.getInstance().getBaseUrl().
        mRetrofitBuilder = retrofitBuilder;
        // Overwrites mSignature only when a fingerprint is present; an empty Optional leaves the
        // earlier value.
        PackageUtils.getCertificateSha256Fingerprint(context)
                .ifPresent(s -> setSignature(this,s));
        // getVectorService later reads its base URL from this same loader.
        ArResourceLoader.getInstance().init(context);
        getVectorInfo(context);
    }


    private void setSignature(String signature){
        this.mSignature = signature;
    }

    VectorServiceInterface getVectorService(){
        synchronized (VECTOR_MUTEXT) {
            Logger.d(TAG,"getVectorService");
            // The base URL is read only on the first call; once the client is cached, later
            // changes to the loader's URL are not picked up.
            if (mRetrofitClient == null) {
                mRetrofitBuilder.baseUrl(ArResourceLoader.getInstance().getBaseUrl());
                mRetrofitClient = mRetrofitBuilder.build();
            }
            Logger.d(TAG,"init mRetrofitClient");
            if (mVectorService == null) {
                Logger.d(TAG,"set proxy before");
                // Every call on the proxy goes through TokenRefreshProxy, which holds the
                // Retrofit-generated implementation.
                InvocationHandler tokenProxy = new TokenRefreshProxy(mRetrofitClient.create(VectorServiceInterface.class));
                Logger.d(TAG,"set proxy finish");
                Object proxyInstance = Proxy.newProxyInstance(VectorServiceInterface.class.getClassLoader(),
                        new Class[]{VectorServiceInterface.class}, tokenProxy);
                // If the check fails, mVectorService stays null, null is returned and creation is
                // tried again on the next call.
                if (proxyInstance instanceof VectorServiceInterface) {
                    Logger.d(TAG,"init mVectorService");
                    mVectorService = (VectorServiceInterface) proxyInstance;
                }
            }
            // Returns the same proxy on every call after the first successful creation.
            return mVectorService;
        }
    }

    /**
     * Each of the four request methods returns whatever Observable its handler's run produces for
     * the request.
     */
    public Observable<GetCosplayContentListResponse> getCosplayContentList(@NonNull GetCosplayContentListRequest request) {
        return mGetCosplayContentListHandler.run(request);
    }

    public Observable<GetCosplayZipUrlResponse> getCosplayZipUrl(@NonNull GetCosplayZipUrlRequest request) {
        return mGetCosplayZipUrlHandler.run(request);
    }

    public Observable<GetQmojiContentListResponse> getQmojiContentList(@NonNull GetQmojiContentListRequest request) {
        return mGetQmojiContentListHandler.run(request);
    }

    public Observable<GetQmojiZipUrlResponse> getQmojiZipUrl(@NonNull GetQmojiZipUrlRequest request) {
        return mGetQmojiZipUrlHandler.run(request);
    }
}
