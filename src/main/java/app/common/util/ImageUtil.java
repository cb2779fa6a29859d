/*
 * Stateless bitmap helpers that take their context from MainApp instead of a parameter; each
 * returns a new bitmap or a file and leaves its input bitmap unchanged.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.ScrollView;

import com.edu.android.base.MainApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Returns a copy of the bitmap laid over the colour resource, so its transparent parts show
     * that colour.
     */
    public static Bitmap fillColor(Bitmap bitmap, int colorRes) {
        // Always ARGB_8888 at the input's size, whatever config the input has.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The colour goes down first, so opaque pixels of the bitmap cover it and only transparent
        // or translucent ones let it show.
        canvas.drawColor(MainApp.getContext().getResources().getColor(colorRes));
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * Draws the scroll view's whole content, as high as all its children, not just the part on
     * screen.
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        // Children's heights are summed; with no children, or none laid out yet, the height is 0,
        // which createBitmap rejects by throwing.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        scrollView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG named by the time into the app's external Pictures folder.
     * Returns the file, or null if it could not be written.
     */
    public static File saveBitmap(Bitmap bitmap) {
        Context context = MainApp.getContext();
        // Named by the current millisecond, so two saves within one millisecond write the same
        // file.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
