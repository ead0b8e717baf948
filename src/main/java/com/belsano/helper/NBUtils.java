/*
 * Static helpers: debug logging under a tag, the process name, and a per-install UUID kept in the
 * nb_device preferences file.
 */
package com.belsano.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class NBUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Name of the running process, "" when the system gives none.
     */
    public static String getProcessName() {
        String name = Application.getProcessName();
        return name == null ? "" : name;
    }

    /**
     * A device UUID made on first use and kept in SharedPreferences.
     */
    public static String getSPUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("nb_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        // On a fresh install the lookup finds "", so a random UUID is created and saved with
        // apply. Later calls return that same string until the app's data is cleared.
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
