package com.mobile.pdfscanner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.mobile.pdfscanner.ui.theme.GroMore
import com.mobile.pdfscanner.ui.theme.RewardVideo
import com.mobile.tools.AppTools

class AboutUsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ads are requested before setContent. The "second" tag matches the other secondary pages,
        // while MainActivity uses "first".
        if (AppTools.isShowAds()) {
            // In small-ad mode only the interstitial is requested.
            if (AppTools.isLittleAds()) {
                //小额广告时不加载激励视频广告
            } else {
                RewardVideo.loadRewardAd(this, "second")
            }
            //在关于我们页面请求插页广告信息
            GroMore.loadNewInsert(this, "second")
        }
        setContent {
            initPage()
        }
    }
}
