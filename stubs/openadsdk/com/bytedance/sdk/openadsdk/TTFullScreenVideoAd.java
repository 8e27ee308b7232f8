// Stand-in for the mediation ad SDK, which can't be had here: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {
    /** Test hook: the ad last shown (click it with lastShown.getListener().onAdVideoBarClick()). */
    public static TTFullScreenVideoAd lastShown;

    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        mediationManager = new MediationBaseManager(slot.codeId);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Test hook. */
    public FullScreenVideoAdInteractionListener getListener() {
        return listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        lastShown = this;
        if (listener != null) listener.onAdShow();
    }
}
