package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the Toutiao analytics SDK's game events: logs each event with its values.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.i(AppLog.TAG, "register " + method + " " + success);
    }

    public static void onEventPurchase(String goodsType, String goodsId, String orderId, int amount, String paymentType,
                                       String currency, boolean isInGameCurrency, int realAmount) {
        Log.i(AppLog.TAG, "purchase " + goodsType + " " + goodsId + " " + orderId + " " + amount + " " + paymentType
                + " " + currency + " " + isInGameCurrency + " " + realAmount);
    }
}
