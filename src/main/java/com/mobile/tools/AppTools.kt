/*
 * Holds app-wide settings as plain mutable fields, decides whether ads may show, checks the IP
 * region, and offers toast and bitmap helpers. Ads show only while both adsSwitch (set by
 * updateShowAds) and adsAllowed are true. adsAllowed is a snapshot that initShowAds takes from the
 * build-date check and isCheckedIP, so the IP check must have passed before initShowAds runs.
 * checkIP works on a daemon thread and applies a pass on the main thread, where it may also start
 * the open screen. Getters that read BaseApplication.context need the Application's onCreate to
 * have run.
 */
package com.mobile.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.mobile.pdfscanner.R
import com.mobile.pdfscanner.goOpenScreen
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import kotlin.concurrent.thread
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 应用工具：设置项（普通字段，测试可以直接改）、广告开关、IP 检测、Toast 和图片处理。
 */
object AppTools {

    // 用户服务协议 / 隐私保护政策 页面地址
    var userUrl = "https://pdfscanner.example.com/agreement/user.html"
    var privacyUrl = "https://pdfscanner.example.com/agreement/privacy.html"

    // 备案号
    var appRecord = "粤ICP备2024000000号-1A"

    // 友盟 AppKey
    var umengKey = "65a0c0d0a7208a5af1a2b3c4"

    // 渠道号；属性与 getAppChannel() 都有调用，getter 改名避免 JVM 签名冲突（下同）
    @get:JvmName("appChannelValue")
    var appChannel = "sc_official"

    // 小额广告模式：不加载激励视频和信息流
    @get:JvmName("littleAdsValue")
    var isLittleAds = false

    // 广告测试模式：关闭广告并打开聚合测试工具
    var adNeedTest = false

    // 包的编译日期（yyyy-MM-dd），过了 7 天后才接入广告 SDK
    var buildDate = "2025-06-01"

    // IP 归属地服务地址；运行和测试时指向本机的替身服务（stubs/host/IpLocationServer）
    var ipServiceUrl = "https://iplocation.example.com/v1/region"

    // 不展示广告的地区（IP 归属地的 region 以其中一项开头即算）
    var noAdsRegions = listOf("北京市")

    // 广告 SDK 已启动（开屏页的 SDK 成功回调设置）
    @Volatile
    var initedSDk = false

    // IP 检测已通过（checkIP 在主线程设置）
    @Volatile
    var isCheckedIP = false

    // updateShowAds 存的开关，initShowAds 不会改它
    private var adsSwitch = true

    // initShowAds 按编译时间与 IP 检测结果算出
    private var adsAllowed = false

    /**
     * Stays null until setAppName is called, so appName falls back to the app_name string resource
     * on every read.
     */
    private var appNameValue: String? = null

    val appName: String
        get() = appNameValue ?: BaseApplication.context.getString(R.string.app_name)

    fun setAppName(name: String) {
        appNameValue = name
    }

    val appVersion: String
        get() = BaseApplication.context.run { packageManager.getPackageInfo(packageName, 0).versionName ?: "" }

    fun getAppChannel(): String {
        return appChannel
    }

    val screenWidthInPx: Int
        get() = BaseApplication.context.resources.displayMetrics.widthPixels

    val screenHeightInPx: Int
        get() = BaseApplication.context.resources.displayMetrics.heightPixels

    /**
     * True from the seventh day after buildDate onward, so a buildDate of today keeps it false for
     * seven days. A buildDate not in yyyy-MM-dd form makes LocalDate.parse throw on every read.
     */
    val isCheckBuildTime: Boolean
        get() = !LocalDate.now().isBefore(LocalDate.parse(buildDate).plusDays(7))

    fun isAdNeedTest(): Boolean {
        return adNeedTest
    }

    /**
     * Read fresh each time, but adsAllowed changes only when initShowAds runs, so a later pass of
     * the IP check is not seen here until initShowAds is called again.
     */
    @get:JvmName("showAdsValue")
    val isShowAds: Boolean
        get() = adsSwitch && adsAllowed

    fun isShowAds(): Boolean {
        return isShowAds
    }

    fun isLittleAds(): Boolean {
        return isLittleAds
    }

    /** 打开/关闭广告（测试模式传 false） */
    fun updateShowAds(show: Boolean) {
        adsSwitch = show
    }

    /** 编译时间检测和 IP 检测都通过才允许展示广告 */
    fun initShowAds() {
        adsAllowed = isCheckBuildTime && isCheckedIP
    }

    /**
     * 同意隐私协议后调用：后台线程请求 IP 归属地服务，region 有值且不在 noAdsRegions 中就算通过：
     * 在主线程设置 isCheckedIP，此时广告 SDK 已启动则进入开屏（SDK 后好的情况由其成功回调处理）。
     * 返回检测线程（测试可以 join）。
     */
    fun checkIP(context: Context): Thread {
        // The address is read once, before the thread starts, so changing ipServiceUrl afterwards
        // does not affect a check that is already running.
        val url = ipServiceUrl
        // The Thread is returned so callers can join it. A pass still takes effect only once the
        // main looper runs the posted block.
        return thread(isDaemon = true, name = "ip-check") {
            val region = requestRegion(url)
            // A region passes if it starts with none of the noAdsRegions entries. An empty list
            // lets any answered region pass.
            if (region != null && noAdsRegions.none { region.startsWith(it) }) {
                Handler(Looper.getMainLooper()).post {
                    isCheckedIP = true
                    Log.d("openscreen", "IP检测通过: $region")
                    if (initedSDk) {
                        Log.d("openscreen", "从IP检测处进入开屏")
                        goOpenScreen(context)
                    }
                }
            } else {
                // A failed check does not reset isCheckedIP, so the flag keeps whatever value it
                // had before.
                Log.d("openscreen", "IP检测未通过: $region")
            }
        }
    }

    // 请求 IP 服务，返回 region；没有回答或出错返回 null
    private fun requestRegion(url: String): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            // Returning from inside try still runs the finally block, so the connection is
            // disconnected on this path too.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            // optString gives an empty string for a missing key, so a missing or blank region
            // becomes null. A body that is not JSON throws and is caught below.
            JSONObject(body).optString("region").trim().ifEmpty { null }
        } catch (e: Exception) {
            Log.w("AppTools", "IP归属地请求失败: ${e.message}")
            null
        } finally {
            connection?.disconnect()
        }
    }

    fun showToast(message: String) {
        Toast.makeText(BaseApplication.context, message, Toast.LENGTH_SHORT).show()
    }

    /** 按屏幕宽度等比缩小（不放大） */
    fun createScaledBitmap(bitmap: Bitmap): Bitmap? {
        val targetWidth = screenWidthInPx
        // An image no wider than the screen is returned as the same instance, not as a copy.
        if (bitmap.width <= targetWidth) return bitmap
        // Multiplying as Long keeps height times width from overflowing, and max keeps at least
        // one row. Example: 1000x1500 on a 320-pixel-wide screen gives 1500*320/1000 = 480, so the
        // result is 320x480.
        val targetHeight = max(1, (bitmap.height.toLong() * targetWidth / bitmap.width).toInt())
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }

    fun convertBitmapToPng(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    fun convertPngToBitmap(bytes: ByteArray): Bitmap? {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** 在 ARGB_8888 副本上斜向平铺半透明灰色的应用名水印，原图不变 */
    fun addTextWatermark(bitmap: Bitmap): Bitmap {
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val width = result.width
        val height = result.height
        val text = appName

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(120, 110, 110, 110)
            typeface = Typeface.DEFAULT_BOLD
            // Text size is a seventh of the shorter side, but at least 24. A 640x480 image gets
            // 480/7 ≈ 68.6 px, and a 100x100 image gets 24.
            textSize = max(24f, min(width, height) / 7f)
        }
        val textWidth = paint.measureText(text)
        val stepX = textWidth + paint.textSize * 1.5f
        val stepY = paint.textSize * 3f

        val canvas = Canvas(result)
        canvas.rotate(-30f, width / 2f, height / 2f)
        // 旋转后要覆盖整张图：以中心为准，向四周铺满对角线长度
        val diagonal = hypot(width.toFloat(), height.toFloat())
        // Example: 640x480 has a diagonal of 800, and stepY ≈ 205.7, so rows = round(3.89) + 1 =
        // 5. Rows -5..5 then reach about 1029 px from the centre, past the 400 needed to cover
        // every corner after rotation.
        val rows = (diagonal / stepY).roundToInt() + 1
        val cols = (diagonal / stepX).roundToInt() + 1
        for (row in -rows..rows) {
            val y = height / 2f + row * stepY
            // 隔行错开半个间距
            val offset = if (row % 2 == 0) 0f else stepX / 2f
            for (col in -cols..cols) {
                val x = width / 2f - textWidth / 2f + col * stepX + offset
                canvas.drawText(text, x, y, paint)
            }
        }
        return result
    }
}
