/*
 * Application subclass that runs BELSANO's application init in onCreate, after the framework's own
 * onCreate.
 */
package com.ixderia.myStore;

import android.app.Application;

import com.belsano.main.BELSANO;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BELSANO.getInstance().NBApplicationInit(this);
    }
}
