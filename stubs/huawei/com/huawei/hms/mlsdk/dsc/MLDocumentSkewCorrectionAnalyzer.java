/*
 * 华为 HMS ML Kit 端侧文档校正（ml-computer-vision-documentskew）的替身（stand-in）。
 * 真正的套件是端侧模型，不在 Maven Central 上提供；这里只有 HuaWeiCorrect 用到的成员，
 * 包名、类名和方法签名与华为公开的 API 一致。
 */
package com.huawei.hms.mlsdk.dsc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.List;

/**
 * 文档校正分析器。
 * 检测：替身没有模型，总是把整帧的四个角当作文档边框。
 * 校正：把给定的四个角点真正映射成矩形（Matrix.setPolyToPoly + Canvas）。
 */
public class MLDocumentSkewCorrectionAnalyzer {

    MLDocumentSkewCorrectionAnalyzer(MLDocumentSkewCorrectionAnalyzerSetting setting) {
    }

    /** 同步检测文档边框，结果在下标 0。 */
    public SparseArray<MLDocumentSkewDetectResult> analyseFrame(MLFrame frame) {
        SparseArray<MLDocumentSkewDetectResult> results = new SparseArray<>();
        Bitmap bitmap = frame == null ? null : frame.readBitmap();
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            results.put(0, new MLDocumentSkewDetectResult(
                    MLDocumentSkewCorrectionConstant.DETECT_FAILD, null, null, null, null));
            return results;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        results.put(0, new MLDocumentSkewDetectResult(MLDocumentSkewCorrectionConstant.SUCCESS,
                new Point(0, 0), new Point(w, 0), new Point(0, h), new Point(w, h)));
        return results;
    }

    /** 同步校正：四个角点（左上、右上、右下、左下）拉成矩形，结果在下标 0。 */
    public SparseArray<MLDocumentSkewCorrectionResult> syncDocumentSkewCorrect(
            MLFrame frame, MLDocumentSkewCorrectionCoordinateInput input) {
        SparseArray<MLDocumentSkewCorrectionResult> results = new SparseArray<>();
        Bitmap bitmap = frame == null ? null : frame.readBitmap();
        List<Point> points = input == null ? null : input.getPoints();
        if (bitmap == null || points == null || points.size() != 4 || points.contains(null)) {
            results.put(0, failed());
            return results;
        }
        Point lt = points.get(0);
        Point rt = points.get(1);
        Point rb = points.get(2);
        Point lb = points.get(3);
        int width = (int) Math.round(Math.max(distance(lt, rt), distance(lb, rb)));
        int height = (int) Math.round(Math.max(distance(lt, lb), distance(rt, rb)));
        if (width <= 0 || height <= 0) {
            results.put(0, failed());
            return results;
        }

        float[] src = {lt.x, lt.y, rt.x, rt.y, rb.x, rb.y, lb.x, lb.y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            results.put(0, failed());
            return results;
        }
        // 软件画布不能画 HARDWARE 位图，先转成 ARGB_8888
        Bitmap source = bitmap.getConfig() == Bitmap.Config.HARDWARE
                ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
        Bitmap corrected = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(corrected);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (source != bitmap) {
            source.recycle();
        }
        results.put(0, new MLDocumentSkewCorrectionResult(
                MLDocumentSkewCorrectionConstant.SUCCESS, corrected));
        return results;
    }

    public void stop() {
    }

    private static MLDocumentSkewCorrectionResult failed() {
        return new MLDocumentSkewCorrectionResult(
                MLDocumentSkewCorrectionConstant.CORRECTION_FAILD, null);
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
