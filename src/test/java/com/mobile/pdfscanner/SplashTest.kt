/*
 * Robolectric tests of the splash screen. They cover the first-run consent dialog, Umeng start
 * after consent, and the policy links. They also cover the routes to home: through the splash ad,
 * the 10-second fallback timer, a failed ad SDK start, and a build date too recent for ads. Each
 * test has its own IP-location server, reset with the app in setUp.
 */
package com.mobile.pdfscanner

import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.mobile.pdfscanner.ui.theme.ui.theme.WebViewActivity
import com.mobile.stubs.IpLocationServer
import com.mobile.tools.AppTools
import com.umeng.commonsdk.UMConfigure
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val ipServer = IpLocationServer().start()

    @Before
    fun setUp() = resetApp(ipServer)

    @After
    fun tearDown() {
        ipServer.stop()
        closeActivities()
    }

    @Test
    fun firstRunDialogStaysOpenUntilAnsweredAndRefusalEndsTheApp() {
        val splash = launch(SplashActivity::class.java)
        assertNotNull(splash.find("APP Logo"))
        // Neither back nor a tap in the corner may dismiss the dialog, and Umeng must not start
        // before consent.
        splash.onBackPressed()
        splash.composeHost!!.tap(Offset(2f, 2f))
        idle(100)
        assertFalse(splash.isFinishing)
        assertNotNull(splash.find("同意并继续"))
        assertFalse(UMConfigure.isInit)

        assertTrue(splash.tap("拒绝退出"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun consentStoresItInitsUmengAndGoesHome() {
        // With no IP service the check fails, so no ad is shown. Home opens only through the
        // 10-second timer: not at 9 s, but at 10 s.
        AppTools.ipServiceUrl = "http://127.0.0.1:9/none"
        val splash = launch(SplashActivity::class.java)
        splash.tap("同意并继续")
        // Consent is stored under the key agree_privacy, in preferences of the same name.
        assertTrue(splash.getSharedPreferences("agree_privacy", 0).getBoolean("agree_privacy", false))
        assertTrue(UMConfigure.isInit)
        assertNull(splash.find("同意并继续"))
        idle(9_000)
        assertNull(started())
        idle(1_000)
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun laterRunSkipsTheDialog() {
        // With consent already stored, the dialog is skipped and Umeng starts at launch.
        agreeOnce()
        val splash = launch(SplashActivity::class.java)
        assertNull(splash.find("同意并继续"))
        assertTrue(UMConfigure.isInit)
    }

    @Test
    fun policyLinksOpenTheirPages() {
        for ((link, url) in listOf("《用户服务协议》" to AppTools.userUrl, "《隐私保护政策》" to AppTools.privacyUrl)) {
            val splash = launch(SplashActivity::class.java)
            splash.tapInText(link)
            val page = nextActivity() as WebViewActivity
            // The WebView must be the only child of the Compose host.
            val webView = (0 until page.composeHost!!.childCount).map { page.composeHost!!.getChildAt(it) }.single() as WebView
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
        }
    }

    @Test
    fun splashAdShowsAfterBothChecksAndItsCloseGoesHomeOnce() {
        // An ad that stays past the 10 s fallback: home opens only when it closes.
        CSJSplashAd.showMillis = 12_000
        agreeOnce()
        val splash = launch(SplashActivity::class.java)
        assertTrue(waitUntil { AppTools.isCheckedIP && AppTools.initedSDk })
        idle(100)
        val container = splash.findViewById<ViewGroup>(adContainerID)
        // The splash ad's view sits in the ad container.
        assertEquals(1, container.childCount)
        assertNull(started())
        idle(11_000)
        // At 11 s the fallback time has passed but the ad is still up, so home has not opened. It
        // opens at 12 s, when the ad closes, and no second start follows.
        assertNull(started())
        idle(1_000)
        assertEquals(MainActivity::class.java.name, started())
        idle(10_000)
        assertNull(started())
    }

    @Test
    fun failedAdSdkStartGoesHomeAtOnce() {
        TTAdSdk.startFails = true
        agreeOnce()
        launch(SplashActivity::class.java)
        // A failed SDK start goes home without waiting for any timer.
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun beforeBuildTimeTheAdSdkStaysOffAndTheTimerGoesHome() {
        // A build date of today makes isCheckBuildTime false, so the SDK never starts even after
        // the IP check passes. Home opens only at the 10 s mark.
        AppTools.buildDate = LocalDate.now().toString()
        agreeOnce()
        val splash = launch(SplashActivity::class.java)
        assertTrue(waitUntil { AppTools.isCheckedIP })
        idle(5_000)
        assertFalse(AppTools.initedSDk)
        assertEquals(0, splash.findViewById<ViewGroup>(adContainerID).childCount)
        assertNull(started())
        idle(5_000)
        assertEquals(MainActivity::class.java.name, started())
    }
}
