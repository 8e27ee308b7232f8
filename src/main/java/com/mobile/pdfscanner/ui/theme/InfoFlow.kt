package com.mobile.pdfscanner.ui.theme

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.mobile.tools.AdsID

/**
 * A native express (feed) ad for the slot [name], rendered at [widthPx] and shown in [container].
 */
class InfoFlow(
    private val name: String,
    private val activity: Activity,
    private val container: FrameLayout,
    private val widthPx: Int
) {

    // The express size is in dp; a height of 0 lets the ad choose its own height.
    private fun buildInfoFlowAdslot(): AdSlot {
        // Express sizes are in dp, so pixels are divided by density; for example, 1080 px at
        // density 3.0 gives 360 dp.
        val widthDp = widthPx / activity.resources.displayMetrics.density
        return AdSlot.Builder()
            .setCodeId(AdsID.getInfoFlowID(name))
            .setExpressViewAcceptedSize(widthDp, 0f)
            .setAdCount(1)
            .build()
    }

    fun loadNativeAd() {
        // Each call builds a fresh TTAdNative and asks for one ad. The result arrives only through
        // this listener.
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(buildInfoFlowAdslot(), object :
            TTAdNative.NativeExpressAdListener {
            // A failed load is only logged, so the container keeps whatever it already shows.
            override fun onError(code: Int, message: String?) {
                Log.d("InfoFlow", "信息流加载失败 $code $message")
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // Only the first ad is shown. A null or empty list leaves the container untouched.
                ads?.firstOrNull()?.let { showNativeAd(it) }
            }
        })
    }

    // The ad's view replaces whatever the container held, once it has rendered.
    private fun showNativeAd(ad: TTNativeExpressAd) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {}
            override fun onAdShow(view: View?, type: Int) {}
            override fun onRenderFail(view: View?, msg: String?, code: Int) {}
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // If render succeeds with no view, the old content is kept rather than cleared.
                if (view == null) return
                container.removeAllViews()
                container.addView(view)
            }
        })
        // The listener is set before render(), so the render result has somewhere to go.
        ad.render()
    }
}
