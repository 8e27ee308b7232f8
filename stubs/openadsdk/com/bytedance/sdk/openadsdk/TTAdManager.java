// Plain stand-in for the mediation ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// Only the members the app calls; no network, every load gives a filled, ready ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {}

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
