package com.mobile.pdfscanner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.mobile.pdfscanner.ui.theme.GroMore
import com.mobile.pdfscanner.ui.theme.RewardVideo
import com.mobile.tools.AppTools

class ScannerDocumentsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This follows the same ad pattern as the other secondary pages. The reward video is
        // skipped in small-ad mode, and the tag is "second".
        if (AppTools.isShowAds()) {
            if (AppTools.isLittleAds()) {
                //小额广告时不加载激励视频广告
            } else {
                RewardVideo.loadRewardAd(this, "second")
            }
            //请求插页广告信息
            GroMore.loadNewInsert(this, "second")
        }
        // Content is set after the ad requests start, and those requests do not block the UI.
        setContent {
            scannerOndocuments()
        }
    }
}
