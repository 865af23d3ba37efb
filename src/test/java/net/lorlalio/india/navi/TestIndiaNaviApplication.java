/*
 * Runs the app's application class for each test and calls Host.endProcess after it, so every test
 * sees a fresh run of the app's process.
 */
package net.lorlalio.india.navi;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import start.Host;

/**
 * The app's application as Robolectric runs it (it takes a "Test" class beside the manifest's):
 * each test is one run of the app's process, which ends with the test.
 */
public class TestIndiaNaviApplication extends IndiaNaviApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // This runs after every test, whether the test passed or failed.
        Host.endProcess();
    }
}
