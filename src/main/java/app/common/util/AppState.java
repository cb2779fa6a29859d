/*
 * Holds process-wide state in static fields: screen metrics from DisplayUtils, a soft-referenced
 * bitmap, the current question list and the answers chosen for it. The one instance only routes
 * its accessors to those statics, so every caller sees the same values.
 */
package app.common.util;

import android.graphics.Bitmap;

import com.edu.android.model.QuestionBean;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public final class AppState {
    private static int screenWidth;
    private static int screenHeight;
    private static float density;
    private static SoftReference<Bitmap> bitmapCache;
    /**
     * Fragments read and write answers at the same positions as questions, so answers needs an
     * entry for each question before they render or record.
     */
    private static List<QuestionBean> questions;
    /**
     * Created empty in the static block and never replaced; callers change its contents through
     * getAnswers.
     */
    private static ArrayList<String> answers;
    /**
     * Never null: setNewName throws on null through the Kotlin intrinsic check.
     */
    private static String newName = "";
    public static final AppState instance = new AppState();

    public final void setScreenWidth(int width) {
        screenWidth = width;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final void setScreenHeight(int height) {
        screenHeight = height;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    public final void setDensity(float value) {
        density = value;
    }

    public final float getDensity() {
        return density;
    }

    public final void setBitmapCache(SoftReference<Bitmap> cache) {
        bitmapCache = cache;
    }

    public final SoftReference<Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public final void setQuestions(List<QuestionBean> list) {
        questions = list;
    }

    public final List<QuestionBean> getQuestions() {
        return questions;
    }

    public final ArrayList<String> getAnswers() {
        return answers;
    }

    public final void setNewName(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        newName = value;
    }

    public final String getNewName() {
        return newName;
    }

    static {
        answers = new ArrayList();
    }
}
