/*
 * Application subclass whose onCreate only runs the default behavior.
 */
package com.cyvirel.paintforkids;

import android.app.Application;

public class PaintApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
