/*
 * Lets the user attach a phone number by requesting a verification code and then submitting the
 * number with that code, both after a local format check. Each request reads the token and openId
 * from ACache, calls SuspendApi on the IO context and switches to the main context to update
 * views. A successful code request starts a countdown that keeps the code button disabled. A
 * successful bind stores the phone on the session user and opens MainActivity. The countdown
 * Runnable, startCountdown and onDestroy share the handler and countdownSeconds.
 */
package com.edu.android.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.base.CoroutineActivity
import app.common.ViewIds
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.ActivityNavigator
import app.common.util.CommonUtils
import app.common.util.UserSession
import com.edu.android.R
import com.edu.android.model.UserBean
import kotlinx.coroutines.launch

class BindPhoneActivity : CoroutineActivity() {

    /**
     * Loaded from UserSession in onCreate, given the new phone after a successful bind, and
     * written back to the session.
     */
    private lateinit var localUser: UserBean
    private val handler = Handler()
    /**
     * Set by startCountdown and decremented by countdownTask, which shows it on the code button.
     */
    private var countdownSeconds = 60
    // Ticks once per second until the code button can be used again
    private val countdownTask = object : Runnable {
        override fun run() {
            // From 120, the first tick shows "119s" and the 120th tick reaches 0, which re-enables
            // the button and restores its label.
            countdownSeconds -= 1
            findViewById<TextView>(ViewIds.code_btn).text = "${countdownSeconds}s"
            if (countdownSeconds == 0) {
                handler.removeCallbacks(this)
                findViewById<TextView>(ViewIds.code_btn).isEnabled = true
                findViewById<TextView>(ViewIds.code_btn).text = "获取验证码"
            } else {
                // Every tick goes through handler, which onDestroy clears.
                handler.postDelayed(this, 1000)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tick so it cannot run against the views of a destroyed activity.
        handler.removeCallbacks(countdownTask)
    }

    /**
     * The button shows "120" immediately, and the first decrement runs one second later.
     */
    fun startCountdown() {
        val codeBtn = findViewById<TextView>(ViewIds.code_btn)
        codeBtn.isEnabled = false
        countdownSeconds = 120
        codeBtn.text = "120"
        handler.postDelayed(countdownTask, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)
        localUser = UserSession.getCurrentUser()

        // The skip text is hidden here, so its click listener below fires only if that view is
        // shown again.
        findViewById<ImageView>(ViewIds.leftImg).visibility = View.GONE
        findViewById<TextView>(ViewIds.rightTv).visibility = View.GONE
        findViewById<TextView>(ViewIds.mainTitle).text = "绑定手机"
        findViewById<TextView>(ViewIds.rightTv).text = "跳过"

        findViewById<Button>(ViewIds.commit_btn).setOnClickListener {
            submitBinding()
        }

        findViewById<TextView>(ViewIds.rightTv).setOnClickListener {
            ActivityNavigator.start(this, MainActivity::class.java)
            finish()
        }
        findViewById<TextView>(ViewIds.code_btn).setOnClickListener {
            sendPhoneCode()
        }

        findViewById<EditText>(ViewIds.phone_edt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The commit button follows the phone field, enabled whenever it holds at least
                // one character.
                findViewById<Button>(ViewIds.commit_btn).isEnabled = p0!!.isNotEmpty()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        findViewById<EditText>(ViewIds.phone_edt).requestFocus()

    }


    private fun sendPhoneCode() {
        // The button is disabled before validation. It is re-enabled on an invalid number, a
        // non-zero result code or a thrown request. After a success it stays off until the
        // countdown ends.
        findViewById<TextView>(ViewIds.code_btn).isEnabled = false
        val phone = findViewById<EditText>(ViewIds.phone_edt).text.toString()
        if (!CommonUtils.isMobileValid(phone)) {
            findViewById<TextView>(ViewIds.code_btn).isEnabled = true
            CommonUtils.showToast("手机号输入不符合要求", Toast.LENGTH_SHORT)
            return
        }
        launch(ioContext + exceptionHandler) {
            // If either cached value is missing, the !! throws, which fails the job and lets the
            // completion handler give the button back.
            val token = ACache.getInstance(this@BindPhoneActivity).getAsString("token")!!
            val openId = ACache.getInstance(this@BindPhoneActivity).getAsString("openId")!!
            val result = SuspendApi().getPhoneCode(token, openId, phone)
            // View updates and the toast must run on the main thread, so the result is handled in
            // a main-context child.
            launch(mainContext) {
                if (result.code == 0) {
                    CommonUtils.showToast("验证码已发送", Toast.LENGTH_SHORT)
                    startCountdown()
                } else {
                    findViewById<TextView>(ViewIds.code_btn).isEnabled = true
                    CommonUtils.handleResponseError(this@BindPhoneActivity, result)
                }
            }
        }.invokeOnCompletion {
            // A request that throws gives the button back too.
            if (it != null) runOnUiThread { findViewById<TextView>(ViewIds.code_btn).isEnabled = true }
        }
    }

    private fun submitBinding() {
        // Follows the same disable-then-restore pattern as sendPhoneCode, applied to the commit
        // button.
        findViewById<Button>(ViewIds.commit_btn).isEnabled = false
        val phone = findViewById<EditText>(ViewIds.phone_edt).text.toString()
        if (!CommonUtils.isMobileValid(phone)) {
            findViewById<Button>(ViewIds.commit_btn).isEnabled = true
            CommonUtils.showToast("手机号输入不符合要求", Toast.LENGTH_SHORT)
            return
        }

        val code = findViewById<EditText>(ViewIds.code_edt).text.toString()
        // The code is only checked for being non-empty before it is sent.
        if (code.isEmpty()) {
            findViewById<Button>(ViewIds.commit_btn).isEnabled = true
            CommonUtils.showToast("验证码输入不符合要求", Toast.LENGTH_SHORT)
            return
        }

        launch(ioContext + exceptionHandler) {
            val token = ACache.getInstance(this@BindPhoneActivity).getAsString("token")
            val openId = ACache.getInstance(this@BindPhoneActivity).getAsString("openId")
            val result = SuspendApi().bindPhone(token, openId, phone, code)
            launch(mainContext) {
                if (result.code == 0) {
                    // On success the cached user gets the new phone before MainActivity opens, so
                    // the session is updated when this screen finishes.
                    localUser.phone = phone
                    UserSession.setCurrentUser(localUser)
                    startActivity(Intent(this@BindPhoneActivity, MainActivity::class.java))
                    finish()
                } else {
                    findViewById<Button>(ViewIds.commit_btn).isEnabled = true
                    CommonUtils.handleResponseError(this@BindPhoneActivity, result)
                }
            }
        }.invokeOnCompletion {
            // A non-null cause means the job failed or was cancelled. The completion handler may
            // run off the main thread, hence runOnUiThread.
            if (it != null) runOnUiThread { findViewById<Button>(ViewIds.commit_btn).isEnabled = true }
        }
    }

}
