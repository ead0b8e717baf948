/*
 * Drives the game through UnityHost script lines and asserts the exact report of each step, so any
 * changed message, changed order or extra toast fails a test. act() fires a line without settling
 * and leaves its reply to land in the next settle. Several tests use this to overlap requests.
 */
package com.ixderia.myStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsano.main.BELSANO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameCase {
    /**
     * The trailing space separates the method from its arguments; UnityHost then splits the
     * arguments at each pipe.
     */
    static final String PURCHASE = "BELSANOUnityPlayerActivity.purchase ";

    @Test
    public void initRules() throws Exception {
        host.act("click 同意");
        later("BELSANOUnityPlayerActivity.loginBELSANO");
        // The unsettled replies land here together: init success, then the login dialog.
        assertTrue(host.settle("").contains("OnBELSANOInitSuccess(21)\ndialog: vivo帐号登录"));
        host.run("click 取消");
        // A repeated init reports success again and shows no dialog.
        assertEquals("Unity: SingletonManagers.OnBELSANOInitSuccess(21)\n", host.run("BELSANOUnityPlayerActivity.initBELSANO"));
    }

    @Test
    public void agreementDeclinedFinishes() throws Exception {
        // The report is only the finishing line, with no Unity message, toast or dialog, and no
        // answer is stored.
        assertEquals("activity finishing\n", host.run("click 不同意"));
        assertFalse(host.activity.getSharedPreferences("userAgreementResult", 0).contains("userAgreementResult"));
    }

    @Test
    public void loginRules() throws Exception {
        host.run("click 同意");
        host.run("BELSANOUnityPlayerActivity.loginBELSANO");
        assertEquals("Unity: SingletonManagers.OnBELSANOLoginFailed()\n", host.run("click 取消"));
        String success = login();
        // Logging in again repeats the success report and then toasts 帐号已登录.
        assertEquals(success + "toast: 帐号已登录\n", host.run("BELSANOUnityPlayerActivity.loginBELSANO"));
    }

    @Test
    public void payRules() throws Exception {
        host.run("click 同意");
        // Before login the purchase is refused by a toast alone, and no PayFailed reaches Unity.
        assertEquals("toast: 请先登录帐号\n", host.run(PURCHASE + "p1|g1|Gem|gems|600|元|1|60|x"));
        login();
        host.act(PURCHASE + "p2|g1|Gem|gems|600|元|1|60|x");
        // p2 is still pending, so p3 gets only the 支付正在进行 toast. The PayFailed line belongs to p2,
        // which settles here.
        assertEquals("Unity: SingletonManagers.OnBELSANOPayFailed(p2)\ntoast: 支付正在进行\n", host.run(PURCHASE + "p3|g1|Gem|gems|600|元|1|60|x"));
        // A price of 0 fails order creation for that order.
        assertEquals("Unity: SingletonManagers.OnBELSANOPayFailed(p4)\ntoast: 订单创建失败，请稍候再试.\n", host.run(PURCHASE + "p4|g1|Gem|gems|0|元|1|60|x"));
        host.server.setPaid(true);
        assertEquals("Unity: SingletonManagers.OnBELSANOPaySuccess(p5)\n", host.run(PURCHASE + "p5|g5|Gem|gems|650|元|1|60|x"));
        // The purchase event carries the 650 sent as 6 and an order id of NB followed by digits.
        assertTrue(logs("AppLog").matches("(?s).*purchase goods g5 NB\\d+ 1 cm ¥ true 6\n.*"));
    }

    @Test
    public void paySignFailsWhenSessionEnds() throws Exception {
        login();
        host.act(PURCHASE + "p6|g1|Gem|gems|600|元|1|60|x");
        BELSANO.getInstance().logout();
        // Logging out while p6 is pending makes its signing fail, which is reported as
        // PayFailed(p6).
        assertEquals("Unity: SingletonManagers.OnBELSANOPayFailed(p6)\n", host.settle(""));
        assertTrue(logs("BELSANO").contains("支付失败，获取验签失败"));
    }

    @Test
    public void shareWithNothingFails() throws Exception {
        host.run("click 同意");
        assertEquals("Unity: SingletonManagers.OnBELSANOShareFailed()\n", host.run("BELSANOUnityPlayerActivity.share ||||"));
    }

    @Test
    public void bindPhoneRules() throws Exception {
        host.run("click 同意");
        // Before login, bindPhone reports nothing at all.
        assertEquals("", host.run("BELSANO.bindPhone"));
        login();
        record();
        host.run("BELSANO.bindPhone");
        assertTrue(host.run("click 获取验证码").startsWith("toast: 请输入手机号\n"));
        host.run("type 13900000000");
        host.run("click 获取验证码");
        host.run("type 000000x");
        assertTrue(host.run("click 绑定").contains("dialog: 绑定手机"));
        host.run("BELSANO.bindMobileCheck 13900000000|" + host.server.smsCode("13900000000"));
        host.run("BELSANO.bindMobileCheck 13900000000|1");
        host.run("BELSANO.getAuthCode 123|bind");
        // Each result recorded since record() starts with a three-digit code and a space, and the
        // five must come in this order.
        assertEquals("600 611 620 621 601 ", results.stream().map(r -> r.substring(0, 4)).reduce("", String::concat));
    }

    @Test
    public void adsFailBeforeInitAndWithoutId() throws Exception {
        host.run("click 同意");
        assertEquals("Unity: SingletonManagers.OnAdLoadError(r9,0)\n", host.run("OpenAdUnityPlayerActivity.loadAD r9|coins"));
        host.run("OpenAdUnityPlayerActivity.initAD media1");
        // Both failures, before init and with an empty ad id, reach Unity with 0.
        assertEquals("Unity: SingletonManagers.OnAdLoadError(,0)\n", host.run("OpenAdUnityPlayerActivity.loadAD |coins"));
    }
}
