/*
 * Lazily created singleton whose init hands the context and ConstSDK.VIVO_APP_ID to
 * VivoUnionSDK.initSdk. getInstance is synchronized, so concurrent first calls share one instance.
 */
package com.belsano.main;

import android.content.Context;

import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * Application-level init of the platform SDK.
 */
public class BELSANOApplicationMethods {
    private static BELSANOApplicationMethods sInstance;

    public static synchronized BELSANOApplicationMethods getInstance() {
        if (sInstance == null) {
            sInstance = new BELSANOApplicationMethods();
        }
        return sInstance;
    }

    public void init(Context context) {
        VivoUnionSDK.initSdk(context, ConstSDK.VIVO_APP_ID, false);
    }
}
