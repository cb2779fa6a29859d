/*
 * Walks a chain of at most ten screen changes: after each screen is set up it idles the main
 * looper in slices, polling for the next started Intent, then builds that activity from the
 * Intent's class name and lets it settle before printing. The walk stops at the first screen that
 * opens nothing within its wait.
 */
package com.edu.android;

import android.app.Activity;
import android.content.Intent;

import com.edu.android.activity.SplashActivity;
import com.edu.android.support.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its host does (README): the Application from the manifest, then the launcher
 * SplashActivity under Robolectric, against the stand-in servers (started by StubServersListener,
 * configured in pom.xml), with the permissions granted,
 * and follows each screen it opens, printing its visible text. With -Dstart.code=CODE a complete
 * user signed in with that WeChat code is cached first, as after an earlier sign-in.
 * Not part of the test suite (surefire picks *Test classes); run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Robo.grantPermissions();
        // Without start.code no user is cached before launch.
        String code = System.getProperty("start.code");
        if (code != null) {
            Robo.signedInUser(code);
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        for (int step = 0; step < 10; step++) {
            Intent next = null;
            // Each slice advances the looper 50 ms and sleeps 10 ms for real, so 400 slices give a
            // screen 20 s of looper time to open another.
            for (int wait = 0; wait < 400 && next == null; wait++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                next = Robo.nextStarted(screen);
                Robo.idle();
                sleep();
            }
            if (next == null) {
                break;
            }
            // The class comes from the Intent's component, so an Intent without one throws in
            // activityClass.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(next), next);
            screen = controller.setup().get();
            // Fifty settle rounds let the new screen's posted work and answers land before its
            // text is printed.
            for (int wait = 0; wait < 50; wait++) {
                Robo.idle();
                sleep();
            }
            print(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Robo.texts(screen.getWindow().getDecorView()));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
