/*
 * Build-time settings for the platform integration.
 */
package com.belsano.main;

public class ConstSDK {
    public static final boolean IS_OPEN_PEEMISSION_TO_ASK = true;
    public static final String TOUTIAO_APPID = "YOUR_TOUTIAO_APP_ID";
    /**
     * Sent as the pf field of every NB request, by NBHTTP.getCommonReqParams.
     */
    public static final String PF_KEY_TO_BELSANO = "vivo";
    /**
     * Passed to VivoUnionSDK.initSdk at application start.
     */
    public static final String VIVO_APP_ID = "YOUR_VIVO_APP_ID";
    /** Non-zero: every order is sent with this amount (testing). */
    public static final int TEST_AMOUNT_CP = 0;
    /** Non-zero: the amount reported to Toutiao instead of the order's. */
    public static final int IS_TT_REAL_AMOUNT = 0;
    public static final String PAY_SIGN_URI = "/pay/vivo/sign";
}
