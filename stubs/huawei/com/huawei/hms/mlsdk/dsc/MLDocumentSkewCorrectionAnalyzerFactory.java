/*
 * 华为 HMS ML Kit 端侧文档校正（ml-computer-vision-documentskew）的替身（stand-in）。
 * 真正的套件是端侧模型，不在 Maven Central 上提供；这里只有 HuaWeiCorrect 用到的成员，
 * 包名、类名和方法签名与华为公开的 API 一致。
 */
package com.huawei.hms.mlsdk.dsc;

/** 创建文档校正分析器。 */
public class MLDocumentSkewCorrectionAnalyzerFactory {
    private static final MLDocumentSkewCorrectionAnalyzerFactory INSTANCE =
            new MLDocumentSkewCorrectionAnalyzerFactory();

    private MLDocumentSkewCorrectionAnalyzerFactory() {
    }

    public static MLDocumentSkewCorrectionAnalyzerFactory getInstance() {
        return INSTANCE;
    }

    public MLDocumentSkewCorrectionAnalyzer getDocumentSkewCorrectionAnalyzer(
            MLDocumentSkewCorrectionAnalyzerSetting setting) {
        return new MLDocumentSkewCorrectionAnalyzer(setting);
    }
}
