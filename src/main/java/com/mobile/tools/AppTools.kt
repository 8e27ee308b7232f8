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
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 应用工具：设置项（普通字段，测试可以直接改）、广告开关、IP 检测、Toast 和图片处理。
 */
object AppTools {

    // ---------------- 设置项 ----------------

    // 用户服务协议 / 隐私保护政策 页面地址
    var userUrl = "https://pdfscanner.example.com/agreement/user.html"
    var privacyUrl = "https://pdfscanner.example.com/agreement/privacy.html"

    // 备案号
    var appRecord = "粤ICP备2024000000号-1A"

    // 友盟 AppKey
    var umengKey = "65a0c0d0a7208a5af1a2b3c4"

    // 渠道号（与 MainActivity 里的五个隐私渠道 sc_oppo/sc_xiaomi/sc_huawei/sc_honor/sc_vivo 比较）
    // 属性 appChannel 与函数 getAppChannel() 都有调用，getter 改名避免 JVM 签名冲突
    @get:JvmName("appChannelValue")
    var appChannel = "sc_official"

    // 小额广告模式：不加载激励视频和信息流
    @get:JvmName("littleAdsValue")
    var isLittleAds = false

    // 广告测试模式：关闭广告并打开聚合测试工具
    var adNeedTest = false

    // 包的编译日期（yyyy-MM-dd），过了 buildCheckDays 天后才接入广告 SDK
    var buildDate = "2025-06-01"
    var buildCheckDays = 7L

    // IP 归属地服务地址；运行和测试时指向本机的替身服务（stubs/host/IpLocationServer）
    var ipServiceUrl = "https://iplocation.example.com/v1/region"

    // 不展示广告的地区（IP 归属地的 region 以其中任一项开头即算）
    var noAdsRegions: List<String> = listOf("北京市")

    // IP 服务的连接/读取超时（毫秒）
    var ipTimeoutMillis = 5000

    // ---------------- 状态 ----------------

    // 广告 SDK 是否已启动（由开屏页的 SDK 成功回调设置）
    @Volatile
    var initedSDk = false

    // IP 检测是否已通过（checkIP 在主线程设置）
    @Volatile
    var isCheckedIP = false

    // updateShowAds 存的开关（测试模式下为 false），initShowAds 不会改它
    private var adsSwitch = true

    // initShowAds 按编译时间与 IP 检测结果算出，未初始化前为 false（不展示广告）
    private var adsAllowed = false

    private var appNameValue: String? = null

    // ---------------- 应用信息 ----------------

    val appName: String
        get() = appNameValue ?: BaseApplication.context.getString(R.string.app_name)

    fun setAppName(name: String) {
        appNameValue = name
    }

    // 安装包的 versionName（来自清单）
    val appVersion: String
        get() {
            val context = BaseApplication.context
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                Log.e("AppTools", "读取版本号失败", e)
                ""
            }
        }

    fun getAppChannel(): String {
        return appChannel
    }

    // 屏幕真实尺寸（像素）
    val screenWidthInPx: Int
        get() = BaseApplication.context.resources.displayMetrics.widthPixels

    val screenHeightInPx: Int
        get() = BaseApplication.context.resources.displayMetrics.heightPixels

    // ---------------- 广告开关 ----------------

    // 编译日期 + 约定天数 已过（与今天比较）
    val isCheckBuildTime: Boolean
        get() {
            return try {
                val openDay = LocalDate.parse(buildDate).plusDays(buildCheckDays)
                !LocalDate.now().isBefore(openDay)
            } catch (e: Exception) {
                Log.e("AppTools", "编译日期格式错误: $buildDate", e)
                false
            }
        }

    fun isAdNeedTest(): Boolean {
        return adNeedTest
    }

    // 属性与函数两种写法都有调用，属性 getter 改名避免 JVM 签名冲突
    @get:JvmName("showAdsValue")
    val isShowAds: Boolean
        get() = adsSwitch && adsAllowed

    fun isShowAds(): Boolean {
        return isShowAds
    }

    fun isLittleAds(): Boolean {
        return isLittleAds
    }

    /** 打开/关闭广告（测试模式传 false）；之后的 initShowAds 不会覆盖这里存的值 */
    fun updateShowAds(show: Boolean) {
        adsSwitch = show
    }

    /** 广告版本初始化：编译时间检测和 IP 检测都通过才允许展示广告 */
    fun initShowAds() {
        adsAllowed = isCheckBuildTime && isCheckedIP
    }

    // ---------------- IP 检测 ----------------

    /**
     * 同意隐私协议后调用：后台线程请求 IP 归属地服务（ipServiceUrl），
     * 回答里的 region 不在 noAdsRegions 中就算通过：在主线程设置 isCheckedIP，
     * 此时广告 SDK 已启动（initedSDk）则进入开屏（SDK 先好的情况由其成功回调处理）。
     * 没有回答、出错或 region 为空都不通过。两边都在主线程判断，所以开屏只进一次。
     * 返回执行检测的线程（调用方一般不用，测试可以 join）。
     */
    fun checkIP(context: Context): Thread {
        val url = ipServiceUrl
        val thread = Thread({
            val region = requestRegion(url)
            if (region != null && !isNoAdsRegion(region)) {
                Handler(Looper.getMainLooper()).post {
                    isCheckedIP = true
                    Log.d("openscreen", "IP检测通过: $region")
                    if (initedSDk) {
                        Log.d("openscreen", "从IP检测处进入开屏")
                        com.mobile.pdfscanner.goOpenScreen(context)
                    }
                }
            } else {
                Log.d("openscreen", "IP检测未通过: $region")
            }
        }, "ip-check")
        thread.isDaemon = true
        thread.start()
        return thread
    }

    // 请求 IP 服务，返回 region；没有回答或出错返回 null
    private fun requestRegion(url: String): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = ipTimeoutMillis
            connection.readTimeout = ipTimeoutMillis
            connection.setRequestProperty("Accept", "application/json")
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return null
            }
            val body = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            val region = JSONObject(body).optString("region", "").trim()
            region.ifEmpty { null }
        } catch (e: Exception) {
            Log.w("AppTools", "IP归属地请求失败: ${e.message}")
            null
        } finally {
            connection?.disconnect()
        }
    }

    private fun isNoAdsRegion(region: String): Boolean {
        return noAdsRegions.any { it.isNotBlank() && region.startsWith(it.trim()) }
    }

    // ---------------- Toast ----------------

    fun showToast(message: String) {
        val show = {
            Toast.makeText(BaseApplication.context, message, Toast.LENGTH_SHORT).show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show()
        } else {
            Handler(Looper.getMainLooper()).post(show)
        }
    }

    // ---------------- 图片 ----------------

    /** 按屏幕宽度等比缩小（不放大），失败返回 null */
    fun createScaledBitmap(bitmap: Bitmap): Bitmap? {
        return try {
            val width = bitmap.width
            val height = bitmap.height
            val targetWidth = screenWidthInPx
            if (width <= 0 || height <= 0 || targetWidth <= 0) {
                return null
            }
            if (width <= targetWidth) {
                return bitmap
            }
            val targetHeight = max(1, (height.toLong() * targetWidth / width).toInt())
            Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
        } catch (e: Exception) {
            Log.e("AppTools", "缩放图片失败", e)
            null
        }
    }

    fun convertBitmapToPng(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    fun convertPngToBitmap(bytes: ByteArray): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inMutable = true
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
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
            textSize = max(24f, min(width, height) / 7f)
        }
        val textWidth = paint.measureText(text)
        val stepX = textWidth + paint.textSize * 1.5f
        val stepY = paint.textSize * 3f

        val canvas = Canvas(result)
        canvas.save()
        canvas.rotate(-30f, width / 2f, height / 2f)
        // 旋转后要覆盖整张图：以中心为准，向四周铺满对角线长度
        val diagonal = hypot(width.toFloat(), height.toFloat())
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
        canvas.restore()
        return result
    }
}
