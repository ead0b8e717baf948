package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the Vivo ads SDK (an ad service): init fails on an empty media id, else ads may load.
 */
public class VivoAdManager {
    private static VivoAdManager sInstance;
    private boolean mInited = false;

    public static synchronized VivoAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new VivoAdManager();
        }
        return sInstance;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        if (config.getMediaId() == null || config.getMediaId().equals("")) {
            callback.failed(new VivoAdError(402, "media id is empty"));
            return;
        }
        mInited = true;
        callback.suceess();
    }

    public boolean isInited() {
        return mInited;
    }
}
