/*
 * Callback shared by every NB call: each outcome arrives as an int code with a string map.
 */
package com.belsano.helper;

import java.util.Collections;
import java.util.Map;

/**
 * Result listener: a result code and its parameters.
 */
public interface NBResult {
    /**
     * An immutable empty map, passed where a result carries no parameters.
     */
    Map<String, String> DEFAULT_RESULT = Collections.emptyMap();

    void onResult(int code, Map<String, String> params);
}
