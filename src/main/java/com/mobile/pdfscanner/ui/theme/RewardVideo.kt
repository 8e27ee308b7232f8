/*
 * Loads a rewarded video through the ad SDK and shows it as soon as it is cached. loadRewardAd
 * stores the order string, then builds the slot with buildRewardAdslot and starts the load.
 * buildRewardAdslot looks up the code id in AdsID for that order, asks for sound on, and sets a
 * named reward with an amount of 1000000. The cached callback hands the ad to showRewardAD, which
 * attaches an interaction listener and then plays the ad.
 */
package com.mobile.pdfscanner.ui.theme

import android.app.Activity
import android.os.Bundle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.mobile.tools.AdsID

object RewardVideo  {

    /**
     * Set by loadRewardAd just before the slot is built; buildRewardAdslot reads it at build time.
     */
    private var adsOrder=""

    /**
     * Public, so a direct call uses whichever order string was stored last rather than one passed
     * in.
     */
    fun buildRewardAdslot(): AdSlot {
        return  AdSlot.Builder()
            .setCodeId(AdsID.getRewardVideoID(adsOrder))
            .setOrientation(TTAdConstant.VERTICAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)
                    .setRewardName("奖励")
                    .setRewardAmount(1000000)
                    .build()
            )
            .build()
    }

    fun loadRewardAd(act:Activity,order:String){
        adsOrder = order
        TTAdSdk.getAdManager().createAdNative(act).loadRewardVideoAd(buildRewardAdslot(), object:
            TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            }

            override fun onRewardVideoCached() {
            }

            // Only the overload that receives the ad triggers a show; the other overload, the load
            // callback and onError do nothing.
            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                showRewardAD(act,ad)
            }

        })


    }
    fun showRewardAD(act:Activity,ttRewardVideoAd: TTRewardVideoAd?){
        // The listener is attached before showRewardVideoAd, so it is already in place when the
        // show callbacks fire.
        if (ttRewardVideoAd != null &&  ttRewardVideoAd.getMediationManager().isReady()) {
            ttRewardVideoAd.setRewardAdInteractionListener(object :
                TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    val mediationManager = ttRewardVideoAd.getMediationManager()
                    // The shown ad's eCPM details can be missing, so both the manager and its
                    // value are checked before they are read.
                    if (mediationManager != null && mediationManager.getShowEcpm() != null) {
                        var ecpm =
                            mediationManager.getShowEcpm()
                                .getEcpm()
                        var sdkName =
                            mediationManager.getShowEcpm()
                                .sdkName
                        var slotId =
                            mediationManager.getShowEcpm()
                                .slotId
                    }
                }

                override fun onAdVideoBarClick() {}

                override fun onAdClose() {
                }

                override fun onVideoComplete() {
                }

                override fun onVideoError() {}

                override fun onRewardArrived(
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?
                ) {
                }

                override fun onSkippedVideo() {}
                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                }
            })
            ttRewardVideoAd.showRewardVideoAd(act)

        }
    }

}
