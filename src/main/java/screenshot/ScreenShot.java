/*
 * The static tools field builds one ScreenShot when the class loads, so all callers share a single
 * instance that keeps no state; capture does all its work on the calling thread.
 */
package screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import modules.screen.shot.bitmap.callback.CaptureCallback;
import screenshot.model.ScreenBitmap;

/**
 * Draws a view of an activity into a bitmap; reached as ScreenShot.tools.impl.
 */
public class ScreenShot {
    public static final Tools tools = new Tools();

    public static final class Tools {
        public final ScreenShot impl = new ScreenShot();
    }

    /**
     * Calls back before returning. A view not laid out yet is first measured and laid out at the
     * screen's width; one that still has no size gives null.
     */
    public void capture(Activity activity, View view, CaptureCallback callback) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            // Width is forced to the screen's and height left unspecified, so a 1080 px wide
            // screen gives a 1080-wide bitmap as tall as the content.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Checked again because content that measures to zero height still can't back a bitmap.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            callback.onCapture(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onCapture(new ScreenBitmap(bitmap));
    }
}
