package com.quarivex.morelove;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses "Test" + the manifest's application class by itself. Fresco.initialize() calls
 * SoLoader.init(), which needs ApplicationInfo.nativeLibraryDir (null under Robolectric); test mode
 * makes SoLoader a no-op.
 */
public class TestMoreLoveApplication extends MoreLoveApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
