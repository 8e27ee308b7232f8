// Plain stand-in for the mediation ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// Only the members the app calls; no network, every load gives a filled, ready ad.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {
    /** How long a shown splash ad stays before it closes by itself. */
    public static final long SHOW_MILLIS = 3000;
    /** Close reason passed to onSplashAdClose when the countdown ends. */
    public static final int CLOSE_COUNT_DOWN_OVER = 2;
    /** Test hook: the splash ad last shown by showSplashView. */
    public static CSJSplashAd lastShown;

    private final MediationBaseManager mediationManager;
    private SplashAdListener listener;

    CSJSplashAd(AdSlot slot) {
        mediationManager = new MediationBaseManager(slot.codeId);
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);
        void onSplashAdClick(CSJSplashAd ad);
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Test hook: the listener set through setSplashAdListener. */
    public SplashAdListener getListener() {
        return listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    /** Adds a plain "AD" view to the container, reports the show, and closes after SHOW_MILLIS. */
    public void showSplashView(final ViewGroup container) {
        lastShown = this;
        final TextView view = new TextView(container.getContext());
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onSplashAdShow(this);
        TTAdSdk.postDelayed(() -> {
            container.removeView(view);
            if (listener != null) listener.onSplashAdClose(this, CLOSE_COUNT_DOWN_OVER);
        }, SHOW_MILLIS);
    }
}
