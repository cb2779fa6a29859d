/*
 * Checks WeChat sign-in end to end against the stub API server. LoginActivity is set up first.
 * WXEntryActivity is then started with a SendAuth response bundled the way the SDK delivers it. On
 * success, the login screen signs in in the background, caches a token and openId that get_user
 * accepts, and starts FillInfoActivity with type 0 for a new user. On cancel, denial or send
 * failure, nothing is started and nothing is cached. Every WXEntryActivity finishes as soon as it
 * has handled its answer.
 */
package com.edu.android;

import android.content.Intent;
import android.os.Bundle;

import app.common.util.ACache;

import com.edu.android.activity.FillInfoActivity;
import com.edu.android.activity.LoginActivity;
import com.edu.android.support.Robo;
import com.edu.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat sign-in: LoginActivity asks WeChat, WXEntryActivity takes WeChat's answer and hands the code back. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void weChatCodeSignsANewUserInAndOpensProfileFill() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        // The login screen must exist before the answer arrives, because the next screen is
        // started from it, as nextStarted(login) shows below.
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_OK, "t6-signin-1").isFinishing());
        // A one-element array lets the lambda hand the started intent out of the wait.
        Intent[] next = new Intent[1];
        Robo.waitUntil("the sign-in", () -> (next[0] = Robo.nextStarted(login)) != null);
        assertEquals(FillInfoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(0, next[0].getIntExtra("type", -1));
        assertTrue(login.isFinishing());
        ACache cache = ACache.getInstance(login);
        // Signing the same code in again on the server gives the same open_id, so index 1 checks
        // that the cached openId belongs to this code.
        assertEquals(Robo.signIn("t6-signin-1")[1], cache.getAsString("openId"));
        // A code of 0 in the envelope means the server accepts the cached token for the cached
        // openId.
        assertEquals(0, Robo.api("get_user", "access_token", cache.getAsString("token"),
                "open_id", cache.getAsString("openId")).get("code").getAsInt());
        screen.destroy(); // off the EventBus, as the finished screen is
    }

    @Test
    public void noWeChatAppOrAnAnswerWithoutConsentSignsNobodyIn() throws InterruptedException {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        // No WeChat app is installed under Robolectric, so the button only shows this toast and no
        // request is sent.
        login.findViewById(R.id.login).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Each of the three failure codes still finishes the entry screen, just as success does.
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, "t6-signin-cancel").isFinishing());
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, "t6-signin-denied").isFinishing());
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_SENT_FAILED, "t6-signin-failed").isFinishing());
        for (int i = 0; i < 50; i++) { // time enough for a sign-in on the stand-in to have come back
            Robo.idle();
            Thread.sleep(10);
        }
        // Checked only after the wait: a sign-in started by any of the three answers would by now
        // have started a screen or cached a token.
        assertNull(Robo.nextStarted(login));
        assertNull(ACache.getInstance(login).getAsString("token"));
        screen.destroy();
    }

    /** Starts WXEntryActivity with an auth answer as the WeChat app sends it through the SDK. */
    private static WXEntryActivity answerFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, wechat));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
