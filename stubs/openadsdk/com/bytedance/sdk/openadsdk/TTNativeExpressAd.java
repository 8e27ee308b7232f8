// Stand-in for the mediation ad SDK, which can't be had here: only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Renders a plain "AD" view of the accepted width (height a quarter of it when 0 was asked). */
    public void render() {
        final float density = context.getResources().getDisplayMetrics().density;
        final float widthDp = slot.expressWidthDp > 0 ? slot.expressWidthDp : 320f;
        final float heightDp = slot.expressHeightDp > 0 ? slot.expressHeightDp : widthDp / 4f;
        final View view = TTAdSdk.adView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
        TTAdSdk.post(() -> {
            if (listener == null) return;
            listener.onRenderSuccess(view, widthDp, heightDp);
            listener.onAdShow(view, 5);
        }, 0);
    }
}
