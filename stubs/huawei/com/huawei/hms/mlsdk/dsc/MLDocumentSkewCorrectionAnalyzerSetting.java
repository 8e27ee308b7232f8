/*
 * 华为 HMS ML Kit 端侧文档校正（ml-computer-vision-documentskew）的替身（stand-in）。
 * 真正的套件是端侧模型，不在 Maven Central 上提供；这里只有 HuaWeiCorrect 用到的成员，
 * 包名、类名和方法签名与华为公开的 API 一致。
 */
package com.huawei.hms.mlsdk.dsc;

/** 分析器设置：替身没有可配置项。 */
public class MLDocumentSkewCorrectionAnalyzerSetting {

    private MLDocumentSkewCorrectionAnalyzerSetting() {
    }

    public static class Factory {
        public Factory() {
        }

        public MLDocumentSkewCorrectionAnalyzerSetting create() {
            return new MLDocumentSkewCorrectionAnalyzerSetting();
        }
    }
}
