/* 华为 HMS ML Kit 端侧文档校正的替身（stand-in）：套件不在 Maven Central 上，这里只有 HuaWeiCorrect 用到的成员，签名与华为的 API 一致。 */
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
 * 文档校正分析器，结果都在下标 0。
 * 检测：替身没有模型，总是把整帧的四个角当作文档边框。
 * 校正：把给定的四个角点真正映射成矩形（Matrix.setPolyToPoly + Canvas）。
 */
public class MLDocumentSkewCorrectionAnalyzer {

    public SparseArray<MLDocumentSkewDetectResult> analyseFrame(MLFrame frame) {
        Bitmap bitmap = frame.readBitmap();
        return atZero(new MLDocumentSkewDetectResult(bitmap.getWidth(), bitmap.getHeight()));
    }

    /** 角点顺序：左上、右上、右下、左下。 */
    public SparseArray<MLDocumentSkewCorrectionResult> syncDocumentSkewCorrect(
            MLFrame frame, MLDocumentSkewCorrectionCoordinateInput input) {
        List<Point> points = input.points;
        Point lt = points.get(0);
        Point rt = points.get(1);
        Point rb = points.get(2);
        Point lb = points.get(3);
        int width = (int) Math.round(Math.max(distance(lt, rt), distance(lb, rb)));
        int height = (int) Math.round(Math.max(distance(lt, lb), distance(rt, rb)));
        float[] src = {lt.x, lt.y, rt.x, rt.y, rb.x, rb.y, lb.x, lb.y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        if (width <= 0 || height <= 0 || !matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return atZero(new MLDocumentSkewCorrectionResult(null));
        }
        // 软件画布不能画 HARDWARE 位图，先转成 ARGB_8888
        Bitmap bitmap = frame.readBitmap();
        Bitmap source = bitmap.getConfig() == Bitmap.Config.HARDWARE
                ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
        Bitmap corrected = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(corrected).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return atZero(new MLDocumentSkewCorrectionResult(corrected));
    }

    public void stop() {
    }

    private static <T> SparseArray<T> atZero(T result) {
        SparseArray<T> results = new SparseArray<>();
        results.put(0, result);
        return results;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
