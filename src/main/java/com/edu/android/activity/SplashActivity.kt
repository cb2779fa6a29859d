/*
 * Gates app start on runtime permissions and then routes the user by profile state. On a grant,
 * SplashAnimationCallback fades in the splash view; on a denial, a toast appears and the activity
 * closes. checkUser fetches user info off the main thread using cached credentials. It then stores
 * the user in UserSession and opens the login, profile, phone-binding or main screen.
 */
package com.edu.android.activity

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import android.widget.Toast
import app.base.CoroutineActivity
import app.common.network.SuspendApi
import app.common.util.ACache
import app.common.util.CommonUtils
import app.common.util.DisplayUtils
import app.common.util.UserSession
import com.edu.android.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

class SplashActivity : CoroutineActivity() {

    val delayMillis = 2000
    var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fullscreen is set before super.onCreate and setContentView, so the window is configured
        // before the layout is inflated.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        DisplayUtils.updateScreenMetrics(this)
        requestPermissions()
    }

    fun requestPermissions() {
        // Above API 28, READ_PHONE_STATE is left out, so API 29 asks for three permissions and API
        // 28 for four.
        val permissions = if (Build.VERSION.SDK_INT > 28) {
            // 申请读写内存卡内容、录音、相机权限
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
        } else {
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
        }
        AndPermission.with(this).runtime()
            .permission(permissions)
            .onGranted(SplashAnimationCallback(this))
            .onDenied {
                // On denial, the user is told to enable the permissions and the splash activity
                // finishes.
                fun showPermissionDenied() {
                    Toast.makeText(this@SplashActivity, "请打开相应的权限", Toast.LENGTH_LONG).show()
                    finish()
                }
                showPermissionDenied()
            }.start()
    }

    fun checkUser() {
        // The cache reads and the network call run on the IO context. Both cached values are
        // asserted non-null with !!, so a missing token or openId throws inside this coroutine.
        launch(ioContext + exceptionHandler) {
            val token = ACache.getInstance(this@SplashActivity).getAsString("token")!!
            val open_id = ACache.getInstance(this@SplashActivity).getAsString("openId")!!
            val result = SuspendApi().getUserInfo(token, open_id)
            // Navigation switches back to the main context because starting activities and showing
            // errors touch the UI.
            launch(mainContext) {
                if (result.code == 0) {
                    val user = result.data?.info
                    // A success code with no user info sends the user to login.
                    if (user == null) {
                        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                        finish()
                        return@launch
                    }
                    user.nick_name = user.nickname
                    val intent = Intent()
                    UserSession.setCurrentUser(user)
                    // The checks run in order, and a missing name, grade or school wins over a
                    // missing phone. For example, a user with all three set but an empty phone
                    // goes to BindPhoneActivity.
                    if (user.name.isNullOrEmpty() || user.grade.isNullOrEmpty() || user.school.isNullOrEmpty()) {
                        intent.component = ComponentName(this@SplashActivity, FillInfoActivity::class.java)
                        intent.putExtra("type", 0)
                    } else if (user.phone.isNullOrEmpty()) {
                        intent.component = ComponentName(this@SplashActivity, BindPhoneActivity::class.java)
                    } else {
                        intent.component = ComponentName(this@SplashActivity, MainActivity::class.java)
                    }
                    startActivity(intent)
                    finish()
                } else CommonUtils.handleResponseError(this@SplashActivity, result)
            }
        }
    }

}
