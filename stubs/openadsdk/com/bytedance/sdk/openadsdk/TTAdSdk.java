// Plain stand-in for the mediation ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// Only the members the app calls; no network, every load gives a filled, ready ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class TTAdSdk {
    /** Test hook: when true, start() calls back fail(...) instead of success(). */
    public static volatile boolean startFails = false;

    private static TTAdConfig config;
    private static final TTAdManager adManager = new TTAdManager();

    private TTAdSdk() {}

    public interface Callback {
        void success();
        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(final Callback callback) {
        final boolean fails = startFails || config == null;
        post(() -> {
            if (fails) callback.fail(4000, "start failed");
            else callback.success();
        }, 0);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    static void post(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /** A shown ad: a plain grey "AD" view. */
    static TextView adView(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }
}
