/*
 * Helpers for the Robolectric tests. They keep the main looper turning while the app's off-thread
 * work makes real HTTP calls to StubServersProcess, and they read back what the app started or
 * shows. They also set up the device's network and permissions. One OkHttp client talks to the API
 * server directly to sign users in and complete their profiles. cacheUser then writes the token,
 * openId and current user the way the app's screens would, so a test can start behind sign-in.
 */
package com.edu.android.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import app.common.util.ACache;
import app.common.util.UserSession;

import com.edu.android.model.UserBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: runs the main looper while the app's background work (real network calls to the
 * stand-in servers) finishes, and signs a user in on the stand-in API server as the WeChat host
 * and the SMS gateway would, caching them as the app does after sign-in.
 */
public final class Robo {
    /**
     * A single client serves every api call, and each response is closed once read.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Robo() {
    }

    /** Runs the main looper until the condition holds; fails after about 20 s of real time. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // waited counts only the 10 ms sleeps, not the time spent idling or testing the condition,
        // so about 2000 rounds pass before the timeout and the real time can exceed 20 s.
        for (int waited = 0; ; waited += 10) {
            // Runs whatever work has been posted to the main thread, including background results,
            // before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (waited > 20_000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity started (and not yet taken by a test), or null. */
    public static Intent nextStarted(Activity from) {
        // Each call removes the intent from Robolectric's queue, so a second call returns the next
        // one or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Visible texts of a view tree, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // trim drops the trailing space of the last separator, leaving results such as "A | B |".
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, so blank views leave no empty separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A pull down at the top of the list, as a user refreshes it. */
    public static void pullDown(View list) {
        long now = SystemClock.uptimeMillis();
        // x stays at 50 while y goes from 10 to 300 over 100 ms: a downward drag starting near the
        // top.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /** From now on, counts each time the list's adapter tells it that its data changed. */
    public static int[] changes(RecyclerView list) {
        int[] changes = {0};
        // Only onChanged is counted; range notifications such as inserts reach other observer
        // methods and are not counted.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // The array is returned so the caller can read the count as it grows.
        return changes;
    }

    /** The device is on Wi-Fi, so the video player starts without asking about mobile data. */
    public static void onWifi() {
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network of type Wi-Fi, connected and available.
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    public static void grantPermissions() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Granted on the shadow application, so permission checks for these four succeed.
        app.grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA", "android.permission.READ_PHONE_STATE");
    }

    /** GET on the stand-in API server; returns the envelope. */
    public static JsonObject api(String endpoint, String... params) {
        StringBuilder url = new StringBuilder(StubServersProcess.apiUrl()).append(endpoint).append('?');
        // params alternate name and value; values are URL-encoded as UTF-8, which the Chinese
        // names need, while names are used as given.
        for (int i = 0; i < params.length; i += 2) {
            url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        try (Response response = HTTP.newCall(new Request.Builder().url(url.toString()).build()).execute()) {
            // The whole body is parsed as one JSON object, the envelope that callers read code and
            // data from.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            // A network failure fails the test instead of being passed on.
            throw new AssertionError(e);
        }
    }

    /** Signs a WeChat code in on the stand-in; returns {access_token, open_id}. */
    public static String[] signIn(String wechatCode) {
        JsonObject user = api("get_access_token", "code", wechatCode).getAsJsonObject("data");
        return new String[]{user.get("access_token").getAsString(), user.get("open_id").getAsString()};
    }

    /** Signs in and completes the profile (name, grade, school, bound phone) on the stand-in. */
    public static String[] signInComplete(String wechatCode, String name, String grade, String phone) {
        String[] auth = signIn(wechatCode);
        api("upload_user_info", "access_token", auth[0], "open_id", auth[1], "name", name, "grade", grade,
                "school", "实验中学", "province", "", "city", "");
        api("send_code", "access_token", auth[0], "open_id", auth[1], "phone_num", phone);
        // Uses the code StubServersProcess gives for this phone, so the phone is bound without any
        // SMS.
        api("verify_code", "access_token", auth[0], "open_id", auth[1], "phone", phone,
                "code", StubServersProcess.smsCode(phone));
        return auth;
    }

    /** Caches the token and openId as LoginActivity does, and the user as SplashActivity does. */
    public static UserBean cacheUser(String[] auth) {
        Context context = RuntimeEnvironment.getApplication();
        // Stored under the keys the app reads back: token and openId.
        ACache.getInstance(context).put("token", auth[0]);
        ACache.getInstance(context).put("openId", auth[1]);
        JsonObject info = api("get_user", "access_token", auth[0], "open_id", auth[1]).getAsJsonObject("data");
        UserBean user = new com.google.gson.Gson().fromJson(info.get("info"), UserBean.class);
        // The profile from get_user's info member becomes the session's current user.
        UserSession.setCurrentUser(user);
        return user;
    }

    /** A complete user signed in and cached, for the screens behind sign-in. */
    public static UserBean signedInUser(String wechatCode) {
        // The phone is 1380000 followed by four digits from the code's hash; a hash of 42 gives
        // "0042", so the phone is 13800000042.
        return cacheUser(signInComplete(wechatCode, "学生" + wechatCode, "七年级", "1380000" + String.format("%04d", Math.abs(wechatCode.hashCode()) % 10000)));
    }

    public static void idle() {
        // Runs only the tasks due now on the main looper, without waiting for background work the
        // way waitUntil does.
        ShadowLooper.idleMainLooper();
    }
}
