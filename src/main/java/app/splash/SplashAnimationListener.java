/*
 * Ends the splash screen. When the animation finishes, it starts a countdown of the activity's
 * delay, then either checks the user or opens the login screen. The timer is stored on the
 * activity and read back from there before it starts.
 */
package app.splash;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.animation.Animation;

import app.common.util.ACache;

import com.edu.android.activity.LoginActivity;
import com.edu.android.activity.SplashAnimationCallback;

import kotlin.jvm.internal.Intrinsics;

public final class SplashAnimationListener implements Animation.AnimationListener {

    public final SplashAnimationCallback outer;

    public SplashAnimationListener(SplashAnimationCallback outer) {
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
        // The 1500 ms tick interval has no effect because onTick does nothing; only onFinish
        // matters.
        outer.getActivity().setCountDownTimer(new CountDownTimer(outer.getActivity().getDelayMillis(), 1500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Both the cached "token" and "openId" must be non-null to reach checkUser. If
                // either is missing, the login screen starts and the splash activity finishes.
                if (ACache.getInstance(outer.getActivity()).getAsString("token") != null && ACache.getInstance(outer.getActivity()).getAsString("openId") != null) {
                    outer.getActivity().checkUser();
                } else {
                    Intent intent = new Intent(outer.getActivity(), LoginActivity.class);
                    outer.getActivity().startActivity(intent);
                    outer.getActivity().finish();
                }
            }
        });
        CountDownTimer countDownTimer = outer.getActivity().getCountDownTimer();
        // A null timer ends in a thrown NullPointerException.
        if (countDownTimer != null) {
            countDownTimer.start();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

}
