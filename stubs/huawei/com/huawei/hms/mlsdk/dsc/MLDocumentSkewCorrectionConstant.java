/*
 * 华为 HMS ML Kit 端侧文档校正（ml-computer-vision-documentskew）的替身（stand-in）。
 * 真正的套件是端侧模型，不在 Maven Central 上提供；这里只有 HuaWeiCorrect 用到的成员，
 * 包名、类名和方法签名与华为公开的 API 一致。
 */
package com.huawei.hms.mlsdk.dsc;

/** 结果码。 */
public class MLDocumentSkewCorrectionConstant {
    public static final int SUCCESS = 0;
    // 以下为替身内部使用的失败码
    static final int DETECT_FAILD = 1;
    static final int CORRECTION_FAILD = 2;

    private MLDocumentSkewCorrectionConstant() {
    }
}
