/*
 * Starts activities with a right-to-left slide transition, optionally passing one Serializable
 * extra under a name the caller picks. The context must be an Activity, because startIntent casts
 * it to apply the transition.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.edu.android.R;

import java.io.Serializable;

public class ActivityNavigator {
    /**
     * 空参数跳转Activity
     */
    public static void start(Context ctx, Class<?> toCls) {
        Intent intent = new Intent(ctx, toCls);
        startIntent(ctx, intent);
    }

    /**
     * 带参数的Activity跳转
     */
    public static void startWithExtra(Context ctx, Class<?> toCls, String paramName, Serializable bean) {
        Intent intent = new Intent(ctx, toCls).putExtra(paramName, bean);
        startIntent(ctx, intent);
    }

    /**
     * overridePendingTransition follows startActivity directly so the slide applies to this
     * launch.
     */
    private static void startIntent(Context ctx, Intent intent) {
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
