/*
 * A single-method interface, so a lambda can serve as the callback.
 */
package modules.screen.shot.bitmap.callback;

import screenshot.model.ScreenBitmap;

/**
 * Receives the result of ScreenShot's capture: null when the view has no size to draw.
 */
public interface CaptureCallback {
    void onCapture(ScreenBitmap screenBitmap);
}
