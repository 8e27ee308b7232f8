// Stand-in for the mediation ad SDK, which can't be had here: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {
    /** Test hook: how long a shown splash ad stays before its countdown closes it. */
    public static volatile long showMillis = 3000;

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

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    /** Adds a plain "AD" view to the container, reports the show, and closes after showMillis (close type 2: countdown over). */
    public void showSplashView(final ViewGroup container) {
        final View view = TTAdSdk.adView(container.getContext());
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onSplashAdShow(this);
        TTAdSdk.post(() -> {
            container.removeView(view);
            if (listener != null) listener.onSplashAdClose(this, 2);
        }, showMillis);
    }
}
