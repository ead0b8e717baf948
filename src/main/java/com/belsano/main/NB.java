/*
 * Holds the one NB session for the process and turns each game action into a form post to the NB
 * server. Each action maps the reply onto its own pair of result codes: init 100/101, login
 * 200/201, order 302/303, SMS 600/601, bind 610/611, check 620/621. The expected order is
 * initBefore to record the activity, initAfter to fetch pfid, then loginBefore and loginAfter.
 * After login, NBHTTP adds the stored uid and token to every request. Role fields are merged into
 * a map that the getters read, and the lifecycle methods only log.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.NBUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * NB core: the session with the NB server (init, login, role, orders, phone binding).
 */
public class NB {
    private static final String TAG = "NB";
    private static NB sInstance;

    /**
     * Set by initBefore. NBHTTP reads it through getActivity to reach the device-UUID preferences
     * on every request, and loginBefore reports 203 while it is still null.
     */
    private Activity mActivity;
    private String mPFid = "";
    /**
     * An empty string means logged out: isLogined checks it, loginAfter fills it on 200, and
     * logout empties it along with mToken.
     */
    private String mUid = "";
    private String mToken = "";
    private boolean mInited = false;
    /**
     * True from the start of pay until the /order reply arrives, whether that reply is success or
     * failure.
     */
    private boolean mPaying = false;
    /**
     * Accumulates every role field ever submitted; a later partial submit overwrites only the keys
     * it carries.
     */
    private final Map<String, String> mServerRole = new HashMap<String, String>();

    public static synchronized NB getInstance() {
        if (sInstance == null) {
            sInstance = new NB();
        }
        return sInstance;
    }

    Activity getActivity() {
        return mActivity;
    }

    public boolean isInited() {
        return mInited;
    }

    public String getPFid() {
        return mPFid;
    }

    public boolean isLogined() {
        return !mUid.equals("");
    }

    public String getPFUid() {
        return mUid;
    }

    public String getNBToken() {
        return mToken;
    }

    public boolean isPaying() {
        return mPaying;
    }

    /**
     * Records the activity and reports 102 at once, without any request.
     */
    public void initBefore(Activity activity, NBResult result) {
        mActivity = activity;
        result.onResult(102, NBResult.DEFAULT_RESULT);
    }

    /**
     * Only code 100 sets pfid and the inited flag; 101 leaves both as they were, and the listener
     * gets the code either way.
     */
    public void initAfter(final NBResult result) {
        post("/init", new HashMap<String, String>(), 100, 101, new NBResult() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                if (code == 100) {
                    mPFid = params.get("pfid");
                    mInited = true;
                }
                result.onResult(code, params);
            }
        });
    }

    public void loginBefore(NBResult result) {
        // Reports 202 once initBefore has supplied an activity and 203 otherwise; no request is
        // made.
        result.onResult(mActivity != null ? 202 : 203, NBResult.DEFAULT_RESULT);
    }

    public void loginAfter(Map<String, String> loginParams, final NBResult result) {
        // The login fields are copied, so the common fields that NBHTTP adds land in the copy and
        // not in the caller's map.
        post("/login", new HashMap<String, String>(loginParams), 200, 201, new NBResult() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                // On 200, the uid and token from the reply's data become the session that later
                // requests carry; on 201 any previous session is kept.
                if (code == 200) {
                    mUid = params.get("uid");
                    mToken = params.get("token");
                }
                result.onResult(code, params);
            }
        });
    }

    public void submitServerAndRole(NBServerRoleSubmitTypes submitType, Map<String, String> serverRole) {
        // Merging before the send makes the getters reflect the submit at once. For example, a
        // ROLE_LEVELUP carrying roleId and roleLevel 6 after an ENTER_GAME keeps serverId and the
        // other fields, and getRoleLevel returns "6".
        mServerRole.putAll(serverRole);
        HashMap<String, String> params = new HashMap<String, String>(serverRole);
        params.put("type", submitType.name());
        // The reply codes 0 and 1 are only logged; nothing reaches the game.
        post("/role", params, 0, 1, new NBResult() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                NBUtils.log(TAG, "角色上报结果:" + code + " " + params);
            }
        });
    }

    public String getServerId() {
        return getServerRole("serverId");
    }

    public String getServerName() {
        return getServerRole("serverName");
    }

    public String getRoleId() {
        return getServerRole("roleId");
    }

    public String getRoleName() {
        return getServerRole("roleName");
    }

    public String getRoleLevel() {
        return getServerRole("roleLevel");
    }

    public String getRoleCreateTime() {
        return getServerRole("roleCreateTime");
    }

    private String getServerRole(String key) {
        String value = mServerRole.get(key);
        // A missing key reads as "", never as null.
        return value == null ? "" : value;
    }

    /**
     * Creates the NB order: 302 (to be paid) or 304 (already paid) with sdkOrderId, sdkGoodsId and
     * sdkOrderAmount; 303 when the order is refused or the server can't be reached.
     */
    public void pay(NBPayInfo payInfo, final NBResult result) {
        // Set before the request, so isPaying is true while the order is in flight.
        mPaying = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cpOrderId", payInfo.getCpOrderId());
        params.put("goodsId", payInfo.getGoodsId());
        params.put("goodsName", payInfo.getGoodsName());
        params.put("goodsDesc", payInfo.getGoodsDesc());
        params.put("orderAmount", String.valueOf(payInfo.getOrderAmount()));
        params.put("unitName", payInfo.getUnitName());
        params.put("goodsNum", String.valueOf(payInfo.getGoodsNum()));
        params.put("goinNum", String.valueOf(payInfo.getGoinNum()));
        params.put("cpExtra", payInfo.getCpExtra());
        post("/order", params, 302, 303, new NBResult() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                mPaying = false;
                // A map with paid="true" becomes 304 whatever the success or failure code was. For
                // example, data {paid:"true"} turns 302 into 304, while a network failure's map
                // has no paid field and stays 303.
                result.onResult("true".equals(params.get("paid")) ? 304 : code, params);
            }
        });
    }

    /**
     * Clears only the local session and sends no request, so the next request goes out without uid
     * and token.
     */
    public void logout() {
        NBUtils.log(TAG, "logout uid:" + mUid);
        mUid = "";
        mToken = "";
    }

    public void exit() {
        NBUtils.log(TAG, "exit");
        logout();
    }

    /**
     * Codes 600 and 601 go straight to the caller's listener.
     */
    public void getAuthCode(String phone, String bizType, NBResult result) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("bizType", bizType);
        post("/sms/code", params, 600, 601, result);
    }

    public void bindMobile(String phone, String authCode, String bizType, NBResult result) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("bizType", bizType);
        post("/mobile/bind", params, 610, 611, result);
    }

    /**
     * Same shape as bindMobile, but without bizType, and it answers with 620 or 621.
     */
    public void bindMobileCheck(String phone, String authCode, NBResult result) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("authCode", authCode);
        post("/mobile/check", params, 620, 621, result);
    }

    /**
     * Posts to the NB server; the reply's data (or, on failure, code and msg) reaches result with
     * the success or the failure code.
     */
    private void post(String uri, HashMap<String, String> params, final int success, final int failure, final NBResult result) {
        // The map gains the common fields before sending. The URL is API_HOST followed by the
        // path, such as "/order".
        NBHTTP.getInstance().post(ConstNB.API_HOST + uri, NBHTTP.getCommonReqParams(params), new NBHTTPResult() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Success passes only the reply's data object, so a reply without data gives an
                // empty map.
                result.onResult(success, toMap(jsonObject.optJSONObject("data")));
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                // Failure passes the whole reply, so params carry code and msg. When the server
                // can't be reached, that is code "-1" with the exception text.
                result.onResult(failure, toMap(jsonObject));
            }
        });
    }

    /**
     * Flattens one level: each top-level key maps to optString of its value, so numbers and nested
     * objects arrive as text, and a null object gives an empty map.
     */
    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    /******************** 生命周期 ********************/
    public void onStart() { NBUtils.log(TAG, "onStart"); }

    public void onRestart() { NBUtils.log(TAG, "onRestart"); }

    public void onPause() { NBUtils.log(TAG, "onPause"); }

    public void onResume() { NBUtils.log(TAG, "onResume"); }

    public void onStop() { NBUtils.log(TAG, "onStop"); }

    public void onDestroy() { NBUtils.log(TAG, "onDestroy"); }

    public void finish() { NBUtils.log(TAG, "finish"); }

    public void onNewIntent(Intent intent) { NBUtils.log(TAG, "onNewIntent " + intent); }

    public void onAttachedToWindow() { NBUtils.log(TAG, "onAttachedToWindow"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NBUtils.log(TAG, "onActivityResult " + requestCode + "/" + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) { NBUtils.log(TAG, "onConfigurationChanged"); }

    public void onWindowFocusChanged(boolean hasFocus) { NBUtils.log(TAG, "onWindowFocusChanged " + hasFocus); }

    public void onSaveInstanceState(Bundle outState) { NBUtils.log(TAG, "onSaveInstanceState"); }
}
