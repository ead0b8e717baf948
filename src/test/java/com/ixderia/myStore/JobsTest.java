/*
 * Robolectric tests that each walk one job end to end through UnityHost script lines. They check
 * the messages sent to Unity, what the host's server recorded, NB's session state, and the logs
 * written under the NB, AppLog, PassportQiYu and VivoUnionSDK tags.
 */
package com.ixderia.myStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.main.BELSANO;
import com.belsano.main.NB;
import com.belsano.main.PassportQiYu;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;


/** One test a job, run from its start as Unity and the player run it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends GameCase {
    @Test
    public void startAsksAgreementThenInits() throws Exception {
        assertTrue(host.settle("").contains("[同意] [不同意]"));
        assertEquals("Unity: SingletonManagers.OnBELSANOInitSuccess(21)\n", host.run("click 同意"));
        assertEquals("returns true\n", host.run("BELSANOUnityPlayerActivity.isSDKReady"));
        assertEquals("[" + Manifest.permission.READ_PHONE_STATE + ", " + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", asked());
        assertEquals("Unity: SingletonManagers.OnBELSANOInitSuccess(21)\n", host.start());
    }

    @Test
    public void loginReachesUnity() throws Exception {
        assertTrue(login().matches("Unity: SingletonManagers.OnBELSANOLoginSuccess\\(\\d+,\\w+,,1\\)\n"));
        assertTrue(logs("AppLog").contains("register cm true"));
        assertTrue(logs("PassportQiYu").contains("客服绑定用户:" + NB.getInstance().getPFUid()));
    }

    @Test
    public void roleIsReportedToServerAndVivo() throws Exception {
        login();
        host.run("BELSANOUnityPlayerActivity.submitServerAndRole s1|一区||Rio|5|1700000000|cp7");
        assertFalse(logs("VivoUnionSDK").contains("reportRoleInfo"));
        host.run("BELSANOUnityPlayerActivity.submitServerAndRole s1|一区|r7|Rio|5|1700000000|cp7");
        assertEquals("r7", host.server.roles.get(host.server.roles.size() - 1).get("roleId"));
        assertTrue(logs("VivoUnionSDK").contains("reportRoleInfo roleId=r7 roleLevel=5 roleName=Rio serviceAreaId=s1"));
        BELSANO.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ROLE_LEVELUP, Map.of("roleId", "r7", "roleLevel", "6"));
        // The direct call goes around host.run, so settle runs before the server's rows are read.
        host.settle("");
        assertEquals("ROLE_LEVELUP 6", host.server.roles.get(host.server.roles.size() - 1).get("type") + " " + NB.getInstance().getRoleLevel());
        assertEquals(1, ShadowLog.getLogsForTag("VivoUnionSDK").stream().filter(item -> item.msg.startsWith("reportRoleInfo")).count());
    }

    @Test
    public void purchaseEndsUnpaidUnlessPaid() throws Exception {
        login();
        assertEquals("Unity: SingletonManagers.OnBELSANOPayFailed(o1)\n",
                host.run("BELSANOUnityPlayerActivity.purchase o1|g1|Gem|gems|600|元|1|60|x"));
        VivoUnionSDK.setPaid(true);
        assertEquals("Unity: SingletonManagers.OnBELSANOPaySuccess(o2)\n",
                host.run("BELSANOUnityPlayerActivity.purchase o2|g1|Gem|gems|600|元|1|60|x"));
    }

    @Test
    public void shareOpensChooser() throws Exception {
        host.run("click 同意");
        assertEquals("Unity: SingletonManagers.OnBELSANOShareSuccess()\n",
                host.run("BELSANOUnityPlayerActivity.share t|快来玩|u|i|q"));
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("快来玩", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        login();
        String uid = NB.getInstance().getPFUid();
        record();
        host.run("BELSANO.logout");
        assertTrue(results.get(0).startsWith("400 ") && results.get(0).contains("pfUid=" + uid));
        assertFalse(NB.getInstance().isLogined());
        host.run("BELSANO.switchAccount");
        assertTrue(host.run("type bob").contains("vivo帐号登录"));
        assertTrue(host.run("click 登录").isEmpty());
        assertTrue(results.get(2).startsWith("200 "));
        VivoUnionSDK.logout();
        assertTrue(results.get(3).startsWith("400 ") && !NB.getInstance().isLogined());
    }

    @Test
    public void exitConfirmEndsProcess() throws Exception {
        login();
        host.run("back");
        assertEquals("", host.run("click 取消"));
        host.run("back");
        assertEquals("process exit 0\n", host.run("click 退出"));
        assertFalse(NB.getInstance().isLogined());
    }

    @Test
    public void bindPhone() throws Exception {
        login();
        assertTrue(host.run("BELSANO.bindPhone").contains("[获取验证码] [绑定]"));
        host.run("type 13800000000");
        host.run("click 获取验证码");
        host.run("sms 13800000000");
        host.run("click 绑定");
        assertEquals("13800000000", host.server.phones.get(NB.getInstance().getPFUid()));
        assertNull(host.dialog());
    }

    @Test
    public void lifecycleIsForwarded() throws Exception {
        host.run("click 同意");
        host.controller.pause().resume();
        host.controller.newIntent(new Intent().putExtra(PassportQiYu.EXTRA_QIYU, "hi"));
        host.controller.pause().stop().destroy();
        assertTrue(logs("NB").contains("onPause\nonResume\n"));
        assertTrue(logs("AppLog").contains("pause BELSANOUnityPlayerActivity\nresume BELSANOUnityPlayerActivity"));
        assertTrue(logs("PassportQiYu").contains("客服消息 BELSANOUnityPlayerActivity: hi\n客服清除缓存"));
    }

    @Test
    public void unityHelpers() throws Exception {
        host.run("click 同意");
        assertEquals("toast: 你好\n", host.run("BELSANOUnityPlayerActivity.MakeToast 你好"));
        shadowOf(host.activity).clearNextStartedActivities();
        assertEquals("returns 0\n", host.run("BELSANOUnityPlayerActivity.hasPermissionWriteStorage"));
        assertEquals("[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", asked());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("returns 1\n", host.run("BELSANOUnityPlayerActivity.hasPermissionWriteStorage"));
        Settings.System.putInt(host.activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertEquals("returns 1\n", host.run("BELSANOUnityPlayerActivity.isRotationLocked"));
    }

    @Test
    public void rewardedVideo() throws Exception {
        host.run("click 同意");
        host.run("OpenAdUnityPlayerActivity.initAD media1");
        assertEquals("Unity: SingletonManagers.OnAdVideoCached(r1,0)\n", host.run("OpenAdUnityPlayerActivity.loadAD r1|coins"));
        assertEquals("Unity: SingletonManagers.OnAdShow(r1,0)\nUnity: SingletonManagers.OnAdVideoComplete(r1,0)\n"
                        + "Unity: SingletonManagers.OnAdRewardVerify(r1,0)\nUnity: SingletonManagers.OnAdClose(r1,0)\n",
                host.run("OpenAdUnityPlayerActivity.showAD r1|coins"));
    }
}
