/*
 * Bridges a Unity game and the BELSANO SDK inside the Unity activity. onCreate starts the SDK with
 * one NBResult callback, kept in a static field, which turns numeric result codes into
 * UnitySendMessage calls on the SingletonManagers object; a few codes are only logged or end the
 * process. Each lifecycle, result, permission and window override calls super first and then
 * passes the same arguments to the SDK singleton. The static methods at the bottom wrap SDK calls
 * for init, login, role reporting, payment, sharing, toasts, exit, and the permission or rotation
 * checks, and they reach the activity through UnityPlayer.currentActivity.
 */
package com.ixderia.myStore;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.main.BELSANO;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BELSANOUnityPlayerActivity extends MyUnityPlayerActivity {

    //<editor-fold desc="SDK代码调用UNITY接口参数配置">
    private static final String s_UnityTargetObject = "SingletonManagers";
    /**
     * Joins several values into the single string that UnitySendMessage can carry, so Unity has to
     * split on it; an empty field shows up as two separators in a row.
     */
    private static final String s_UnitySplit = ",";
    /**
     * Callback given to the SDK in onCreate and reused by initBELSANO, so initBELSANO depends on
     * onCreate having run to pass a non-null callback. It is static, so a recreated activity
     * replaces it with a new instance.
     */
    private static NBResult s_NBResult;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The assignment inside the argument list stores the callback in s_NBResult before init
        // receives it.
        BELSANO.getInstance().init(UnityPlayer.currentActivity, s_NBResult = new NBResult() { // 可根据游戏需求，在回调中处理不同结果码
            @Override
            public void onResult(int responseCode, Map<String, String> pMaps) {
                // Codes come in success and failure pairs per feature (100/101 init, 200/201
                // login, 300/301 pay, 400/401 logout, 420/421 share), plus 500 for exit. Any other
                // code matches no case and is ignored.
                switch (responseCode) {
                    case 100: // 初始化SDK回调
                        // 平台惟一标示
                        String pfid = pMaps.get("pfid");

                        Log.d("BELSANO", "初始化成功:" + pfid);
                        // Set before Unity is notified, so isSDKReady() already returns true when
                        // Unity handles OnBELSANOInitSuccess. This is the only place the flag is
                        // set, and it never goes back to false.
                        is_SDK_Ready = true;
                        if(pfid.equals("998")){
                            //TODO 使用其他SDK
                        }
                        // Unity receives the platform id as the only argument.
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnBELSANOInitSuccess", pfid);

                        break;
                    case 101: // 初始化SDK回调
                        Log.d("BELSANO", "初始化失败");
                        // The failure message carries an empty string because UnitySendMessage
                        // always takes a string argument.
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnBELSANOInitFailed", "");
                        break;
                    case 200: // 登录SDK回调
                        // pfUid: 平台用户惟一标示，pfToken: 平台用户令牌

                        String postUid = pMaps.get("pfUid");
                        String postToken = pMaps.get("pfToken");
                        // Crash reporting starts only after a login success. It sits inside a try,
                        // so an exception from it is logged and does not stop the login message
                        // below from reaching Unity.
                        try {
                            CrashReport.initCrashReport(UnityPlayer.currentActivity.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                        }
                        catch(Exception e){
                            Log.e("myStore", "CrashReport", e);
                        }
                        Log.d("BELSANO", "登录成功:");
                        // Sends four comma-separated fields: uid, token, an empty third field and
                        // the constant 1. For pfUid "u7" and pfToken "t3", Unity receives
                        // "u7,t3,,1".
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnBELSANOLoginSuccess", postUid + s_UnitySplit + postToken + s_UnitySplit + s_UnitySplit + "1");
                        break;
                    case 201: // 登录SDK回调
                        // 登录失败的回调
                        Log.d("BELSANO", "登录失败");
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnBELSANOLoginFailed", "");
                        break;
                    case 300: // 支付SDK回调
                        // Only the map's cpOrderId value is passed. The failure case sends the
                        // same field, so Unity tells success and failure apart by method name
                        // alone.
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnBELSANOPaySuccess", pMaps.get("cpOrderId"));
                        break;
                    case 301: // 支付SDK回调
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnBELSANOPayFailed", pMaps.get("cpOrderId"));
                        break;
                    case 400: // 退出SDK回调
                        // Logout results are only logged, and Unity is not told.
                        Log.d("BELSANO", "登出成功");
                        break;
                    case 401: // 退出SDK回调
                        Log.d("BELSANO", "登出失败");
                        break;
                    case 420: // 分享SDK回调
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnBELSANOShareSuccess", "");
                        break;
                    case 421: // 分享SDK回调
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnBELSANOShareFailed", "");
                        break;
                    case 500: // 游戏主界面退出回调
                        Log.d("BELSANO", "SDK已成功退出");
                        // Ends the whole process once the SDK reports it has exited, so nothing
                        // after this line runs.
                        System.exit(0);
                        break;

                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This override and each forwarding override below call super first and then the SDK with
        // the same arguments, so the base activity handles each event before the SDK does.
        BELSANO.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BELSANO.getInstance().onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        BELSANO.getInstance().onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        BELSANO.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BELSANO.getInstance().onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
        // super.finish() runs first, so the activity is already finishing when the SDK is told.
        BELSANO.getInstance().finish();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BELSANO.getInstance().onNewIntent(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BELSANO.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BELSANO.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BELSANO.getInstance().onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BELSANO.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BELSANO.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BELSANO.getInstance().onSaveInstanceState(outState);
    }

    // 返回键：SDK接管退出时直接退出，否则弹出确认框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When isExitGame is true, exit is called straight away. Otherwise a confirm
                // dialog is shown, and only its positive button calls exit.
                if(BELSANO.getInstance().isExitGame()){
                    BELSANO.getInstance().exit();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("退出提示");
                    builder.setMessage("确认要退出游戏吗？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BELSANO.getInstance().exit();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dismissing leaves the game running. The back press is still
                                    // consumed, because the method returns true.
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            default:
                // Only the back key is handled here. Any other key goes to the base class, and its
                // return value is passed on.
                return super.onKeyDown(keyCode, event);

        }
        // Returning true marks the back press as consumed, so the default back behaviour runs in
        // neither branch.
        return true;
    }

    //</editor-fold>
    //
    //<editor-fold desc="UNITY调用SDK代码接口参数配置">
    private static void initBELSANO(){
        // Posts to the UI thread so init runs there whatever thread calls this. login and
        // MakeToast do the same, while submitServerAndRole, purchase, share and gameExit run on
        // the caller's thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reuses the callback from onCreate, so results of a repeated init arrive at the
                // same switch.
                BELSANO.getInstance().init(UnityPlayer.currentActivity, s_NBResult);
            }
        });
    }

    /**
     * The flag is static, so it stays true when the activity is re-created within the same
     * process, and a later code 101 does not reset it.
     */
    private static boolean is_SDK_Ready = false;
    private static boolean isSDKReady(){
        return is_SDK_Ready;
    }

    private static void loginBELSANO(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Login only starts here. The outcome arrives later as code 200 or 201 in the
                // callback.
                BELSANO.getInstance().login();
            }
        });
        return;
    }

    // 参数1：服务器ID  参数2：服务器名 参数3：角色ID  参数4：角色名  参数5：角色等级
    // 参数6：角色创建时间   参数7：玩家唯一标识
    private static void submitServerAndRole(String serverId, String serverName, String
            roleId, String roleName, String roleLevel, String roleCreateTime, String cpUid) {
        // Each argument is stored under a fixed key. HashMap accepts null, so a null argument goes
        // in as a null value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("roleCreateTime", roleCreateTime);
        params.put("cpUid", cpUid);//玩家唯一标识

        // No result code for role reporting appears in the callback switch, so Unity gets no reply
        // for this call.
        BELSANO.getInstance().submitServerAndRole(params);

    }

    // 参数：cp订单号，商品id，商品名称，商品描述，金额，货币单位名称，商品数量，游戏币数量，自定义参数
    private static void   purchase(String orderNo, String goodsId, String goodsName, String
            goodsDesc, int orderAmount, String unitName, int goodsNum, int goinNum, String cpExtra) {
        // orderAmount, goodsNum and goinNum are ints passed through without any range check.
        NBPayInfo infos = new NBPayInfo();
        infos.setCpOrderId(orderNo);//订单号
        infos.setGoodsId(goodsId);//商品id
        infos.setGoodsName(goodsName);//商品名称
        infos.setGoodsDesc(goodsDesc);//商品描述
        infos.setOrderAmount(orderAmount);//商品金额
        infos.setUnitName(unitName);//货币名称
        infos.setGoodsNum(goodsNum);//购买数量
        infos.setGoinNum(goinNum);// 购买后可获得的游戏币数量
        infos.setCpExtra(cpExtra);//cp方自定义字段

        // The payment outcome is reported through codes 300 or 301 in the callback.
        BELSANO.getInstance().pay(infos);
    }

    private static void share(String title, String desc, String url, String icon, String quote) {
        // setNBShare receives url for both of its first two arguments and icon for the next two,
        // with quote last. NBShare then gets title and desc, with 0 and empty strings in the other
        // slots. The result comes back as code 420 or 421.
        BELSANO.getInstance().setNBShare(url, url, icon, icon, quote);
        BELSANO.getInstance().NBShare(0, title, "", "", desc, "");
    }

    /**
     * 显示短消息提示。
     *
     * @param content
     *            提示信息
     */
    private static void MakeToast(final String content) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 游戏退出由SDK处理；SDK未接管退出时在调用退出后直接结束进程。
     */

    private static void gameExit() {
        // Both branches call exit. Only the else branch also ends the process at once, without
        // waiting for the code-500 callback.
        if(BELSANO.getInstance().isExitGame()){
            BELSANO.getInstance().exit();
        }else{
            BELSANO.getInstance().exit();
            System.exit(0);
        }
    }

    private static int hasPermissionWriteStorage(){
        // Returns 0 whenever the permission is missing at call time, even if the user then grants
        // it, because the outcome arrives only later in the callbacks, which just log it. Returns
        // 1 only when the permission is already held.
        if(!XXPermissions.hasPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            XXPermissions.with(UnityPlayer.currentActivity)
                    .constantRequest()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            // isAll is false when only part of the request was granted.
                            if (isAll) {
                                Log.d("TAGWrite","所有权限已获取");
                            } else {
                                Log.d("TAGWrite","部份权限申请被永久拒绝");
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // Only a denial with quick set to true is logged. A denial with quick
                            // false produces no output.
                            if (quick) {
                                Log.d("TAGWrite","权限申请被永久拒绝，需要手动授予权限");
                            }
                        }
                    });
                return 0;
        }
        return 1;
    }

    /**
     * Reads the system auto-rotate setting, which is 1 when accelerometer rotation is on and 0
     * when it is off. It falls back to 0 if the setting is missing, so a return of 1 means the
     * screen follows the device's rotation.
     */
    public static int isRotationLocked(){
        return Settings.System.getInt(UnityPlayer.currentActivity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,0);
    }
    //</editor-fold>
}
