/*
 * Opens the profile tab of MainActivity for a freshly signed-in user and checks what the tab shows
 * and what its rows do. openProfile signs the user in through Robo with a full profile, and can
 * log video progress so the history list has a row. It then caches the user, builds MainActivity
 * and taps the third tab. The controller and main fields keep that activity for the test, and
 * profile() finds the tab's fragment among the activity's fragments, so openProfile must run
 * before profile() is used. The share test wraps the SDK object in a proxy that records each call.
 */
package com.edu.android;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.edu.android.activity.FillInfoActivity;
import com.edu.android.activity.LoginActivity;
import com.edu.android.activity.MainActivity;
import com.edu.android.activity.TopicDetailActivity;
import com.edu.android.base.MainApp;
import com.edu.android.model.UserBean;
import com.edu.android.support.Robo;
import com.edu.android.view.HorizontalListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.common.ViewIds;
import app.common.util.ACache;
import app.common.util.AppState;
import app.common.util.UserSession;
import app.exercise.fragment.ProfileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile tab of MainActivity, signed in on the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Signs "张三" in, starts the main screen and opens its third tab, as a user taps it. */
    private View openProfile(String code, String phone, boolean recordProgress) {
        String[] auth = Robo.signInComplete(code, "张三", "七年级", phone);
        if (recordProgress) {
            // Logs progress_rate 40 on video 5 of topic 3. That topic is the one the history row
            // opens later, with id 3.
            Robo.api("upload_video_learn_logging", "access_token", auth[0], "open_id", auth[1],
                    "dissertation_id", "3", "video_id", "5", "progress_rate", "40");
        }
        Robo.cacheUser(auth);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(ViewIds.tab3_layout).performClick();
        // profile() returns null until the tab's fragment is added. Waiting until the fragment is
        // resumed makes sure getView is ready.
        Robo.waitUntil("profile tab", () -> profile() != null && profile().isResumed());
        return profile().getView();
    }

    private ProfileFragment profile() {
        // Returns the first ProfileFragment found, or null while none has been added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                return (ProfileFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void showsTheUserTheVersionAndTheLearnedTopics() {
        View view = openProfile("t9-profile-show", "13800009001", true);
        UserBean user = UserSession.getCurrentUser();
        assertEquals(user.getNick_name(), ((TextView) view.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("七年级", ((TextView) view.findViewById(R.id.grade_tv)).getText().toString());
        // The toString of the image controller includes its uri, so this string match checks the
        // head image url without loading any image.
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) view.findViewById(R.id.head_img)).getController())
                .contains("uri=" + user.getHead_img_url()));
        assertEquals("1.0", ((TextView) view.findViewById(R.id.versionTv)).getText().toString());

        HorizontalListView history = view.findViewById(R.id.his_list);
        Robo.waitUntil("history row", () -> history.getChildCount() == 1);
        assertEquals(View.VISIBLE, history.getVisibility());
        // After " |" is removed from Robo.texts, only the single row's title is left to compare.
        assertEquals("自然拼读", Robo.texts(history).replace(" |", ""));
        // resumed, the tab fetches its history anew: the old row goes with the old list until the answer
        controller.pause().resume();
        // Right after resume the old row is already gone, before the new answer arrives.
        assertEquals(0, history.getChildCount());
        Robo.waitUntil("history row again", () -> history.getChildCount() == 1);
        history.getChildAt(0).performClick();
        Intent topic = Robo.nextStarted(main);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The extra is compared as Integer 3, the dissertation_id logged in openProfile.
        assertEquals(3, topic.getSerializableExtra("id"));
    }

    @Test
    public void opensProfileEditingChecksForUpgradesAndSignsOut() {
        View view = openProfile("t9-profile-actions", "13800009002", false);
        view.findViewById(R.id.top_layout).performClick();
        Intent edit = Robo.nextStarted(main);
        assertEquals(FillInfoActivity.class.getName(), edit.getComponent().getClassName());
        // Type 1 is the profile-tab form, the one checked in ProfileFillTest.
        assertEquals(1, edit.getSerializableExtra("type"));

        // Bugly's real SDK asks its own server, which is not here: the screen only has to stay.
        view.findViewById(R.id.rl_appVersion).performClick();
        // Robo.idle lets pending work run before the test checks that the screen stayed.
        Robo.idle();
        assertFalse(main.isFinishing());
        assertTrue(profile().isResumed());

        // Signing out clears the session and the cached token and open id, then starts
        // LoginActivity and finishes the main screen.
        view.findViewById(R.id.tv_logout).performClick();
        assertNull(UserSession.getCurrentUser());
        assertNull(ACache.getInstance(main).getAsString("token")); // the next start goes to the sign-in
        assertNull(ACache.getInstance(main).getAsString("openId"));
        assertEquals(LoginActivity.class.getName(), Robo.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void sharesToTheWeChatTimelineThroughTheSdk() {
        // Clearing the cache first means the wait below sees a bitmap set during this run, not one
        // left by an earlier test.
        AppState.instance.setBitmapCache(null);
        View view = openProfile("t9-profile-share", "13800009003", false);
        // MainActivity caches the head image for the thumbnail.
        Robo.waitUntil("head bitmap", () -> AppState.instance.getBitmapCache() != null);
        List<Object> calls = new ArrayList<>();
        IWXAPI sdk = MainApp.wxApi;
        // The proxy forwards each call to the saved SDK object and records the method name, the
        // first argument and the result, in that order, so calls 0 to 2 are the first call's
        // triple.
        MainApp.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    Object result = method.invoke(sdk, args);
                    calls.add(method.getName());
                    calls.add(args[0]);
                    calls.add(result);
                    return result;
                });
        // The request is sent during the click, so calls is already filled when performClick
        // returns.
        view.findViewById(R.id.rl_share).performClick();

        assertEquals("sendReq", calls.get(0));
        SendMessageToWX.Req req = (SendMessageToWX.Req) calls.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("webpage"));
        assertEquals("还没开始？张三正在南山名师课堂免费听讲座，你还不试试", req.message.title);
        // The thumbnail comes from the head bitmap that MainActivity cached, which is why the test
        // waits for that bitmap above.
        assertNotNull(req.message.thumbData);
        assertTrue(req.message.thumbData.length > 0);
        // No WeChat app is installed here, so the SDK declines the request.
        assertEquals(false, calls.get(2));
    }
}
