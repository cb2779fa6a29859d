/*
 * Reads the default display's metrics through an activity and stores density, pixel height and
 * pixel width in AppState for layout code.
 */
package app.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static void updateScreenMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppState.instance.setDensity(dm.density);
        AppState.instance.setScreenHeight(dm.heightPixels);
        AppState.instance.setScreenWidth(dm.widthPixels);
    }
}
