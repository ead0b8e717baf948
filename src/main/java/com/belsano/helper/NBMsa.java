/*
 * Reads the system's ANDROID_ID once, in MsaInit, and keeps it for NBHTTP, which sends it as oaid
 * on every request.
 */
package com.belsano.helper;

import android.content.Context;
import android.provider.Settings;

/**
 * Keeps the device's anonymous id for NB's requests.
 */
public class NBMsa {
    private static String sOaid = "";

    public static void MsaInit(Context context, boolean isLog) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is stored as "", so getOaid returns "" both before MsaInit and when the system
        // gives no id.
        sOaid = id == null ? "" : id;
        if (isLog) {
            NBUtils.log("NBMsa", "anonymous id: " + sOaid);
        }
    }

    public static String getOaid() {
        return sOaid;
    }
}
