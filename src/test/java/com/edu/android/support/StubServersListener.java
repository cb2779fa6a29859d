/*
 * Ties the launch of the servers to the start of the JUnit run, so the URL properties exist before
 * any test class and its Application are set up.
 */
package com.edu.android.support;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in servers before the first test, so that their settings are in place before
 * Robolectric creates the app's Application (MainApp builds its API client in onCreate).
 */
public class StubServersListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServersProcess.start();
    }
}
