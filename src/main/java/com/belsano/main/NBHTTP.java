/*
 * Sends each request on a new background thread as a UTF-8 form POST, parses the body as JSON, and
 * hands the result back on the main looper. request never throws: any failure, including a body
 * that isn't JSON, becomes a reply with code -1 and the exception text as msg. So exactly one
 * callback runs for each post. getCommonReqParams is applied to the caller's map before post, as
 * NB.post does.
 */
package com.belsano.main;

import android.os.Handler;
import android.os.Looper;

import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.NBMsa;
import com.belsano.helper.NBUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form posts to the NB server. The JSON reply {"code":0,"msg":"","data":{...}} comes back on the
 * main thread: onSuccess for code 0, otherwise onFailed.
 */
public class NBHTTP {
    private static final String TAG = "NBHTTP";
    private static NBHTTP sInstance;
    /**
     * Bound to the main looper, so callbacks can touch views, such as NBBindPhone dismissing its
     * dialog.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized NBHTTP getInstance() {
        if (sInstance == null) {
            sInstance = new NBHTTP();
        }
        return sInstance;
    }

    /**
     * Adds the fields every request carries: pf key, device uuid, anonymous id, and the session
     * once logged in.
     */
    public static HashMap<String, String> getCommonReqParams(HashMap<String, String> params) {
        NB nb = NB.getInstance();
        params.put("pf", ConstSDK.PF_KEY_TO_BELSANO);
        params.put("uuid", NBUtils.getSPUuid(nb.getActivity()));
        params.put("oaid", NBMsa.getOaid());
        // uid and token are added only while NB holds a uid, so requests before login or after
        // logout carry just pf, uuid and oaid.
        if (nb.isLogined()) {
            params.put("uid", nb.getPFUid());
            params.put("token", nb.getNBToken());
        }
        return params;
    }

    public void post(final String url, final Map<String, String> params, final NBHTTPResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject reply = request(url, params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing code counts as -1, so only a code of 0 reaches onSuccess.
                        if (reply.optInt("code", -1) == 0) {
                            result.onSuccess(reply);
                        } else {
                            result.onFailed(reply);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private static JSONObject request(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Pairs are joined with "&", and each key and value is URL-encoded as UTF-8, with
                // a null value sent empty; {phone="138 0"} becomes "phone=138+0". Pair order
                // follows the map's iteration order.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 s, and a timeout lands in the catch
            // below as a code -1 reply.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Status 400 and above reads the error stream, so an error body with its own code and
            // msg is still parsed and reaches onFailed.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 at the end of the stream, buffering the whole body
            // before it is parsed.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            NBUtils.log(TAG, url + " -> " + body.toString("UTF-8"));
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            NBUtils.log(TAG, url + " failed: " + e);
            // The error reply has the same code and msg fields as a server reply, so NB.post turns
            // it into params the same way.
            JSONObject error = new JSONObject();
            try {
                error.put("code", -1).put("msg", String.valueOf(e));
            } catch (Exception ignored) {
            }
            return error;
        }
    }
}
