/* 华为 HMS ML Kit 端侧文档校正的替身（stand-in）：套件不在 Maven Central 上，这里只有 HuaWeiCorrect 用到的成员，签名与华为的 API 一致。 */
package com.huawei.hms.mlsdk.dsc;

import android.graphics.Point;

/** 检测结果：替身总是把整帧当作文档，四个角点就是帧的四个角。 */
public class MLDocumentSkewDetectResult {
    private final int width;
    private final int height;

    MLDocumentSkewDetectResult(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getResultCode() {
        return MLDocumentSkewCorrectionConstant.SUCCESS;
    }

    public Point getLeftTopPosition() {
        return new Point(0, 0);
    }

    public Point getRightTopPosition() {
        return new Point(width, 0);
    }

    public Point getLeftBottomPosition() {
        return new Point(0, height);
    }

    public Point getRightBottomPosition() {
        return new Point(width, height);
    }
}
