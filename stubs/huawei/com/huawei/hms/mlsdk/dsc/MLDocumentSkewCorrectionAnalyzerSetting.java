/* 华为 HMS ML Kit 端侧文档校正的替身（stand-in）：套件不在 Maven Central 上，这里只有 HuaWeiCorrect 用到的成员，签名与华为的 API 一致。 */
package com.huawei.hms.mlsdk.dsc;

/** 分析器设置：替身没有可配置项。 */
public class MLDocumentSkewCorrectionAnalyzerSetting {
    public static class Factory {
        public MLDocumentSkewCorrectionAnalyzerSetting create() {
            return new MLDocumentSkewCorrectionAnalyzerSetting();
        }
    }
}
