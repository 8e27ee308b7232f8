package com.mobile.tools

/**
 * 广告位 ID（穿山甲/GroMore）。这里的广告服务是 stubs/openadsdk 里的替身，
 * 所以全是占位 ID；上线时换成后台申请到的真实 ID。
 */
object AdsID {
    // 应用 ID
    val appID = "5000001"

    // 开屏广告位
    val openScreenID = "980000001"

    // 插屏广告位：首页/去水印用 "first"，二级页面用 "second"
    private val newInsertFirstID = "980000002"
    private val newInsertSecondID = "980000003"

    // 激励视频广告位
    private val rewardVideoFirstID = "980000004"
    private val rewardVideoSecondID = "980000005"

    // 信息流广告位，按 InfoFlow 的位置名取
    private val infoFlowIDs = mapOf(
        "HomeFirst" to "980000006"
    )

    fun getNewInsertID(order: String): String {
        return if (order == "second") newInsertSecondID else newInsertFirstID
    }

    fun getRewardVideoID(order: String): String {
        return if (order == "second") rewardVideoSecondID else rewardVideoFirstID
    }

    /** 信息流广告位：未登记的位置名用首页的广告位 */
    fun getInfoFlowID(name: String): String {
        return infoFlowIDs[name] ?: infoFlowIDs.getValue("HomeFirst")
    }
}
