package com.vivo.unionsdk.open;

/**
 * Stand-in for the Vivo union SDK (sign-in and billing service): account events.
 */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
