package com.mobile.pdfscanner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.mobile.pdfscanner.ui.theme.GroMore
import com.mobile.pdfscanner.ui.theme.RewardVideo
import com.mobile.tools.AppTools
import com.mobile.tools.BaseApplication

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置名称
        AppTools.setAppName(BaseApplication.context.getString(R.string.app_name))
        // Test mode turns ads off and opens the mediation test tool. This runs before initShowAds,
        // so the isShowAds check below sees whatever initShowAds leaves in place.
        if (AppTools.isAdNeedTest()) {//广告相关内容请求
            AppTools.updateShowAds(false)
            //打开 TEST 工具
            launchMediationTestTool(BaseApplication.context)
        }
        //初始化广告版本
        AppTools.initShowAds()
        // The "first" tag marks requests made from the home page.
        if (AppTools.isShowAds()) {
            if (AppTools.isLittleAds()) {
                //小额广告时不加载激励视频广告
            } else {
                RewardVideo.loadRewardAd(this, "first")
            }
            //在首页请求插页广告信息
            GroMore.loadNewInsert(this, "first")
        }
        setContent {
            initPage()
        }
    }
}
