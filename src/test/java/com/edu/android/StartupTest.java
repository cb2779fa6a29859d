/*
 * Checks the launcher's routing. Each route goes through routed(), which builds SplashActivity and
 * waits until its one-second alpha fade has created the countdown timer. It then advances the main
 * looper by the splash's delay and takes the screen that was started. With nothing cached, the
 * splash opens LoginActivity. With a cached user, the profile from the API server decides the
 * route: FillInfoActivity (type 0), BindPhoneActivity, MainActivity, or LoginActivity with a toast
 * when the token is rejected. Denying permissions finishes the splash with a toast and no fade.
 */
package com.edu.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.common.util.ACache;

import com.edu.android.activity.BindPhoneActivity;
import com.edu.android.activity.FillInfoActivity;
import com.edu.android.activity.LoginActivity;
import com.edu.android.activity.MainActivity;
import com.edu.android.activity.SplashActivity;
import com.edu.android.support.Robo;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: the launcher SplashActivity asks for permissions, fades in, then routes by what is cached. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void nothingCachedOpensLogin() {
        // Granting the four permissions beforehand keeps the splash from opening BridgeActivity,
        // so it goes straight on to the fade.
        Robo.grantPermissions();
        assertEquals(LoginActivity.class.getName(), routed().getComponent().getClassName());
    }

    @Test
    public void cachedUserIsRoutedByWhatTheProfileLacks() {
        Robo.grantPermissions();
        // A user who has only just signed in has no profile yet, so the splash opens the profile
        // form with type 0.
        Robo.cacheUser(Robo.signIn("t6-start-new"));
        Intent next = routed();
        assertEquals(FillInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));

        String[] auth = Robo.signIn("t6-start-nophone");
        // Name, grade and school are filled, but no phone is verified, and that routes to
        // BindPhoneActivity.
        Robo.api("upload_user_info", "access_token", auth[0], "open_id", auth[1], "name", "张三", "grade", "七年级",
                "school", "实验中学");
        Robo.cacheUser(auth);
        assertEquals(BindPhoneActivity.class.getName(), routed().getComponent().getClassName());

        // signedInUser also binds a phone and overwrites the cache, so this run sees a complete
        // profile.
        Robo.signedInUser("t6-start-full");
        assertEquals(MainActivity.class.getName(), routed().getComponent().getClassName());

        // Only the token is replaced and the cached openId stays; the server rejects the token,
        // which sends the user back to login with its message.
        ACache.getInstance(RuntimeEnvironment.getApplication()).put("token", "no-such-token");
        assertEquals(LoginActivity.class.getName(), routed().getComponent().getClassName());
        assertEquals("access_token无效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionClosesTheSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] bridge = new Intent[1];
        Robo.waitUntil("the permission request", () -> (bridge[0] = Robo.nextStarted(splash.get())) != null);
        assertEquals(BridgeActivity.class.getName(), bridge[0].getComponent().getClassName());
        BridgeActivity request = Robolectric.buildActivity(BridgeActivity.class, bridge[0]).setup().get();
        // Answers with exactly the permissions the bridge asked for, in the same order, each one
        // denied.
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        request.onRequestPermissionsResult(2, asked, denied);
        Robo.waitUntil("the denial", splash.get()::isFinishing);
        assertEquals("请打开相应的权限", ShadowToast.getTextOfLatestToast());
        // No animation was ever set on the splash root: after a denial the fade never starts.
        assertTrue(shadowOf(splash.get().<View>findViewById(R.id.rl_splash)).getAnimations().isEmpty());
    }

    /** Starts the splash, lets the fade and the delay run, and returns the screen it opened. */
    private static Intent routed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The countdown timer exists only once the fade has ended, so its presence marks the end
        // of the fade.
        Robo.waitUntil("the fade to end", () -> splash.getCountDownTimer() != null);
        Animation fade = shadowOf(splash.<View>findViewById(R.id.rl_splash)).getAnimations().get(0);
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(1000, fade.getDuration());
        // Moves the main looper's clock forward by the splash's own delay, so the timer fires
        // without any real waiting.
        ShadowLooper.idleMainLooper(splash.getDelayMillis(), TimeUnit.MILLISECONDS);
        Intent[] next = new Intent[1];
        Robo.waitUntil("the next screen", () -> (next[0] = Robo.nextStarted(splash)) != null);
        assertTrue(splash.isFinishing());
        return next[0];
    }
}
