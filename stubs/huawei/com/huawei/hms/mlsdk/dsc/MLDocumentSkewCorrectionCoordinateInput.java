/*
 * 华为 HMS ML Kit 端侧文档校正（ml-computer-vision-documentskew）的替身（stand-in）。
 * 真正的套件是端侧模型，不在 Maven Central 上提供；这里只有 HuaWeiCorrect 用到的成员，
 * 包名、类名和方法签名与华为公开的 API 一致。
 */
package com.huawei.hms.mlsdk.dsc;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** 校正输入：四个角点，顺序为 左上、右上、右下、左下。 */
public class MLDocumentSkewCorrectionCoordinateInput {
    private final List<Point> points;

    public MLDocumentSkewCorrectionCoordinateInput(List<Point> points) {
        this.points = points == null ? new ArrayList<Point>() : new ArrayList<Point>(points);
    }

    public List<Point> getPoints() {
        return points;
    }
}
