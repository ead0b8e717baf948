/*
 * Keeps the uid currently bound to customer service in a process-wide singleton and logs binding,
 * unbinding and cache clearing under its tag; logout and cache clearing both drop the uid.
 * parseIntent only logs an intent's EXTRA_QIYU message with the receiving activity's class name,
 * and ignores null intents and intents without that extra.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Intent;

import com.belsano.helper.NBUtils;

/**
 * Customer service: the user it is bound to, and intents that come from it.
 */
public class PassportQiYu {
    private static final String TAG = "PassportQiYu";
    /** Extra that marks an intent opened from a customer-service message. */
    public static final String EXTRA_QIYU = "qiyu_message";
    private static PassportQiYu sInstance;

    private String mUserId;

    public static synchronized PassportQiYu getInstance() {
        if (sInstance == null) {
            sInstance = new PassportQiYu();
        }
        return sInstance;
    }

    public void QiYuAddUser(String uid) {
        mUserId = uid;
        NBUtils.log(TAG, "客服绑定用户:" + uid);
    }

    public void QiYuLogout() {
        NBUtils.log(TAG, "客服解绑用户:" + mUserId);
        mUserId = null;
    }

    public void QiYuClearCache() {
        NBUtils.log(TAG, "客服清除缓存");
        mUserId = null;
    }

    public void parseIntent(Activity activity, Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_QIYU)) {
            NBUtils.log(TAG, "客服消息 " + activity.getClass().getSimpleName() + ": " + intent.getStringExtra(EXTRA_QIYU));
        }
    }
}
