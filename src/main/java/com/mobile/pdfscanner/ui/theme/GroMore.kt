/*
 * Loads and shows a muted, vertical full-screen interstitial video through the ad SDK, keyed by an
 * order string. loadNewInsert stores the order, builds a slot whose code id AdsID picks for that
 * order, and starts a load. When the SDK reports the video cached, the listener hands it straight
 * to showInterstitialFullAd. The stored order is shared state that the show callbacks read again:
 * showing a "second" order ad sets the watermark flag, and a click logs an analytics event tagged
 * with the order.
 */
package com.mobile.pdfscanner.ui.theme

import android.app.Activity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.mobile.tools.AdsID
import com.mobile.tools.AppTools
import com.mobile.tools.BaseApplication
import com.umeng.analytics.MobclickAgent

object GroMore {
    /**
     * Becomes true when an ad requested with order "second" is shown; callers read it through
     * IsRemoveWaterMark.
     */
    internal var  isRemoveWaterMark:Boolean=false
    /**
     * Order of the latest request; the callbacks read it when they fire, so a newer loadNewInsert
     * call changes what an earlier ad reports.
     */
    internal var adsOrder=""

    /**
     * adsOrder must be set first, because the slot built during the load takes its code id from
     * it.
     */
    fun loadNewInsert(act:Activity, order:String){
        adsOrder=order
        loadInterstitialFullAd(act)
    }

     private fun buildInterstitialFullAdslot(): AdSlot {
        return AdSlot.Builder()
            .setCodeId(AdsID.getNewInsertID(adsOrder))
            .setOrientation(TTAdConstant.VERTICAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(true) //mute
                    .build()
            )
            .build()
    }

    private fun loadInterstitialFullAd(act:Activity) {
        TTAdSdk.getAdManager().createAdNative(act).loadFullScreenVideoAd(buildInterstitialFullAdslot(),object :
            TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String?) {

            }
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            }
            // Only this cached callback triggers a show; errors and the other load callbacks do
            // nothing.
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                showInterstitialFullAd(act,ad)
            }
            override fun onFullScreenVideoCached() {
            }
        })
    }


    internal fun showInterstitialFullAd (act:Activity,ad: TTFullScreenVideoAd?) {
        // Nothing is shown if the ad is null or its mediation manager is not ready.
        if (ad != null &&  ad.getMediationManager().isReady()) {
            ad.setFullScreenVideoAdInteractionListener(object: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    if(adsOrder=="second"){
                        isRemoveWaterMark=true
                    }
                    // the mediation data may be null when it can't be fetched
                    val mediationManager = ad.mediationManager
                    if (mediationManager != null && mediationManager.showEcpm != null) {
                        var ecpm = mediationManager.showEcpm.ecpm
                        var sdkName = mediationManager.showEcpm.sdkName
                        var slotId = mediationManager.showEcpm.slotId
                    }
                }
                override fun onAdVideoBarClick() {
                    var map=HashMap<String,Any>()
                    map.put("from",adsOrder)
                    map.put("channel", AppTools.getAppChannel())
                    MobclickAgent.onEventObject(BaseApplication.context,"NewInsertClick",map)
                }
                override fun onAdClose() {}
                override fun onVideoComplete() {}
                override fun onSkippedVideo() {}
            })
            ad.showFullScreenVideoAd(act)
        }
    }

    fun IsRemoveWaterMark():Boolean{
        return isRemoveWaterMark
    }



}
