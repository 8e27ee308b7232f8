/*
 * Straightens a photographed page. documentCorrect creates an analyzer, detects the document's
 * four corners on one MLFrame, then passes those corners back to the same analyzer for skew
 * correction. Every failure, null result or exception returns the input bitmap. The finally block
 * stops the analyzer on every path, early returns included.
 */
package com.mobile.tools

import android.graphics.Bitmap
import android.graphics.Point
import android.util.Log
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.dsc.MLDocumentSkewCorrectionAnalyzerFactory
import com.huawei.hms.mlsdk.dsc.MLDocumentSkewCorrectionAnalyzerSetting
import com.huawei.hms.mlsdk.dsc.MLDocumentSkewCorrectionConstant
import com.huawei.hms.mlsdk.dsc.MLDocumentSkewCorrectionCoordinateInput

/**
 * 华为 ML Kit 端侧文档校正：先检测文档的四个角，再把文档拉正成矩形。
 * 检测或校正失败时返回原图。（套件在这里由 stubs/huawei 的替身提供）
 */
object HuaWeiCorrect {

    fun documentCorrect(bitmap: Bitmap): Bitmap {
        val setting = MLDocumentSkewCorrectionAnalyzerSetting.Factory().create()
        val analyzer = MLDocumentSkewCorrectionAnalyzerFactory.getInstance()
            .getDocumentSkewCorrectionAnalyzer(setting)
        try {
            val frame = MLFrame.fromBitmap(bitmap)

            // 检测文档边框
            val detectResults = analyzer.analyseFrame(frame)
            val detected = detectResults?.get(0)
            if (detected == null || detected.resultCode != MLDocumentSkewCorrectionConstant.SUCCESS) {
                Log.d("HuaWeiCorrect", "未检测到文档")
                return bitmap
            }

            // 校正：角点顺序 左上、右上、右下、左下
            val corners: List<Point?> = listOf(
                detected.leftTopPosition,
                detected.rightTopPosition,
                detected.rightBottomPosition,
                detected.leftBottomPosition
            )
            // A single missing corner is enough to return the input unchanged.
            if (corners.any { it == null }) {
                return bitmap
            }
            // corners holds no nulls at this point, so filterNotNull keeps all four in the listed
            // order.
            val input = MLDocumentSkewCorrectionCoordinateInput(corners.filterNotNull())
            val correctResults = analyzer.syncDocumentSkewCorrect(frame, input)
            val corrected = correctResults?.get(0)
            if (corrected == null || corrected.resultCode != MLDocumentSkewCorrectionConstant.SUCCESS) {
                Log.d("HuaWeiCorrect", "文档校正失败")
                return bitmap
            }
            // A successful result that carries no image still falls back to the input.
            return corrected.corrected ?: bitmap
        } catch (e: Exception) {
            Log.e("HuaWeiCorrect", "文档校正出错", e)
            return bitmap
        } finally {
            analyzer.stop()
        }
    }
}
