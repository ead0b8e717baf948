/*
 * Holds the base URL that NB.post puts before every request path; it is read once, when the class
 * loads.
 */
package com.belsano.main;

public class ConstNB {
    /**
     * NB server address: system property nb.api.host, by default the server stand-in on this machine.
     */
    public static final String API_HOST = System.getProperty("nb.api.host", "http://127.0.0.1:8360");
}
