// Plain stand-in for the mediation ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// Only the members the app calls; no network, every load gives a filled, ready ad.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
