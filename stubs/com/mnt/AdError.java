// Stands in for the BatMobi ad SDK's load error.
package com.mnt;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
