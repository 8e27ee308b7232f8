package com.mobile.tools

/**
 * 广告位 ID（穿山甲/GroMore）。这里的广告服务是 stubs/openadsdk 里的替身，
 * 所以全是占位 ID；上线时换成后台申请到的真实 ID。
 */
object AdsID {
    val appID = "5000001"

    val openScreenID = "980000001"

    // 插屏：首页/去水印用 "first"，二级页面用 "second"（激励视频同）
    fun getNewInsertID(order: String): String = if (order == "second") "980000003" else "980000002"

    /**
     * As with getNewInsertID, only "second" picks the second slot and any other order gets the
     * first.
     */
    fun getRewardVideoID(order: String): String = if (order == "second") "980000005" else "980000004"

    // 信息流：只有首页 "HomeFirst" 一个广告位，其他位置名也用它
    fun getInfoFlowID(name: String): String = "980000006"
}
