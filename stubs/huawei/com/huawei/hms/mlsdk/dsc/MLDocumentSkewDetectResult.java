/*
 * 华为 HMS ML Kit 端侧文档校正（ml-computer-vision-documentskew）的替身（stand-in）。
 * 真正的套件是端侧模型，不在 Maven Central 上提供；这里只有 HuaWeiCorrect 用到的成员，
 * 包名、类名和方法签名与华为公开的 API 一致。
 */
package com.huawei.hms.mlsdk.dsc;

import android.graphics.Point;

/** 检测结果：文档的四个角点。 */
public class MLDocumentSkewDetectResult {
    private final int resultCode;
    private final Point leftTop;
    private final Point rightTop;
    private final Point leftBottom;
    private final Point rightBottom;

    MLDocumentSkewDetectResult(int resultCode, Point leftTop, Point rightTop,
                               Point leftBottom, Point rightBottom) {
        this.resultCode = resultCode;
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Point getLeftTopPosition() {
        return leftTop;
    }

    public Point getRightTopPosition() {
        return rightTop;
    }

    public Point getLeftBottomPosition() {
        return leftBottom;
    }

    public Point getRightBottomPosition() {
        return rightBottom;
    }
}
