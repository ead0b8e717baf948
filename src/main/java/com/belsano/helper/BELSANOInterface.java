/*
 * Lists the entry points a game calls on the platform layer: listener registration, application
 * and activity init, login, logout, account switching, phone binding, role reporting, payment, and
 * exit handling. It also has one method per Activity lifecycle and window callback, named after
 * that callback, so the activity can forward each one as it happens. registerListener and init
 * each take the NBResult that receives outcomes.
 */
package com.belsano.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

public interface BELSANOInterface {
    void registerListener(Context context, NBResult gameNBResult);

    void init(Context context, NBResult gameNBResult);

    void NBApplicationInit(Context context);

    void login();

    void submitServerAndRole(NBServerRoleSubmitTypes submitType, Map<String, String> serverRole);

    void pay(NBPayInfo payInfo);

    void logout();

    void switchAccount();

    void exit();

    boolean isExitGame();

    void bindPhone();

    void onStart();

    void onRestart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void finish();

    void onNewIntent(Intent intent);

    void onAttachedToWindow();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);
}
