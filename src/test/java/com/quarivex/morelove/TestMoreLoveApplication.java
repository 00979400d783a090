package com.quarivex.morelove;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses "Test" + the manifest's application class by itself. Fresco.initialize() calls
 * SoLoader.init(), which needs ApplicationInfo.nativeLibraryDir (null under Robolectric); test mode
 * makes SoLoader a no-op. Robolectric ends each test with onTerminate(), before it clears the main looper: the
 * requests the test started end there, with their callbacks, so that none answers into the next test.
 */
public class TestMoreLoveApplication extends MoreLoveApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        Backend.waitForRequests();
        super.onTerminate();
    }
}
