package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the Vivo ads SDK (an ad service): the init's answer.
 */
public interface VInitCallback {
    void suceess();

    void failed(VivoAdError adError);
}
