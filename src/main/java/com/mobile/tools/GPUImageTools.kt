/*
 * Turns a photo of a page into a levelled document image. filterDocument reads all pixels and asks
 * estimateBackground for a same-size paper background, built by shrinking the image and closing it
 * with windowFilter. It then runs each colour channel of each pixel through level against the
 * background at that spot. Alpha is copied through unchanged.
 */
package com.mobile.tools

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min

/**
 * 文档图片滤镜（去除阴影、纸张提白）。
 *
 * 原本打算用 GPUImage（jp.co.cyberagent.android:gpuimage）做，但它需要 OpenGL ES / EGL，
 * 这里的机器都没有（"OpenGL ES 2.0 is not supported"，随后 EGLImpl 的 UnsatisfiedLinkError），
 * 所以改用 android.graphics 的 Bitmap 在 CPU 上处理真实像素：
 * 1. 缩小图片逐通道做闭运算（先最大值滤波去掉深色文字，再最小值滤波让阴影边缘回到原位），得到纸张背景；
 * 2. 放大回原尺寸，原图逐像素除以背景（阴影处的纸和亮处一样变白，文字相对背景仍然暗）；
 * 3. 拉一条对比度曲线：浅灰的纸提到纯白，深色文字压得更黑。
 */
object GPUImageTools {

    // 背景图长边不超过的像素数
    private const val BACKGROUND_SIZE = 96

    // 闭运算半径（背景图上的像素），大于笔画宽度即可把文字滤掉
    private const val CLOSE_RADIUS = 3

    // 对比度曲线：低于 BLACK_POINT 的变黑，高于 WHITE_POINT 的变白
    private const val BLACK_POINT = 40
    private const val WHITE_POINT = 225

    fun filterDocument(bitmap: Bitmap): Bitmap {
        // Other configurations are copied to ARGB_8888 so that getPixels yields packed colour ints
        // the shifts below can read.
        val source = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap
        else bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        val bgPixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        estimateBackground(source).getPixels(bgPixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            var out = pixels[i] and 0xFF000000.toInt()
            // Shifts 0, 8 and 16 pick blue, green and red.
            for (shift in 0..16 step 8) {
                out = out or (level((pixels[i] shr shift) and 0xFF, (bgPixels[i] shr shift) and 0xFF) shl shift)
            }
            pixels[i] = out
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, width, 0, 0, width, height)
        }
    }

    // 原图 ÷ 背景，再过对比度曲线
    private fun level(value: Int, background: Int): Int {
        // The floor of at least 1 set in estimateBackground keeps this division off zero. Example:
        // shadowed paper at 150 over a background of 150 gives 255, and dark text at 30 over 150
        // gives 51.
        val divided = min(255, value * 255 / background)
        // The curve maps 40..225 onto 0..255. A value of 255 gives 215*255/185 = 296, clamped to
        // 255, while 51 gives 11*255/185 = 15.
        return ((divided - BLACK_POINT) * 255 / (WHITE_POINT - BLACK_POINT)).coerceIn(0, 255)
    }

    // 背景估计：逐步对半缩小（每次相当于 2x2 平均），逐通道闭运算，放大回原尺寸
    private fun estimateBackground(source: Bitmap): Bitmap {
        var small = source
        // Example: 640x480 halves to 320x240, then 160x120, and stops at 80x60, the first size
        // whose longer side is at most 96.
        while (max(small.width, small.height) > BACKGROUND_SIZE) {
            small = Bitmap.createScaledBitmap(small, max(1, small.width / 2), max(1, small.height / 2), true)
        }
        val w = small.width
        val h = small.height
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        val background = IntArray(w * h) { 0xFF shl 24 }
        for (shift in 0..16 step 8) {
            val channel = IntArray(w * h) { (pixels[it] shr shift) and 0xFF }
            val closed = windowFilter(windowFilter(channel, w, h, ::max), w, h, ::min)
            // 下限为纸张亮度（90 分位）的一半：大块深色区域不当作背景，避免被提成白色
            val floor = max(1, closed.sorted()[closed.size * 9 / 10] / 2)
            for (i in closed.indices) background[i] = background[i] or (max(closed[i], floor) shl shift)
        }
        val smallBackground = Bitmap.createBitmap(background, w, h, Bitmap.Config.ARGB_8888)
        return Bitmap.createScaledBitmap(smallBackground, source.width, source.height, true)
    }

    // (2r+1)x(2r+1) 窗口里的最大值或最小值（pick）
    private fun windowFilter(values: IntArray, w: Int, h: Int, pick: (Int, Int) -> Int) = IntArray(values.size) {
        val x = it % w
        val y = it / w
        var m = values[it]
        // The window is clipped at the image edges, so border pixels compare fewer neighbours.
        for (yy in max(0, y - CLOSE_RADIUS)..min(h - 1, y + CLOSE_RADIUS)) {
            for (xx in max(0, x - CLOSE_RADIUS)..min(w - 1, x + CLOSE_RADIUS)) m = pick(m, values[yy * w + xx])
        }
        m
    }
}
