/* 华为 HMS ML Kit 端侧文档校正的替身（stand-in）：套件不在 Maven Central 上，这里只有 HuaWeiCorrect 用到的成员，签名与华为的 API 一致。 */
package com.huawei.hms.mlsdk.dsc;

public class MLDocumentSkewCorrectionAnalyzerFactory {
    public static MLDocumentSkewCorrectionAnalyzerFactory getInstance() {
        return new MLDocumentSkewCorrectionAnalyzerFactory();
    }

    public MLDocumentSkewCorrectionAnalyzer getDocumentSkewCorrectionAnalyzer(
            MLDocumentSkewCorrectionAnalyzerSetting setting) {
        return new MLDocumentSkewCorrectionAnalyzer();
    }
}
