/*
 * Reports Vivo orders complete by transaction number. The batch path sends each order the SDK
 * returns for an account through the same single-order method, so both paths log and report alike;
 * an empty result reports nothing.
 */
package com.belsano.helper;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * Vivo order completion: paid orders are reported complete once delivered.
 */
public class VivoUnionHelper {
    private static final String TAG = "VivoUnionHelper";

    /**
     * Completes the account's paid orders that were never reported complete.
     */
    public static void queryMissOrderResult(String uid) {
        for (OrderResultInfo order : VivoUnionSDK.queryMissOrders(uid)) {
            NBUtils.log(TAG, "补单:" + order.getTransNo());
            reportOrderComplete(order.getTransNo());
        }
    }

    public static void reportOrderComplete(String transNo) {
        NBUtils.log(TAG, "订单完成:" + transNo);
        VivoUnionSDK.reportOrderComplete(transNo);
    }
}
