/* 华为 HMS ML Kit 端侧文档校正的替身（stand-in）：套件不在 Maven Central 上，这里只有 HuaWeiCorrect 用到的成员，签名与华为的 API 一致。 */
package com.huawei.hms.mlsdk.dsc;

import android.graphics.Bitmap;

/** 校正结果：拉正后的图片，失败时为 null。 */
public class MLDocumentSkewCorrectionResult {
    private final Bitmap corrected;

    MLDocumentSkewCorrectionResult(Bitmap corrected) {
        this.corrected = corrected;
    }

    public int getResultCode() {
        return corrected != null ? MLDocumentSkewCorrectionConstant.SUCCESS
                : MLDocumentSkewCorrectionConstant.CORRECTION_FAILD;
    }

    public Bitmap getCorrected() {
        return corrected;
    }
}
