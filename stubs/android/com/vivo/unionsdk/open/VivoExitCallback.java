package com.vivo.unionsdk.open;

/**
 * Stand-in for the Vivo union SDK (sign-in and billing service): the exit dialog's answer.
 */
public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
