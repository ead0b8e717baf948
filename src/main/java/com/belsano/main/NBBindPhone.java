/*
 * Builds a four-view dialog in code on the activity given to the constructor: a phone field, a
 * code field, a send-code button and a bind button. The send-code button asks NB for an SMS code
 * with bizType "bind", and the bind button posts the phone and the code; every reply code goes on
 * to the caller's listener. The session that is sent comes from NB's stored state through NBHTTP;
 * start's uid and token are only logged.
 */
package com.belsano.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belsano.helper.NBResult;
import com.belsano.helper.NBUtils;

import java.util.Map;

/**
 * Bind-phone screen: asks NB for an SMS code, then binds the phone to the logged-in account.
 */
public class NBBindPhone {
    private static final String BIZ_TYPE = "bind";
    private final Activity mActivity;

    public NBBindPhone(Activity activity) {
        mActivity = activity;
    }

    public void start(String uid, String token, final NBResult result) {
        NBUtils.log("NBBindPhone", "绑定手机 uid:" + uid);
        final EditText phone = new EditText(mActivity);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText code = new EditText(mActivity);
        code.setHint("验证码");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button send = new Button(mActivity);
        send.setText("获取验证码");
        Button bind = new Button(mActivity);
        bind.setText("绑定");
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phone);
        layout.addView(code);
        layout.addView(send);
        layout.addView(bind);
        // show() returns the dialog, so the bind reply can dismiss it; the click listeners are
        // attached after it is already showing.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("绑定手机").setView(layout).show();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone field stops here with a toast and sends no request.
                if (phone.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                NB.getInstance().getAuthCode(phone.getText().toString(), BIZ_TYPE, result);
            }
        });
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NB.getInstance().bindMobile(phone.getText().toString(), code.getText().toString(), BIZ_TYPE, new NBResult() {
                    @Override
                    public void onResult(int resultCode, Map<String, String> params) {
                        // Only 610 closes the dialog, so after 611 the user can change the code
                        // and press bind again; both codes still reach result.
                        if (resultCode == 610) {
                            dialog.dismiss();
                        }
                        result.onResult(resultCode, params);
                    }
                });
            }
        });
    }
}
