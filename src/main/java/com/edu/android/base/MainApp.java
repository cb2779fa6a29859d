package com.edu.android.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.edu.android.activity.MainActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.network.ApiService;

import d.e.a.f_2;
import d.g.f.b.a.c_2;
import d.g.h.e.h_2;

import f.Unit;
import f.z.d.g_2;
import f.z.d.Intrinsics;

import h.y;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import k.s;

public final class MainApp extends Application {

    public static String versionName = "";
    public static Context context;
    public static ApiService apiClient;
    public static IWXAPI wxApi;
    public static f_2 proxy;
    public static boolean debug = true;
    public static String appId;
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

    public static final f_2 getProxy() {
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
        IWXAPI api = WXAPIFactory.createWXAPI((Context) this, appId, true);
        Intrinsics.a(api, "WXAPIFactory.createWXAPI(this, APP_ID, true)");
        wxApi = api;
        if (wxApi == null) {
            Intrinsics.c("api");
            throw null;
        } else {
            wxApi.registerApp(appId);
            context = (Context) this;
            proxy = new f_2((Context) this);
            versionName = this.getAppVersionName();

        }
    }

    public final void initImageLoader() {
        h_2.b_2 config = h_2.b((Context) this);
        config.a(true);
        config.b(true);
        config.a(Bitmap.Config.RGB_565);
        c_2.a((Context) this, config.a());
    }


    public final String getAppVersionName() {
        try {
            PackageManager pm = this.getPackageManager();
            String packageName = this.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            String ret = "";
            if (pi.versionName != null && pi.versionName.length() > 0) {
                String name = pi.versionName;
                Intrinsics.a(name, "pi.versionName");
                ret = name;
            } else {
                ret = "1.0";
            }

            return ret;
        } catch (Exception e) {
            return "1.0";
        }
    }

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
        Intrinsics.b(base, "base");
        super.attachBaseContext(base);
        a.p.a_2.d((Application) this);
    }

    static {
        debug = true;
        companion = new Companion((g_2) null);
        versionName = "";
        debug = true;
        appId = "YOUR_WECHAT_APP_ID";

    }

    public static final class Companion {

        public final f_2 getProxy() {
            return MainApp.getProxy();

        }

        public final Context getContext() {
            return MainApp.getContext();

        }

        public final String getVersionName() {
            return MainApp.getVersionName();
        }


        public final IWXAPI getWxApi() {
            IWXAPI api = MainApp.getWxApi();
            if (api == null) {
                Intrinsics.c("api");
                throw null;
            }
            return api;

        }

        public final ApiService getOrCreateApiClient() {
            synchronized (this) {
                ApiService client = MainApp.getApiClient();
                if (client == null) {
                    synchronized (MainApp.class) {
                        client = MainApp.getApiClient();
                        if (client == null) {
                            h.k0.a_2 loggingInterceptor = new h.k0.a_2();
                            if (MainApp.isDebug()) {
                                loggingInterceptor.a(h.k0.a_2.a_3.BODY);
                            }
                            y.b_2 clientBuilder = new y.b_2();
                            clientBuilder.a(true);
                            clientBuilder.a((long) 30, TimeUnit.SECONDS);
                            clientBuilder.b((long) 30, TimeUnit.SECONDS);
                            clientBuilder.c((long) 30, TimeUnit.SECONDS);
                            clientBuilder.a(Proxy.NO_PROXY);
                            clientBuilder.a(loggingInterceptor);


                            y okHttpClient = clientBuilder.a();
                            s.b_2 retrofitBuilder = new s.b_2();
                            retrofitBuilder.a(k.x.a.a_2.b());
                            retrofitBuilder.a(d.i.a.a.a.a.a_2.a.a());
                            retrofitBuilder.a(okHttpClient);
                            retrofitBuilder.a("http://www.api-server.example:8890/");
                            s retrofit = retrofitBuilder.a();
                            client = (ApiService) retrofit.a(ApiService.class);
                            MainApp.setApiClient(client);
                        }
                        Unit result = Unit.a;
                    }
                }
                ApiService apiService = MainApp.getApiClient();
                if (apiService != null) {
                    return apiService;
                } else {
                    Intrinsics.a();
                    throw null;
                }
            }
        }


        public final f_2 getProxyNotNull() {
            f_2 videoProxy = this.getProxy();
            if (videoProxy != null) {
                return videoProxy;
            } else {
                Intrinsics.a();
                throw null;
            }
        }

        public Companion() {
        }

        public Companion(g_2 $constructor_marker) {
            this();
        }
    }


}
