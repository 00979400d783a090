package com.quarivex.morelove;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app: initialises the libraries the screens use before any of them starts.
 */
public class MoreLoveApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
