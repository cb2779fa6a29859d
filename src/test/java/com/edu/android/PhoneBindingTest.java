/*
 * Drives BindPhoneActivity under Robolectric against the test API server. One test sends a code,
 * follows the countdown, enters the code the server issued and asks the server whether the phone
 * is now bound. The other test walks through each refusal. Both tests first sign a user in through
 * Robo with name, grade and school but no phone, and cache that user so the screen acts for that
 * session. The API client on MainApp is static state that every later request reads, so a test
 * that swaps it must put the saved one back.
 */
package com.edu.android;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.common.network.ApiService;

import com.edu.android.activity.BindPhoneActivity;
import com.edu.android.activity.MainActivity;
import com.edu.android.base.MainApp;
import com.edu.android.support.Robo;
import com.edu.android.support.StubServersProcess;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Phone binding (BindPhoneActivity): the stand-in sends a code by SMS, the right code binds the phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {

    @Test
    public void smsCodeBindsThePhoneAndOpensTheMainScreen() {
        // auth holds the access token at index 0 and the open id at index 1, the order every api
        // query in this class passes them.
        String[] auth = signedInWithoutPhone("t6-phone-1");
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        String phone = "13800000603";
        screen.<EditText>findViewById(R.id.phone_edt).setText(phone);
        TextView codeButton = screen.findViewById(R.id.code_btn);
        codeButton.performClick();
        // Waiting for the label "120" gives the background send request time to finish; the
        // countdown then starts from 120 with the button disabled.
        Robo.waitUntil("the code to be sent", () -> codeButton.getText().toString().equals("120"));
        assertFalse(codeButton.isEnabled());
        // One second of the paused main looper runs exactly one tick. The first label has no
        // suffix and later ones do, so "120" becomes "119s".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("119s", codeButton.getText().toString());

        // smsCode reads back the code the server issued for this number, so the test never has to
        // guess it.
        screen.<EditText>findViewById(R.id.code_edt).setText(StubServersProcess.smsCode(phone));
        screen.findViewById(R.id.commit_btn).performClick();
        Intent[] next = new Intent[1];
        // The lambda writes the started intent into a one-element array because a lambda cannot
        // assign a local. The wait ends once the screen has started something.
        Robo.waitUntil("the binding", () -> (next[0] = Robo.nextStarted(screen)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Reading the user back from the server, not from the screen, proves the binding was saved
        // for this session.
        assertEquals(phone, Robo.api("get_user", "access_token", auth[0], "open_id", auth[1])
                .getAsJsonObject("data").getAsJsonObject("info").get("phone").getAsString());
    }

    @Test
    public void badNumberEmptyOrWrongCodeAreRefusedAndTheCodeButtonComesBack() throws Exception {
        signedInWithoutPhone("t6-phone-2");
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        TextView codeButton = screen.findViewById(R.id.code_btn);
        View commit = screen.findViewById(R.id.commit_btn);
        EditText phone = screen.findViewById(R.id.phone_edt);
        // Seven digits fail the phone check before any request is sent, so the toast and the
        // still-enabled button can be checked at once, with no wait.
        phone.setText("1230000");
        codeButton.performClick();
        assertEquals("手机号输入不符合要求", ShadowToast.getTextOfLatestToast());
        assertTrue(codeButton.isEnabled());
        // Commit runs the same phone check first, so it shows the same toast even though the code
        // field is still empty.
        commit.performClick();
        assertEquals("手机号输入不符合要求", ShadowToast.getTextOfLatestToast());

        // A request that fails on its way (no server answers) gives the button back as well.
        ApiService api = MainApp.getApiClient();
        // Port 0 asks the OS for a free port. Closing the socket at the end of the try leaves
        // nothing listening there, so requests to that port fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            MainApp.setApiClient(new Retrofit.Builder().baseUrl("http://127.0.0.1:" + socket.getLocalPort() + "/")
                    .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                    .build().create(ApiService.class));
        }
        // The finally block puts the saved client back even if the wait times out, so later clicks
        // in this test and other tests reach the working server.
        try {
            phone.setText("13800000604");
            codeButton.performClick();
            Robo.waitUntil("the code button back", codeButton::isEnabled);
        } finally {
            MainApp.setApiClient(api);
        }
        codeButton.performClick();
        // Both conditions are needed because the button is already enabled after the failed
        // request; only a successful send disables it and shows "120".
        Robo.waitUntil("the code to be sent", () -> !codeButton.isEnabled() && codeButton.getText().toString().equals("120"));
        // The code field is still empty here, so the code check refuses before any request and the
        // commit button stays enabled.
        commit.performClick();
        assertEquals("验证码输入不符合要求", ShadowToast.getTextOfLatestToast());
        assertTrue(commit.isEnabled());
        // This picks whichever of two six-digit codes differs from the issued one, so the entry is
        // always wrong: if the server issued 000000, the test types 111111.
        screen.<EditText>findViewById(R.id.code_edt).setText("000000".equals(StubServersProcess.smsCode("13800000604")) ? "111111" : "000000");
        commit.performClick();
        // Commit becomes enabled again once the server has answered, which marks the refusal as
        // complete.
        Robo.waitUntil("the refusal", commit::isEnabled);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Each tick is posted a second after the previous one ran, so 120 ticks use at least 120
        // seconds of looper time. 125 leaves a margin for the reset to the first label.
        ShadowLooper.idleMainLooper(125, TimeUnit.SECONDS); // 120 ticks, each a second after the last one ran
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());

        View skip = screen.findViewById(R.id.rightTv); // 跳过 is never shown here; its tap still leads on
        assertEquals("跳过", ((TextView) skip).getText().toString());
        skip.performClick();
        // The skip leads to MainActivity, the same screen a successful binding opens.
        assertEquals(MainActivity.class.getName(), Robo.nextStarted(screen).getComponent().getClassName());
    }

    /** A signed-in user with name, grade and school but no phone, cached as after sign-in. */
    private static String[] signedInWithoutPhone(String wechatCode) {
        String[] auth = Robo.signIn(wechatCode);
        Robo.api("upload_user_info", "access_token", auth[0], "open_id", auth[1], "name", "陈晨", "grade", "高一",
                "school", "第二中学");
        // The user is cached only after upload_user_info, so the session the screen reads belongs
        // to a user who already has a profile.
        Robo.cacheUser(auth);
        return auth;
    }
}
