/*
 * Lets Robolectric run this empty init whenever the app calls SoLoader.init(Context, int), so
 * starting Fresco in a test loads no native code.
 */
package com.edu.android.support;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric hosts the app on the JVM, which has no native library folder for SoLoader to scan
 * (ApplicationInfo.nativeLibraryDir is null there), so Fresco's SoLoader.init is skipped.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }
}
