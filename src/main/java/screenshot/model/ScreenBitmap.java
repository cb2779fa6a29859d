/*
 * Holds the bitmap by reference with no copy, so getBitmap returns the very object ScreenShot drew
 * into.
 */
package screenshot.model;

import android.graphics.Bitmap;

/**
 * A captured view's picture, as handed to a CaptureCallback.
 */
public class ScreenBitmap {
    private final Bitmap bitmap;

    public ScreenBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
