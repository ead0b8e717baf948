/*
 * Shows an agree/decline dialog on the given activity. Agreeing writes true under
 * userAgreementResult, in the preferences file of the same name, and then calls
 * BELSANO.getInstance().openInit(); declining finishes the activity.
 */
package com.belsano.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * User agreement on first start: agreeing is kept and init goes on, declining closes the game.
 */
public class PassportAgreement {
    private final Activity mActivity;

    public PassportAgreement(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user must press one of the two buttons.
        new AlertDialog.Builder(mActivity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎进入游戏！请阅读并同意《用户协议》和《隐私政策》，我们将据此为您提供帐号、支付及客服服务。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before init starts.
                        mActivity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE)
                                .edit().putBoolean("userAgreementResult", true).apply();
                        BELSANO.getInstance().openInit();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                })
                .show();
    }
}
