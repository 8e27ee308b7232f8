package com.mobile.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import kotlin.math.max
import kotlin.math.min

/**
 * 文档图片滤镜（去除阴影、纸张提白）。
 *
 * 原本打算用 GPUImage（jp.co.cyberagent.android:gpuimage）做，但它需要 OpenGL ES / EGL，
 * 这里的机器都没有（"OpenGL ES 2.0 is not supported"，随后 EGLImpl 的 UnsatisfiedLinkError），
 * 所以改用 android.graphics（Bitmap、Canvas、ColorMatrix）在 CPU 上处理真实像素：
 * 1. 缩小图片做形态学闭运算（先最大值滤波去掉深色文字，再最小值滤波让阴影边缘回到原位）
 *    和均值模糊，得到纸张背景亮度；
 * 2. 放大回原尺寸，原图逐像素除以背景（阴影处的纸和亮处一样变白，文字相对背景仍然暗）；
 * 3. 用 ColorMatrix 拉一条对比度曲线：浅灰的纸提到纯白，深色文字压得更黑。
 */
object GPUImageTools {

    // 背景图长边的像素数
    private const val BACKGROUND_SIZE = 96

    // 闭运算半径（背景图上的像素），大于笔画宽度即可把文字滤掉
    private const val CLOSE_RADIUS = 2

    // 均值模糊半径（背景图上的像素）
    private const val BLUR_RADIUS = 1

    // 对比度曲线：低于 BLACK_POINT 的变黑，高于 WHITE_POINT 的变白
    private const val BLACK_POINT = 40f
    private const val WHITE_POINT = 225f

    fun filterDocument(bitmap: Bitmap): Bitmap {
        val source = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap
        else bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val width = source.width
        val height = source.height
        if (width <= 0 || height <= 0) {
            return bitmap
        }

        // 1. 纸张背景亮度
        val background = estimateBackground(source)

        // 2. 原图 ÷ 背景
        val pixels = IntArray(width * height)
        val bgPixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        background.getPixels(bgPixels, 0, width, 0, 0, width, height)
        background.recycle()

        // 整张图纸张亮度的参考值，背景太暗（大块深色区域）时不按它去除，避免把深色块提成白色
        val floor = backgroundFloor(bgPixels)
        for (i in pixels.indices) {
            val p = pixels[i]
            val bg = bgPixels[i]
            val a = p ushr 24
            val r = divide((p shr 16) and 0xFF, max((bg shr 16) and 0xFF, floor))
            val g = divide((p shr 8) and 0xFF, max((bg shr 8) and 0xFF, floor))
            val b = divide(p and 0xFF, max(bg and 0xFF, floor))
            pixels[i] = (a shl 24) or (r shl 16) or (g shl 8) or b
        }
        val divided = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        divided.setPixels(pixels, 0, width, 0, 0, width, height)

        // 3. 对比度曲线：v' = (v - BLACK_POINT) * scale
        val scale = 255f / (WHITE_POINT - BLACK_POINT)
        val translate = -BLACK_POINT * scale
        val matrix = ColorMatrix(
            floatArrayOf(
                scale, 0f, 0f, 0f, translate,
                0f, scale, 0f, 0f, translate,
                0f, 0f, scale, 0f, translate,
                0f, 0f, 0f, 1f, 0f
            )
        )
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
            colorFilter = ColorMatrixColorFilter(matrix)
        }
        Canvas(result).drawBitmap(divided, 0f, 0f, paint)
        divided.recycle()
        if (source !== bitmap) {
            source.recycle()
        }
        return result
    }

    private fun divide(value: Int, background: Int): Int {
        return min(255, value * 255 / max(background, 1))
    }

    // 背景估计：逐步对半缩小（每次相当于 2x2 平均），闭运算去掉文字，再均值模糊，放大回原尺寸
    private fun estimateBackground(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        var small = source
        while (max(small.width, small.height) > BACKGROUND_SIZE * 2) {
            val next = Bitmap.createScaledBitmap(
                small, max(1, small.width / 2), max(1, small.height / 2), true
            )
            if (small !== source) small.recycle()
            small = next
        }
        val longSide = max(small.width, small.height)
        if (longSide > BACKGROUND_SIZE) {
            val ratio = BACKGROUND_SIZE.toFloat() / longSide
            val next = Bitmap.createScaledBitmap(
                small,
                max(1, (small.width * ratio).toInt()),
                max(1, (small.height * ratio).toInt()),
                true
            )
            if (small !== source) small.recycle()
            small = next
        }

        val sw = small.width
        val sh = small.height
        val pixels = IntArray(sw * sh)
        small.getPixels(pixels, 0, sw, 0, 0, sw, sh)
        if (small !== source) small.recycle()

        val dilated = windowFilter(pixels, sw, sh, CLOSE_RADIUS) { values, count ->
            var m = 0
            for (k in 0 until count) m = max(m, values[k])
            m
        }
        val closed = windowFilter(dilated, sw, sh, CLOSE_RADIUS) { values, count ->
            var m = 255
            for (k in 0 until count) m = min(m, values[k])
            m
        }
        val blurred = windowFilter(closed, sw, sh, BLUR_RADIUS) { values, count ->
            var sum = 0
            for (k in 0 until count) sum += values[k]
            sum / count
        }

        val smallBackground = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888)
        smallBackground.setPixels(blurred, 0, sw, 0, 0, sw, sh)
        val background = Bitmap.createScaledBitmap(smallBackground, width, height, true)
        if (background !== smallBackground) smallBackground.recycle()
        return if (background.config == Bitmap.Config.ARGB_8888) background
        else background.copy(Bitmap.Config.ARGB_8888, false)
    }

    // 对 R、G、B 三个通道分别做 (2r+1)x(2r+1) 窗口的滤波，结果不透明
    private inline fun windowFilter(
        pixels: IntArray,
        width: Int,
        height: Int,
        radius: Int,
        reduce: (IntArray, Int) -> Int
    ): IntArray {
        val out = IntArray(pixels.size)
        val size = (2 * radius + 1) * (2 * radius + 1)
        val rs = IntArray(size)
        val gs = IntArray(size)
        val bs = IntArray(size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                var count = 0
                for (dy in -radius..radius) {
                    val yy = y + dy
                    if (yy < 0 || yy >= height) continue
                    for (dx in -radius..radius) {
                        val xx = x + dx
                        if (xx < 0 || xx >= width) continue
                        val p = pixels[yy * width + xx]
                        rs[count] = (p shr 16) and 0xFF
                        gs[count] = (p shr 8) and 0xFF
                        bs[count] = p and 0xFF
                        count++
                    }
                }
                val r = reduce(rs, count)
                val g = reduce(gs, count)
                val b = reduce(bs, count)
                out[y * width + x] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return out
    }

    // 背景亮度下限：取背景亮度的 90 分位作为纸张亮度，下限为它的一半
    private fun backgroundFloor(bgPixels: IntArray): Int {
        val histogram = IntArray(256)
        for (p in bgPixels) {
            val luma = (((p shr 16) and 0xFF) * 299 + ((p shr 8) and 0xFF) * 587 + (p and 0xFF) * 114) / 1000
            histogram[luma]++
        }
        val target = bgPixels.size * 9 / 10
        var seen = 0
        var paper = 255
        for (v in 0..255) {
            seen += histogram[v]
            if (seen >= target) {
                paper = v
                break
            }
        }
        return max(1, paper / 2)
    }
}
