/*
 * Callback that NBHTTP uses: onSuccess when the reply's code is 0, otherwise onFailed.
 */
package com.belsano.helper;

import org.json.JSONObject;

/**
 * Reply of an NB server request, delivered on the main thread.
 */
public interface NBHTTPResult {
    void onSuccess(JSONObject jsonObject);

    void onFailed(JSONObject jsonObject);
}
