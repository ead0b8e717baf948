package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the Vivo ads SDK (an ad service): a load fails before init or for an empty ad id, else the ad is ready; showing a
 * ready ad plays it through to its reward and close.
 */
public class UnifiedVivoRewardVideoAd {
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean ready = false;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Answers at once on the caller's thread; the SDK fetches the ad over the network and answers
     * later.
     */
    public void loadAd() {
        if (!VivoAdManager.getInstance().isInited()) {
            listener.onAdFailed(new VivoAdError(401, "ads not initialized"));
        } else if (params.getPositionId() == null || params.getPositionId().equals("")) {
            listener.onAdFailed(new VivoAdError(403, "ad id is empty"));
        } else {
            ready = true;
            listener.onAdReady();
        }
    }

    /**
     * Fires every event at once and displays nothing, where the SDK plays the video.
     */
    public void showAd(Activity activity) {
        if (!ready) {
            mediaListener.onVideoError(new VivoAdError(404, "ad not ready"));
            return;
        }
        ready = false;
        listener.onAdShow();
        mediaListener.onVideoStart();
        mediaListener.onVideoCompletion();
        listener.onRewardVerify();
        listener.onAdClose();
    }
}
