/*
 * Application class that builds process-wide services once and keeps them in static fields for the
 * rest of the app. attachBaseContext installs MultiDex before anything else runs. onCreate then
 * starts Bugly, Fresco and the WeChat API, and stores the context, video cache proxy, version name
 * and debug flag. Only then does it build the Retrofit ApiService, because the debug flag decides
 * how much HTTP traffic is logged. The nested Companion class wraps the statics, and its not-null
 * getters throw Kotlin exceptions when a value has not been set yet.
 */
package com.edu.android.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.edu.android.activity.MainActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.multidex.MultiDex;

import app.common.network.ApiService;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class MainApp extends Application {

    /**
     * Empty until onCreate reads the package version.
     */
    public static String versionName = "";
    public static Context context;
    public static ApiService apiClient;
    public static IWXAPI wxApi;
    public static HttpProxyCacheServer proxy;
    /**
     * Starts true and is replaced in onCreate, so a client built before that point would log full
     * bodies.
     */
    public static boolean debug = true;
    public static String appId;
    /**
     * Set once in the static block below, before any instance exists.
     */
    public static final Companion companion;

    public static final String getVersionName() {
        return MainApp.versionName;
    }

    public static final void setApiClient(ApiService apiService) {
        MainApp.apiClient = apiService;
    }

    public static final IWXAPI getWxApi() {
        return MainApp.wxApi;
    }

    public static final ApiService getApiClient() {
        return MainApp.apiClient;
    }

    public static final Context getContext() {
        return MainApp.context;
    }

    public static final HttpProxyCacheServer getProxy() {
        return MainApp.proxy;
    }

    public static final boolean isDebug() {
        return MainApp.debug;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.initBugly();
        this.initImageLoader();
        // The final argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        Intrinsics.checkNotNullExpressionValue(api, "WXAPIFactory.createWXAPI(this, APP_ID, true)");
        wxApi = api;
        if (wxApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        } else {
            wxApi.registerApp(appId);
            context = this;
            // VideoActivity reads this proxy through the companion's getProxyNotNull.
            proxy = new HttpProxyCacheServer(this);
            versionName = this.getAppVersionName();
            // Request and response bodies, tokens among them, are logged only by a debuggable build.
            debug = (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // The returned client is ignored; building it stores it in apiClient for later
            // callers.
            companion.getOrCreateApiClient();

        }
    }

    public final void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; downsampling and resizing
        // of network images also cut decoded bitmap size.
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this);
        config.setDownsampleEnabled(true);
        config.setResizeAndRotateEnabledForNetwork(true);
        config.setBitmapsConfig(Bitmap.Config.RGB_565);
        Fresco.initialize(this, config.build());
    }


    /**
     * Returns the package version name, or "1.0" when it is null, empty, or the lookup throws.
     */
    public final String getAppVersionName() {
        try {
            PackageManager pm = this.getPackageManager();
            String packageName = this.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            String ret = "";
            if (pi.versionName != null && pi.versionName.length() > 0) {
                ret = pi.versionName;
            } else {
                ret = "1.0";
            }

            return ret;
        } catch (Exception e) {
            return "1.0";
        }
    }

    /**
     * Sets the upgrade-check fields on Beta first, then initialises Bugly with crash debug mode
     * off.
     */
    public final void initBugly() {
        // 设置开启自动检测更新
        Beta.autoInit = true;
        // 设置为自动检测更新
        Beta.autoCheckUpgrade = true;

        // 设置指定某一个页面显示更新提示
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // 设置检测更新的时间间隔为1分钟
        Beta.upgradeCheckPeriod= 1 * 60 * 1000;
        // 设置更新的延时时间为1秒
        Beta.initDelay = 1000;

        // 初始化 bugly 设置crash调试模式为false
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void attachBaseContext(final  Context base) {
        Intrinsics.checkNotNullParameter(base, "base");
        super.attachBaseContext(base);
        // Runs from attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate.
        MultiDex.install(this);
    }

    static {
        companion = new Companion((DefaultConstructorMarker) null);
        appId = "YOUR_WECHAT_APP_ID";

    }

    public static final class Companion {

        public final HttpProxyCacheServer getProxy() {
            return MainApp.getProxy();

        }

        public final Context getContext() {
            return MainApp.getContext();

        }

        public final String getVersionName() {
            return MainApp.getVersionName();
        }


        /**
         * Throws an uninitialized-property exception if called before onCreate has set wxApi.
         */
        public final IWXAPI getWxApi() {
            IWXAPI api = MainApp.getWxApi();
            if (api == null) {
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            }
            return api;

        }

        /**
         * Lazily builds the shared ApiService under a lock on the companion and a nested lock on
         * MainApp.class, with the null check repeated inside. The first caller builds and stores
         * the client, and every later caller gets that same instance back.
         */
        public final ApiService getOrCreateApiClient() {
            synchronized (this) {
                ApiService client = MainApp.getApiClient();
                if (client == null) {
                    synchronized (MainApp.class) {
                        client = MainApp.getApiClient();
                        if (client == null) {
                            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                            // Below debug the interceptor keeps its default level, which logs
                            // nothing.
                            if (MainApp.isDebug()) {
                                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                            }
                            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                            // Each of connect, read and write gets 30 seconds, and NO_PROXY makes
                            // requests ignore any system proxy setting.
                            clientBuilder.retryOnConnectionFailure(true);
                            clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
                            clientBuilder.readTimeout(30, TimeUnit.SECONDS);
                            clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
                            clientBuilder.proxy(Proxy.NO_PROXY);
                            clientBuilder.addInterceptor(loggingInterceptor);


                            OkHttpClient okHttpClient = clientBuilder.build();
                            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
                            retrofitBuilder.addCallAdapterFactory(CoroutineCallAdapterFactory.create());
                            retrofitBuilder.client(okHttpClient);
                            // The base URL can be overridden by the "edu.api.url" system property;
                            // otherwise the built-in default is used.
                            retrofitBuilder.baseUrl(System.getProperty("edu.api.url", "http://www.api-server.example:8890/"));
                            Retrofit retrofit = retrofitBuilder.build();
                            client = retrofit.create(ApiService.class);
                            MainApp.setApiClient(client);
                        }
                    }
                }
                // Re-reads the stored client and throws a NullPointerException if it is still
                // unset.
                ApiService apiService = MainApp.getApiClient();
                if (apiService != null) {
                    return apiService;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }


        /**
         * Throws a NullPointerException when called before MainApp.onCreate has created the proxy.
         */
        public final HttpProxyCacheServer getProxyNotNull() {
            HttpProxyCacheServer videoProxy = this.getProxy();
            if (videoProxy != null) {
                return videoProxy;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }

        public Companion() {
        }

        /**
         * The marker argument is ignored; this overload only forwards to the no-argument
         * constructor.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }


}
