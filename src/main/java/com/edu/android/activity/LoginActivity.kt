/*
 * Drives WeChat login. The button sends a WeChat auth request, and a code comes back later as a
 * LabelHolder event on the EventBus. That code is exchanged through SuspendApi for a user record.
 * On success the token and openId go into ACache and the user into UserSession. The screen then
 * moves on to filling in info, binding a phone or the main screen. Registration with EventBus
 * happens in onCreate and is undone in onDestroy.
 */
package com.edu.android.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast
import app.base.CoroutineActivity
import app.common.ViewIds
import app.common.dialog.DialogHelper
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.UserSession
import app.common.util.CommonUtils.handleResponseError
import app.common.util.CommonUtils.showToast
import app.exercise.state.LabelHolder
import com.edu.android.R
import com.edu.android.base.MainApp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : CoroutineActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)


        EventBus.getDefault().register(this)


        findViewById<Button>(ViewIds.login).setOnClickListener {
            sendWechatAuth()
        }
    }

    fun sendWechatAuth() {
        // Without the WeChat client installed no request is sent; the user only gets a toast.
        if (!MainApp.wxApi.isWXAppInstalled) {
            showToast("您的设备未安装微信客户端", Toast.LENGTH_SHORT)
        } else {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            MainApp.wxApi.sendReq(req)
        }
    }


    /**
     * Runs on the main thread; events with a null label are ignored, and each non-null label
     * starts a new login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wechatLogin(event: LabelHolder) {
        val label: String? = event.label
        if (label != null) {
            Log.e("login", label)
            startLogin(label)
        }
    }

    fun startLogin(code: String) {
        launch(mainContext + exceptionHandler) {
            val result = SuspendApi().getToken(code)
            // The loading dialog is hidden here whichever way the result goes.
            DialogHelper.hideLoading()
            if (result.code == 0) {
                val userBean = result.data
                ACache.getInstance(this@LoginActivity).put("token", userBean?.access_token)
                ACache.getInstance(this@LoginActivity).put("openId", userBean?.open_id)

                // Users without a name fill in their profile first; users without a phone bind one next
                val myIntent: Intent
                // Throws when the user record or its name is null.
                if (userBean?.name!!.isEmpty()) {
                    myIntent = Intent(this@LoginActivity, FillInfoActivity::class.java)
                    myIntent.putExtra("type", 0)
                } else if (userBean?.phone.isNullOrEmpty()) {
                    myIntent = Intent(this@LoginActivity, BindPhoneActivity::class.java)
                } else {
                    myIntent = Intent(this@LoginActivity, MainActivity::class.java)
                }

                UserSession.currentUser = userBean
                startActivity(myIntent)
                // finish() removes the login screen, so back does not return to it.
                finish()
            } else {
                Log.e("login", "error")
                handleResponseError(this@LoginActivity, result)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate so the bus no longer holds this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this)
        DialogHelper.hideLoading()
    }


}
