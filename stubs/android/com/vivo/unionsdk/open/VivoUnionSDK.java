package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Vivo union SDK (a sign-in and billing service): a plain login dialog, a payment
 * that answers unpaid unless a test sets it paid, a plain exit dialog, and the role report logged
 * under the tag "VivoUnionSDK".
 */
public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static VivoAccountCallback sAccountCallback;
    private static boolean sPaid = false;
    /** Paid orders not yet reported complete, by trans no. */
    private static final Map<String, OrderResultInfo> sUncompleted = new LinkedHashMap<String, OrderResultInfo>();

    /**
     * Only logs the app id and debug flag, whereas the Vivo union SDK sets up its services with
     * them here.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "initSdk " + appId + " debug=" + debug);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    /** Login dialog: the open id follows the account name, the token is new each time. */
    public static void login(Activity activity) {
        // Asks for any account name in a plain dialog and turns it into a fixed open id, whereas
        // the real SDK signs in through the vivo account; no account is ever checked.
        final EditText name = new EditText(activity);
        name.setHint("vivo帐号");
        new AlertDialog.Builder(activity)
                .setTitle("vivo帐号登录")
                .setView(name)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String userName = name.getText().toString();
                        String openId = UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                        sAccountCallback.onVivoAccountLogin(userName, openId, UUID.randomUUID().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sAccountCallback.onVivoAccountLoginCancel();
                    }
                })
                .show();
    }

    /** The account menu's logout, as the player would choose it. */
    public static void logout() {
        sAccountCallback.onVivoAccountLogout(0);
    }

    /** Set by a test's own call only: the next payments succeed. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * Only checks that every field is non-empty and shows no payment screen, unlike the real SDK,
     * which opens vivo's own checkout; the outcome comes from setPaid alone.
     */
    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        for (String field : new String[]{info.appId, info.productDesc, info.productName, info.orderAmount,
                info.cpOrderNo, info.notifyUrl, info.extUid, info.vivoSignature}) {
            if (field == null || field.equals("")) {
                Log.i(TAG, "payV2 refused: pay info incomplete or unsigned");
                callback.onVivoPayResult(-2, null);
                return;
            }
        }
        if (!sPaid) {
            Log.i(TAG, "payV2 " + info.cpOrderNo + ": not paid");
            callback.onVivoPayResult(-1, null);
            return;
        }
        OrderResultInfo order = new OrderResultInfo(UUID.randomUUID().toString().replace("-", ""), info.extUid);
        sUncompleted.put(order.getTransNo(), order);
        Log.i(TAG, "payV2 " + info.cpOrderNo + ": paid " + order.getTransNo());
        callback.onVivoPayResult(0, order);
    }

    public static List<OrderResultInfo> queryMissOrders(String uid) {
        List<OrderResultInfo> orders = new ArrayList<OrderResultInfo>();
        for (OrderResultInfo order : sUncompleted.values()) {
            if (order.extUid.equals(uid)) {
                orders.add(order);
            }
        }
        return orders;
    }

    public static void reportOrderComplete(String transNo) {
        sUncompleted.remove(transNo);
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }
}
