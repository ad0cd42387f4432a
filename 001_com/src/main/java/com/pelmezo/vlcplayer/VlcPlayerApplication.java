/*
 * Initialises the xUtils library once, when the application process is created.
 */
package com.pelmezo.vlcplayer;

import android.app.Application;

import org.xutils.x;

public class VlcPlayerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
