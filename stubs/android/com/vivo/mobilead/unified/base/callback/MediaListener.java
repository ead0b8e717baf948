package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the Vivo ads SDK (an ad service): video playback events.
 */
public interface MediaListener {
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoCompletion();

    void onVideoError(VivoAdError error);

    void onVideoCached();
}
