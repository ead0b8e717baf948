/*
 * Connects the game-facing BELSANOInterface to the vivo union SDK and the NB core layer. A single
 * instance keeps the game's Activity and NBResult callback, then runs init, login, role reporting,
 * payment, logout and exit, and reports each outcome to the game as a numeric code with a string
 * map. Init runs in this order: user-agreement check, optional permission request, NB.initBefore,
 * vivo account callback registration, NB.initAfter, then optional AppLog setup. Login passes
 * through NB.loginBefore, the vivo login on the main thread, the vivo account callback and
 * NB.loginAfter. Payment creates an order through NB.pay, fetches signed pay fields over HTTP and
 * hands them to VivoUnionSDK.payV2. init (which calls registerListener) must come first, because
 * most methods use the static Activity and callback it stores.
 */
package com.belsano.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.NBMsa;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.BELSANOInterface;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.NBUtils;
import com.belsano.helper.VivoUnionHelper;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BELSANO implements BELSANOInterface {

    private final static String TAG = "BELSANO";
    /**
     * Created on the first getInstance call; the private constructor leaves no other way to get an
     * instance.
     */
    private static BELSANO sInstance = null;

    /**
     * The same object as sContext, kept as a plain Context; the AppLog pause and resume calls use
     * it.
     */
    private Context context;
    /**
     * Static and cast from the registered context, so registerListener throws ClassCastException
     * when it is given a Context that is not an Activity.
     */
    private static Activity sContext;
    /**
     * Becomes true only when NB.initAfter reports 100; login() checks it to decide whether to open
     * the vivo login now or defer it.
     */
    private boolean isinit = false;
    /**
     * Set by login() when loginBefore succeeds before init has finished; the 100 branch of
     * initFinish then starts the deferred vivo login. Nothing in this class sets it back to false.
     */
    private boolean islogin = false;
    /**
     * Receives every result code sent to the game: 100/101 init, 200/201 login, 300/301 pay, 400
     * logout, 500 exit.
     */
    private static NBResult sGameNBResult;

    /**
     * True only after AppLog.init returned without throwing; every AppLog and GameReportHelper
     * call in this class checks it.
     */
    private boolean isToutiao = false;
    /**
     * vivo openid from the latest vivo login in this process; payment sends it as extUid. It stays
     * empty until a vivo login succeeds.
     */
    private String mUid="";

    private BELSANO() {}

    /**
     * Builds the instance on the first call; every later call returns that same object.
     */
    public static synchronized BELSANO getInstance(){
        if(sInstance == null){
            synchronized (BELSANO.class){
                if (sInstance== null){
                    sInstance = new BELSANO();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册监听
     * @param context
     * @param gameNBResult
     */
    @Override
    public void registerListener(Context context, NBResult gameNBResult) {
        // Stores the callback and the Activity as statics, so every callback created later in this
        // class reaches the same game listener.
        sContext = (Activity) context;
        sGameNBResult = gameNBResult;
        this.context = context;
    }

    /**
     * 申请权限
     */
    public void requestPermission(){
        // Asks only when at least one of the two permissions is missing. The request is not
        // awaited, and its outcome is only logged, never reported to the game.
        if(!XXPermissions.hasPermission(sContext, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            XXPermissions.with(sContext)
                    .constantRequest()
                    .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            if (all) {
                                Log.d(TAG, "所有权限已获取");
                            }else {
                                Log.d(TAG, "部份权限申请被永久拒绝");
                            }
                        }
                        @Override
                        public void noPermission(List<String> denied, boolean never) {
                            if (never) {
                                Log.d(TAG, "权限申请被永久拒绝，需要手动授予权限");
                            }
                        }
                    });
        }
    }

    /**
     * The listener must be stored before alertUserAgreement, because that method reads preferences
     * through sContext.
     */
    @Override
    public void init(final Context context, final NBResult gameNBResult) {
        //注册(监听)
        registerListener(context, gameNBResult);
        //协议检测是否同意
        alertUserAgreement();
    }

    /**
     * 协议检测是否同意
     */
    private void alertUserAgreement(){
        // Reads the flag from a private preferences file of the same name; it defaults to false,
        // so without a stored true the agreement dialog opens and openInit is not called from
        // here.
        SharedPreferences sp = sContext.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        boolean userAgreementResult = sp.getBoolean("userAgreementResult",false);
        if (userAgreementResult){
            openInit();
        }else {
            new PassportAgreement(sContext).show();
        }
    }

    /**
     * 初始化
     */
    protected void openInit() {
        Log.d(TAG,"NBSDK开始进行初始化");
        // A repeated init after success does not run the chain again; the game receives 100 with
        // the pfid, the same shape as the first success.
        if(NB.getInstance().isInited()){
            NBUtils.log(TAG,"!!!重复初始化!!!");
            Map<String, String> map = new HashMap<>();
            map.put("pfid", NB.getInstance().getPFid());
            sGameNBResult.onResult(100, map);
            return;
        }

        //动态权限申请
        if(ConstSDK.IS_OPEN_PEEMISSION_TO_ASK){
            // Fires the permission request and continues at once; initBefore below does not wait
            // for the user's answer.
            requestPermission();
        }

        //监听注册
        NB.getInstance().initBefore(sContext, new NBResult() {
            @Override
            public void onResult(int resultCode, Map<String, String> param) {
                // Only 102 lets init continue to the vivo setup; any other code goes to the game
                // as 101 with NB's param map.
                if (resultCode != 102){
                    sGameNBResult.onResult(101, param);
                }else {
                    //SDK初始化
                    initPFSDK();
                }
            }
        });
    }

    /**
     * Application获取
     * @param context
     */
    @Override
    public void NBApplicationInit(Context context) {
        // In a process whose name contains ":core" nothing is set up; every other process runs
        // NBMsa and the Application helpers.
        if(NBUtils.getProcessName().contains(":core")){

        }else {
            NBMsa.MsaInit(context, true);
            // Application初始化
            BELSANOApplicationMethods.getInstance().init(context);
        }
    }

    /**
     * SDK初始化
     */
    private void initPFSDK() {
        // 注册登录回调
        VivoUnionSDK.registerAccountCallback(sContext, new VivoAccountCallback() {
            /**
             * 注销回调
             */
            @Override
            public void onVivoAccountLogout(int i) {
                // A logout on the vivo side runs the same logout() path as a game request, so the
                // game receives 400.
                logout();
            }

            /**
             * 登录取消
             */
            @Override
            public void onVivoAccountLoginCancel() {
                // A cancelled vivo login reaches the game as 201 with the default map.
                sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
            }

            /**
             * 登录状态处理
             * @param vivoAccount
             * @param uid
             * @param token
             */
            @Override
            public void onVivoAccountLogin(String vivoAccount, String uid, String token) {
                NBUtils.log(TAG, "VIVO登录成功 openid："+uid);
                // Stored before loginFinish so that later payments can pass it to vivo as extUid.
                mUid = uid;
                /*封装*/
                Map<String, String> loginParams = new HashMap<String, String>();
                loginParams.put("new_version", "20190513");
                // These keys form the map that NB.loginAfter receives; the vivo openid, account
                // name and token travel together.
                loginParams.put("openId", uid);
                loginParams.put("userName", vivoAccount);
                loginParams.put("authToken", token);
                // The query for unfinished orders starts right after loginFinish is called and
                // does not wait for NB's login result.
                loginFinish(loginParams);

                //查询未完成订单
                VivoUnionHelper.queryMissOrderResult(uid);
            }
        });

        // initFinish runs right after the account callback is registered and does not wait on
        // vivo; the AppLog block below runs only after initFinish returns.
        initFinish();

        // 今日头条初始化
        try {
            // AppLog is set up only when the app id is neither "" nor "0"; with "0", isToutiao
            // stays false and every later AppLog call is skipped.
            if(!ConstSDK.TOUTIAO_APPID.equals("") && !ConstSDK.TOUTIAO_APPID.equals("0")){
                InitConfig initConfig = new InitConfig(ConstSDK.TOUTIAO_APPID, ConstSDK.PF_KEY_TO_BELSANO);
                initConfig.setUriConfig(0);
                initConfig.setEnablePlay(true);
                initConfig.setAutoStart(true);
                AppLog.init(sContext, initConfig); //AppLog初始化
                // Links AppLog events to the id returned by NBUtils.getSPUuid for this Activity.
                AppLog.setUserUniqueID(NBUtils.getSPUuid(sContext));
                isToutiao = true;
                Log.d(TAG,"头条初始化成功："+ isToutiao);
            }
        }catch(Exception e){
            // A failure during setup leaves isToutiao false; analytics stay off, and the init
            // result already sent to the game is unaffected.
            Log.d(TAG,"头条初始化异常");
        }
    }

    /**
     * SDK初始化结果
     */
    private void initFinish() {
        NB.getInstance().initAfter(new NBResult() {
            @Override
            public void onResult(int key, Map<String, String> param) {
                switch (key) {
                    case 100:
                        Map<String, String> map = new HashMap<>();
                        map.put("pfid", NB.getInstance().getPFid());
                        sGameNBResult.onResult(100, map);
                        Log.d(TAG,"NBSDK初始化成功,版本号为：3.11.8.1(" + NB.getInstance().getPFid()+")");
                        // isinit is set after the game hears 100; a login that was deferred
                        // (islogin) then opens the vivo login.
                        isinit = true;
                        if (islogin) {
                            loginPF();
                        }
                        break;
                    // 101 and every other code reach the game as 101 with the default map. isinit
                    // stays false, so later login() calls keep deferring.
                    case 101:
                        Log.d(TAG,"NBSDK初始化失败，版本号为：3.11.8.1(" + NB.getInstance().getPFid()+")");
                        sGameNBResult.onResult(101, NBResult.DEFAULT_RESULT);
                        break;
                    default:
                        Log.d(TAG,"NBSDK初始化失败，版本号为：3.11.8.1(" + NB.getInstance().getPFid()+")");
                        sGameNBResult.onResult(101, NBResult.DEFAULT_RESULT);
                        break;
                }
            }
        });
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        Log.d(TAG,"NBSDK登录已调用");
         /*登录接口 0， isLogined check*/
        if (NB.getInstance().isLogined()) {
            // If NB already has a session, no NB or vivo login runs; the game gets 200 with the
            // stored pfUid and NB token.
            Toast.makeText(sContext, "帐号已登录", Toast.LENGTH_SHORT).show();
            Map<String, String> loginParams = new HashMap<String, String>();
            loginParams.put("pfUid", NB.getInstance().getPFUid());
            loginParams.put("pfToken", NB.getInstance().getNBToken());
            sGameNBResult.onResult(200, loginParams);
            return;
        }
        /*登录接口 1*/
        NB.getInstance().loginBefore(new NBResult() {
            @Override
            public void onResult(int key, Map<String, String> param) {
                switch (key) {
                    // 202 is the only code that continues. The vivo login opens now if init has
                    // finished; otherwise the request waits in islogin until initFinish sees 100.
                    case 202:
                        if (isinit){
                            loginPF();
                        } else {
                            Log.d(TAG,"NBSDK初始化未完成，等待初始化成功后再登录，等待中。。。");
                            islogin = true;
                        }
                        break;
                    default:
                        // Any other loginBefore code ends the attempt with 201.
                        sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
                        break;
                }
            }
        });
    }

    /**
     * 登录SDK
     */
    private void loginPF() {
        Log.d(TAG,"NBSDK登录进行中...");
        // Posted to the static main-looper handler so that VivoUnionSDK.login runs on the main
        // thread, whichever thread called login() or initFinish.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.login(sContext);
            }
        });
    }

    /**
     * 登录结果
     * @param loginPFResult
     */
    private void loginFinish(Map<String, String> loginPFResult) {
        // NB.loginAfter turns the vivo openid and token into an NB session; its reply supplies uid
        // and token on success.
        NB.getInstance().loginAfter(loginPFResult, new NBResult() {
            @Override
            public void onResult(int key, Map<String, String> param) {
                switch (key){
                    case 200:
                        Map<String, String> loginResult = new HashMap<String, String>();
                        // NB's uid and token are renamed pfUid and pfToken, the same keys login()
                        // uses for an account that is already logged in.
                        loginResult.put("pfUid", param.get("uid"));
                        loginResult.put("pfToken", param.get("token"));
                        sGameNBResult.onResult(200, loginResult);
                        Log.d(TAG,"NBSDK登录成功");

                        //七鱼客服绑定用户
                        PassportQiYu.getInstance().QiYuAddUser(param.get("uid"));

                        //头条统计判断
                        try{
                            // Each NB login success is sent to AppLog as a register event, after
                            // the game has received 200; an exception here only loses the event.
                            if(isToutiao){
                                GameReportHelper.onEventRegister("cm", true);
                                Log.d(TAG,"头条登录,即注册OK");
                            }
                        }catch (Exception e){
                            Log.d(TAG,"头条登陆异常");
                        }
                        break;
                    default:
                        Log.d(TAG,"NBSDK登录失败");
                        sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
                        break;
                }
            }
        });
    }

    @Override
    public void submitServerAndRole(NBServerRoleSubmitTypes submitType, Map<String, String> serverRole) {
        // serverRole must be non-null, since toString runs before NB sees the map.
        NBUtils.log(TAG, "submitServerAndRole:" + submitType + "," + serverRole.toString());
        NB.getInstance().submitServerAndRole(submitType, serverRole);


        // Values are read back from NB after submission, not from the map, so vivo gets whatever
        // NB stored.
        String serverId = NB.getInstance().getServerId();
        String serverName = NB.getInstance().getServerName();
        String roleId = NB.getInstance().getRoleId();
        String roleName = NB.getInstance().getRoleName();
        String roleLevel = NB.getInstance().getRoleLevel();
        // The returned creation time is not used.
        NB.getInstance().getRoleCreateTime();

        /*服务器信息*/
        switch (submitType){
            // Only ENTER_GAME reports to vivo, and only when both role id and role name are
            // non-empty; ROLE_LEVELUP and other types reach NB only.
            case ENTER_GAME:
                /*角色信息*/
                if(!roleId.equals("") && !roleName.equals("")){
                    VivoRoleInfo roleInfo = new VivoRoleInfo(roleId, roleLevel, roleName, serverId, serverName);
                    VivoUnionSDK.reportRoleInfo(roleInfo);
                }
                break;
            case ROLE_LEVELUP:
                break;
            default:
                break;
        }
    }

    /**
     * 提交服务器/角色信息
     * @param params
     */
    public void submitServerAndRole(Map<String, String> params) {
        // Map-only variant that treats every call as ENTER_GAME, so each call that leaves a role
        // id and name in NB reports role info to vivo.
        NBUtils.log(TAG, "submitServerAndRole:" + params.toString());
        NB.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, params);

        String serverId = NB.getInstance().getServerId();
        String serverName = NB.getInstance().getServerName();
        String roleId = NB.getInstance().getRoleId();
        String roleName = NB.getInstance().getRoleName();
        String roleLevel = NB.getInstance().getRoleLevel();
        NB.getInstance().getRoleCreateTime();

        /*服务器信息*/
        /*角色信息*/
        if(!roleId.equals("") && !roleName.equals("")){
            VivoRoleInfo roleInfo = new VivoRoleInfo(roleId, roleLevel, roleName, serverId, serverName);
            VivoUnionSDK.reportRoleInfo(roleInfo);
        }
    }

    @Override
    public void pay(NBPayInfo payInfo) {
        Log.d(TAG,"支付:" + payInfo.toString());
        //先登录才能付款
        if(!NB.getInstance().isLogined()){
            // The checks run in order: login, test amount, paying flag. A failed check shows a
            // toast and returns, and the game callback is not called.
            Toast.makeText(sContext,"请先登录帐号",Toast.LENGTH_SHORT).show();
            NBUtils.log(TAG,"!!!支付:请先登录帐号!!!");
            return;
        }

        //测试用
        if(ConstSDK.TEST_AMOUNT_CP != 0){
            // A non-zero ConstSDK.TEST_AMOUNT_CP replaces the game's amount before the order is
            // created, so NB and vivo both see the replaced value.
            payInfo.setOrderAmount(ConstSDK.TEST_AMOUNT_CP);
        }
        if(NB.getInstance().isPaying()){
            // A payment that NB still marks as in progress blocks a new one; only a toast and a
            // log entry result.
            Toast.makeText(sContext,"支付正在进行",Toast.LENGTH_SHORT).show();
            NBUtils.log(TAG,"!!!支付:支付正在进行!!!");
            return;
        }

        /*请求订单结果*/
        NB.getInstance().pay(payInfo, new NBResult() {
            @Override
            public void onResult(int resultCode, Map<String, String> resultMap) {
                // These values are null when NB's map lacks them; only the 302 and 304 branches
                // use them.
                final String sdkOrderId = resultMap.get("sdkOrderId");
                final String sdkGoodsID = resultMap.get("sdkGoodsId");
                final String sdkOrderAmount = resultMap.get("sdkOrderAmount");
                final Map<String, String> payParam = new HashMap<String, String>();
                // Every result sent to the game carries only the caller's cpOrderId.
                payParam.put("cpOrderId", payInfo.getCpOrderId());

                switch (resultCode) {
                    // On 302, the server is asked for the vivo pay fields of this sdk_order_id
                    // before vivo pay opens.
                    case 302:
                        //获取VIVO验签
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("sdk_order_id", sdkOrderId);

                        NBHTTP.getInstance().post(ConstNB.API_HOST+ ConstSDK.PAY_SIGN_URI, NBHTTP.getCommonReqParams(param), new NBHTTPResult() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // Expects data.payinfo in the response; optString turns each
                                // missing field into "", which then goes to the builder.
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                JSONObject jsonPayinfo = jsonData.optJSONObject("payinfo");

                                String appId = jsonPayinfo.optString("appId");
                                String productDesc = jsonPayinfo.optString("productDesc");
                                String productName = jsonPayinfo.optString("productName");
                                String orderAmount = jsonPayinfo.optString("orderAmount");
                                String cpOrderNumber = jsonPayinfo.optString("cpOrderNumber");
                                String notifyUrl = jsonPayinfo.optString("notifyUrl");
                                String signature = jsonPayinfo.optString("signature");

                                // extUid is the vivo openid from the latest vivo login, or "" if
                                // none has happened in this process.
                                VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                                        .setAppId(appId)
                                        .setProductDesc(productDesc)
                                        .setProductName(productName)
                                        .setOrderAmount(orderAmount)
                                        .setCpOrderNo(cpOrderNumber)
                                        .setNotifyUrl(notifyUrl)
                                        .setExtUid(mUid)
                                        .setVivoSignature(signature)
                                        .build();

                                VivoUnionSDK.payV2(sContext, vivoPayInfo, new VivoPayCallback() {
                                    @Override
                                    public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                                        // Only 0 counts as success: the transaction number is
                                        // reported complete to vivo and the game gets 300. -1,
                                        // -100 and every other code reach the game as 301 and
                                        // differ only in the log.
                                        if(resultCode == 0){
                                            //支付成功
                                            VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo());
                                            NBUtils.log(TAG, "支付成功:" + payParam.get("cpOrderId"));
                                            sGameNBResult.onResult(300, payParam);
                                        }else if (resultCode == -1){
                                            //支付取消
                                            NBUtils.log(TAG, "取消支付");
                                            sGameNBResult.onResult(301, payParam);
                                        }else if (resultCode == -100){
                                            //未知状态
                                            NBUtils.log(TAG, "未知状态，请查询订单");
                                            sGameNBResult.onResult(301, payParam);
                                        }else {
                                            //支付失败
                                            NBUtils.log(TAG, "支付失败");
                                            sGameNBResult.onResult(301, payParam);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(JSONObject jsonObject) {
                                // If the signed fields can't be fetched, the flow ends with 301
                                // and vivo pay never opens.
                                NBUtils.log(TAG,"支付失败，获取验签失败");
                                sGameNBResult.onResult(301, payParam);
                            }
                        });
                        break;
                    case 303:
                        // Order creation failed: a toast for the player and 301 for the game.
                        Toast.makeText(sContext,"订单创建失败，请稍候再试.",Toast.LENGTH_SHORT).show();
                        sGameNBResult.onResult(301, payParam);
                        break;
                    case 304:
                        // 304 is treated as paid without opening vivo pay; the game gets 300
                        // first, and the purchase is then reported to AppLog.
                        NBUtils.log(TAG, "支付成功:" + payParam.get("cpOrderId"));
                        sGameNBResult.onResult(300, payParam);

                        //今日头条统计
                        try{
                            if(isToutiao){
                                // The reported amount is IS_TT_REAL_AMOUNT when that is non-zero;
                                // otherwise sdkOrderAmount is divided by 100 as an int, so "650"
                                // gives 6. A null or non-numeric amount throws in parseInt and is
                                // caught below, so only the analytics event is lost.
                                GameReportHelper.onEventPurchase(
                                        "goods",          //goods_type
                                        sdkGoodsID,              //goods_id
                                        sdkOrderId,           //order_id
                                        1,                           //amount
                                        "cm",                  //payment_type
                                        "¥",                     //currency
                                        true,                        //is_in_game_currency
                                        ConstSDK.IS_TT_REAL_AMOUNT==0
                                                ?Integer.parseInt(sdkOrderAmount)/100
                                                :ConstSDK.IS_TT_REAL_AMOUNT //real_currency_amount
                                );
                                Log.d(TAG,"头条支付统计OK");
                            }
                        }catch (Exception e){
                            Log.d(TAG,"头条支付异常");
                        }
                        break;
                    case 305:
                        // 305, 306 and any code not listed all reach the game as 301.
                        sGameNBResult.onResult(301, payParam);
                        break;
                    case 306:
                        sGameNBResult.onResult(301, payParam);
                        break;
                    default:
                        sGameNBResult.onResult(301, payParam);
                        break;
                    }
                }
            }
        );

    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        NBUtils.log(TAG, "注销帐号");
        // uid and token are read before NB.logout, so the 400 map carries the session being ended.
        // Exceptions from NB, the callback or QiYu are swallowed; if NB.logout throws, the game
        // gets no 400.
        Map<String, String> loginOutParams = new HashMap<String, String>();
        loginOutParams.put("pfUid", NB.getInstance().getPFUid());
        loginOutParams.put("pfToken", NB.getInstance().getNBToken());
        try {
            NB.getInstance().logout();
            sGameNBResult.onResult(400, loginOutParams);
            PassportQiYu.getInstance().QiYuLogout();
        }catch (Exception e){

        }
    }

    /**
     * 切换帐号
     */
    @Override
    public void switchAccount() {
        NBUtils.log(TAG, "切换帐号");

        //异步切换帐号
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, where logout (and its 400) completes before login
                // starts.
                logout();
                login();
            }
        });
    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        NBUtils.log(TAG, "退出游戏");
        //异步退出游戏
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Shows vivo's exit confirmation. Only a confirm calls NB.exit and sends 500; a
                // cancel sends nothing to the game.
                VivoUnionSDK.exit(sContext, new VivoExitCallback() {
                    @Override
                    public void onExitConfirm() {
                        NB.getInstance().exit();
                        sGameNBResult.onResult(500, NBResult.DEFAULT_RESULT);
                    }

                    @Override
                    public void onExitCancel() {

                    }
                });
            }
        });
    }

    /**
     * 是否退出
     * @return
     */
    @Override
    public boolean isExitGame() {
        // Returns true in every state.
        return true;
    }

    /**
     * 分享初始化
     * @param shareInit 分享初始化信息
     */
    public void shareInit(String shareInit) {
        // Passes the share setup string to NBShare.
        NBShare.getInstance().shareInit(shareInit);
    }
    /**
     * 分享
     * @param shareAppId 分享AppId
     * @param shareAppKey 分享AppKey
     * @param shareSecret 分享AppSecret
     * @param shareRedirect 分享重定向uri [Android使用]
     * @param shareExtra 分享拓展
     */
    public void setNBShare(String shareAppId, String shareAppKey, String shareSecret, String shareRedirect, String shareExtra){
        // Hands the share app credentials and extras to NBShare for later share calls.
        NBShare.getInstance().setNBShare(shareAppId, shareAppKey, shareSecret, shareRedirect, shareExtra);
    }

    /**
     *
     * @param shareType 分享类型
     * @param shareImgPath 图片PATH
     * @param shareImgUrl 图片URL
     * @param shareTitle 标题
     * @param shareSummary 说明
     * @param shareTargetUrl 目标URL
     */
    public void NBShare(final int shareType, final String shareImgPath, final String shareImgUrl, final String shareTitle, final String shareSummary, final String shareTargetUrl){
        // Posted to the main thread; NBShare reports the share result straight to the game
        // callback, using the stored Activity.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                NBShare.getInstance().share(shareType, shareImgPath, shareImgUrl, shareTitle, shareSummary, shareTargetUrl, sGameNBResult, sContext);
            }
        });
    }

    /**
     * 绑定手机
     */
    @Override
    public void bindPhone() {
        // When no NB account is logged in, nothing happens and the game is not told.
        if(NB.getInstance().isLogined()){
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    NBBindPhone bind = new NBBindPhone(sContext);
                    // The binding flow starts with the current NB uid and token and reports to the
                    // game callback.
                    bind.start(NB.getInstance().getPFUid(), NB.getInstance().getNBToken(), sGameNBResult);
                }
            });
        }
    }

    /**
     *
     * @param phone 手机号
     * @param bizType 业务类型
     */
    public void getAuthCode(String phone, String bizType) {
        // These phone helpers pass the game callback to NB, so NB reports results to the game
        // directly.
        NB.getInstance().getAuthCode(phone, bizType, sGameNBResult);
    }

    /**
     * 绑定手机
     * @param phone 手机号
     * @param authCode 短信验证码
     * @param bizType 业务类型
     */
    public void bindMobile(String phone, String authCode, String bizType) {
        NB.getInstance().bindMobile (phone,authCode,bizType, sGameNBResult);
    }

    /**
     * 校验验证码
     * @param phone 手机号
     * @param authCode 短信验证码
     */
    public void bindMobileCheck(String phone, String authCode) {
        NB.getInstance().bindMobileCheck (phone, authCode, sGameNBResult);
    }



    /******************** 生命周期 ********************/
    @Override
    public void onStart() {
        NBUtils.log(TAG, "生命周期：onStart");
        // Each lifecycle hook forwards to NB; onPause and onResume also pause and resume AppLog
        // when it is enabled.
        NB.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        NBUtils.log(TAG, "生命周期：onRestart");
        NB.getInstance().onRestart();
    }

    @Override
    public void onPause() {
        NBUtils.log(TAG, "生命周期：onPause");
        NB.getInstance().onPause();

        try{
            //今日头条
            if(isToutiao){
                // Uses the context field, the same Activity registered in registerListener.
                AppLog.onPause(context);
                Log.d(TAG,"头条 onPause");
            }
        }catch(Exception e){
            Log.d(TAG,"头条onPause异常");
        }
    }

    @Override
    public void onResume() {
        try{
            // The log is guarded because context is null before registerListener; NB.onResume
            // still runs either way.
            NBUtils.log(TAG, "生命周期：onResume:" + context.getClass().getSimpleName() + "/" + context.hashCode());
        }catch (Exception e){}

        NB.getInstance().onResume();

        try{
            //今日头条
            if(isToutiao){
                AppLog.onResume(context);
                Log.d(TAG,"头条 onResume");
            }
        }catch(Exception e){
            Log.d(TAG,"头条onResume异常");
        }
    }

    @Override
    public void onStop() {
        NBUtils.log(TAG, "生命周期：onStop");
        NB.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        NBUtils.log(TAG, "生命周期：onDestroy");
        NB.getInstance().onDestroy();
        // The QiYu cache is cleared after NB handles destroy.
        PassportQiYu.getInstance().QiYuClearCache();
    }

    /******************** 生命周期及相关 ********************/
    @Override
    public void finish() {
        NBUtils.log(TAG, "生命周期及相关：finish");
        NB.getInstance().finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        try{
            // intent may be null, so only the log is guarded; NB and QiYu still receive the call.
            NBUtils.log(TAG, "生命周期及相关：onNewIntent, "+intent.toString());
        }catch (Exception e){}

        NB.getInstance().onNewIntent(intent);
        // QiYu reads the intent with the stored Activity after NB has seen it.
        PassportQiYu.getInstance().parseIntent(sContext,intent);
    }

    @Override
    public void onAttachedToWindow() {
        NBUtils.log(TAG, "生命周期及相关：onAttachedToWindow");
        NB.getInstance().onAttachedToWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // data is often null in onActivityResult; the guard keeps the log from stopping NB
            // from receiving the call.
            NBUtils.log(TAG, "生命周期及相关：onActivityResult, "+requestCode+"/"+resultCode + "/" +data.toString());
        }catch (Exception e){}
        NB.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try{
            NBUtils.log(TAG, "生命周期及相关：onConfigurationChanged, "+newConfig.toString());
        }catch (Exception e){}
        // The configuration change is forwarded to NB after logging; a throw while logging is
        // swallowed.
        NB.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try{
            NBUtils.log(TAG, "生命周期及相关：onWindowFocusChanged, "+hasFocus);
        }catch (Exception e){}
        // Focus changes go to NB even if logging fails.
        NB.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try{
            // Saved state is passed to NB, which may add entries to outState.
            NBUtils.log(TAG, "生命周期及相关：onSaveInstanceState, "+outState.toString());
        }catch (Exception e){}
        NB.getInstance().onSaveInstanceState(outState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try{
            // Only logs; the result goes to neither NB nor XXPermissions. Arrays print as type and
            // hash, not their contents.
            NBUtils.log(TAG, "生命周期及相关：onRequestPermissionsResult,"+requestCode+"/"+permissions.toString()+"/"+grantResults.toString());
        }catch (Exception e){}
    }

    //主线程Handler
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
}
