package com.vivo.unionsdk.open;

/**
 * Stand-in for the Vivo union SDK (sign-in and billing service): 0 paid, -1 not paid.
 */
public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
