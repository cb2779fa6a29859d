/*
 * Receives callbacks from the WeChat SDK: onCreate passes the launching intent to
 * MainApp.wxApi.handleIntent with this activity as the handler, and the SDK then calls onReq or
 * onResp. A successful auth response stores its code in the static authCode and posts it on
 * EventBus as a LabelHolder label. Every path through onReq and onResp finishes the activity.
 */
package com.edu.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.edu.android.base.MainApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.exercise.state.LabelHolder;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so it outlives the activity; each successful auth response overwrites it.
     */
    public static String authCode;

    public static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MainApp.wxApi.handleIntent(getIntent(), this);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only replaces the stored intent; handleIntent is not called again, so the new
        // intent is not dispatched from here.
        setIntent(intent);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq: ");
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //type 为1 表示登录
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast holds because the type was just checked against COMMAND_SENDAUTH.
                    authCode = ((SendAuth.Resp) resp).code;
                    LabelHolder labelHolder = new LabelHolder();
                    labelHolder.setLabel(authCode);
                    EventBus.getDefault().post(labelHolder);
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    Log.d(TAG, "分享 成功");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(TAG, "onResp: 用户取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.d(TAG, "onResp: 发送请求被拒绝");
                finish();
                break;
            default:
                // Any other error code closes the activity without logging.
                finish();
                break;
        }

    }

}
