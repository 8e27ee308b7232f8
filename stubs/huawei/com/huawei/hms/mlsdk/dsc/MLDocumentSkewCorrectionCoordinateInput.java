/* 华为 HMS ML Kit 端侧文档校正的替身（stand-in）：套件不在 Maven Central 上，这里只有 HuaWeiCorrect 用到的成员，签名与华为的 API 一致。 */
package com.huawei.hms.mlsdk.dsc;

import android.graphics.Point;

import java.util.List;

/** 校正输入：四个角点，顺序为 左上、右上、右下、左下。 */
public class MLDocumentSkewCorrectionCoordinateInput {
    final List<Point> points;

    public MLDocumentSkewCorrectionCoordinateInput(List<Point> points) {
        this.points = points;
    }
}
