// Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk), whose font server can't be had.
package com.xinmei365.fontsdk.bean;

/**
 * Why a typeface could not be had.
 */
public class FailureInfo {
    private final String message;

    public FailureInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
