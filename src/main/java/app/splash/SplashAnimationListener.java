package app.splash;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.animation.Animation;

import app.common.util.ACache;

import com.edu.android.activity.LoginActivity;
import com.edu.android.activity.SplashActivity;

import f.z.d.Intrinsics;

public final class SplashAnimationListener implements Animation.AnimationListener {

    public final SplashActivity.SplashAnimationCallback outer;

    public SplashAnimationListener(SplashActivity.SplashAnimationCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The countdown length comes from the activity. Ticks every 1500 ms do nothing, so only
        // onFinish matters. The timer is kept on the activity rather than locally.
        SplashActivity.setCountDownTimer(outer.activity, new CountDownTimer(SplashActivity.getDelayMillis(outer.activity), 1500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Both a cached token and an openId are needed to check the user. If either is
                // missing, the login screen opens and the splash closes.
                if (ACache.getInstance(outer.activity).getAsString("token") != null && ACache.getInstance(outer.activity).getAsString("openId") != null) {
                    SplashActivity.runCheckUser(outer.activity);
                } else {
                    Intent intent = new Intent(outer.activity, LoginActivity.class);
                    outer.activity.startActivity(intent);
                    outer.activity.finish();
                }
            }
        });
        CountDownTimer countDownTimer = SplashActivity.getCountDownTimer(outer.activity);
        if (countDownTimer != null) {
            countDownTimer.start();
        } else {
            Intrinsics.a();
            throw null;
        }
    }

}
