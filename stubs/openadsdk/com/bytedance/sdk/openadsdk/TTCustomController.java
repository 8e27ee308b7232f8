// Plain stand-in for the mediation ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// Only the members the app calls; no network, every load gives a filled, ready ad.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

public abstract class TTCustomController {
    public boolean isCanUseLocation() { return true; }
    public boolean isCanUsePhoneState() { return true; }
    public boolean isCanUseWifiState() { return true; }
    public boolean isCanUseWriteExternal() { return true; }
    public boolean isCanUseAndroidId() { return true; }
    public MediationPrivacyConfig getMediationPrivacyConfig() { return null; }
}
