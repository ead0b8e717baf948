/*
 * Base for the Robolectric tests. Each test gets a fresh UnityHost started before it runs, plus
 * helpers that drive it with script lines and read back results, permission requests and logs.
 */
package com.ixderia.myStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belsano.main.BELSANO;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the job and rule tests share: the started game and ways to read what it did. */
public abstract class GameCase {
    final UnityHost host = new UnityHost();
    /** Results the game's listener gets, where a test registers this one instead. */
    final List<String> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        host.start();
    }

    /** Agrees where the agreement shows, then logs in as alice; returns what Unity got. */
    String login() throws Exception {
        // The agreement is clicked only while host.dialog() reports a dialog, so login also works
        // after a test has already agreed.
        if (host.dialog() != null) {
            host.run("click 同意");
        }
        host.run("BELSANOUnityPlayerActivity.loginBELSANO");
        host.run("type alice");
        return host.run("click 登录");
    }

    /** Runs a script line from the main looper's queue, after what is queued already. */
    void later(String line) {
        // Runnable can't throw checked exceptions, so any exception from act is rethrown wrapped
        // in a RuntimeException.
        BELSANO.m_Handler.post(() -> {
            try {
                host.act(line);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    void record() {
        // Registers a listener that stores each result as "code params", such as "400
        // {pfUid=...}", in order of arrival.
        BELSANO.getInstance().registerListener(host.activity, (code, params) -> results.add(code + " " + params));
    }

    /** The permissions the last request through XXPermissions' fragment asked for. */
    String asked() {
        // The next started activity must be the system permission request; its permission names
        // are returned as Arrays.toString text, such as
        // "[android.permission.WRITE_EXTERNAL_STORAGE]".
        Intent request = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        return Arrays.toString(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        // Each message is followed by a newline, so tests can match consecutive log lines with
        // contains.
        ShadowLog.getLogsForTag(tag).forEach(item -> all.append(item.msg).append('\n'));
        return all.toString();
    }
}
