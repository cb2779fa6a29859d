/*
 * Runs the splash fade-in once AndPermission reports the permissions as granted. It loads
 * R.anim.alpha, starts it on rl_splash and attaches a SplashAnimationListener built from this
 * callback.
 */
package com.edu.android.activity

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.splash.SplashAnimationListener
import com.edu.android.R
import com.yanzhenjie.permission.Action

class SplashAnimationCallback<T : List<String?>>(val activity: SplashActivity) : Action<T> {

    /**
     * The granted list is not inspected; any grant starts the animation.
     */
    override fun onAction(permissions: T) {
        startSplashAnimation()
    }

    private fun startSplashAnimation() {
        val rl_splash = activity.findViewById<View>(R.id.rl_splash)
        val alphaAnimation = AnimationUtils.loadAnimation(
            activity,
            R.anim.alpha
        )
        rl_splash.startAnimation(alphaAnimation)
        alphaAnimation.setAnimationListener(
            SplashAnimationListener(
                this
            )
        )
    }
}
