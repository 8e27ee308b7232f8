/*
 * Robolectric tests of when ads appear. Each test starts a local IP-location server and reaches
 * home with or without passing the IP and SDK checks. It then asserts which native, interstitial
 * and reward-video ads were shown and which Umeng events the shadow recorded. AppTools and GroMore
 * flags live in shared objects, so setUp resets them before each test.
 */
package com.mobile.pdfscanner

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.mobile.pdfscanner.ui.theme.GroMore
import com.mobile.stubs.IpLocationServer
import com.mobile.tools.AppTools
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMobclickAgent::class])
class AdsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server, which tearDown
     * stops.
     */
    private val ipServer = IpLocationServer().start()

    @Before
    fun setUp() {
        resetApp(ipServer)
        ShadowMobclickAgent.events.clear()
        GroMore.isRemoveWaterMark = false
    }

    @After
    fun tearDown() {
        ipServer.stop()
        closeActivities()
    }

    /** Home reached through the splash ad: both checks passed, so ads are on. */
    private fun homeAfterSplashAd(): MainActivity {
        agreeOnce()
        launch(SplashActivity::class.java)
        // The IP check finishes on a background thread, so the test polls until both flags are set
        // rather than assuming an order.
        assertTrue(waitUntil { AppTools.isCheckedIP && AppTools.initedSDk })
        idle(3_100)
        return nextActivity() as MainActivity
    }

    /**
     * Sums the children of the ViewGroups directly under the Compose host; a rendered native ad
     * adds one.
     */
    private fun MainActivity.nativeAdViews() =
        (0 until composeHost!!.childCount).sumOf { (composeHost!!.getChildAt(it) as ViewGroup).childCount }

    @Test
    fun homeWithAdsShowsTheNativeAdTheInterstitialAndTheRewardVideo() {
        val main = homeAfterSplashAd()
        assertEquals(1, main.nativeAdViews())
        assertNotNull(TTFullScreenVideoAd.lastShown)
        assertNotNull(TTRewardVideoAd.lastShown)
    }

    @Test
    fun smallAdsModeLoadsNoRewardVideoAndNoNativeAd() {
        AppTools.isLittleAds = true
        val main = homeAfterSplashAd()
        assertEquals(0, main.nativeAdViews())
        assertNull(TTRewardVideoAd.lastShown)
        assertNotNull(TTFullScreenVideoAd.lastShown)
    }

    @Test
    fun adsStayOffBeforeTheChecksPassAndInTestMode() {
        // Pointing the IP check at an address with no service makes it fail, so isCheckedIP stays
        // false and ads stay off.
        AppTools.ipServiceUrl = "http://127.0.0.1:9/none"
        val main = home()
        assertEquals(0, main.composeHost!!.childCount)
        assertNull(TTFullScreenVideoAd.lastShown)

        AppTools.isCheckedIP = true
        // Test mode keeps ads off even though the IP check is now marked as passed.
        AppTools.adNeedTest = true
        launch(MainActivity::class.java)
        assertNull(TTFullScreenVideoAd.lastShown)
        assertFalse(AppTools.isShowAds())
    }

    @Test
    fun interstitialClickIsCountedAndASecondInterstitialFreesTheWatermark() {
        val main = homeAfterSplashAd()
        TTFullScreenVideoAd.lastShown.listener.onAdVideoBarClick()
        assertEquals(listOf("NewInsertClick" to mapOf("from" to "first", "channel" to AppTools.appChannel)), ShadowMobclickAgent.events)
        // A click alone does not free the watermark. The second interstitial, shown when the about
        // page opens, does.
        assertFalse(GroMore.isRemoveWaterMark)

        main.tap("关于")
        nextActivity()
        assertTrue(GroMore.isRemoveWaterMark)
    }

    @Test
    fun ipCheckPassesOnlyForAnAnsweredRegionThatIsNotAdFree() {
        val context = RuntimeEnvironment.getApplication()
        // join is not enough on its own, because the flag is set in a block posted to the main
        // looper, which idle then runs.
        AppTools.checkIP(context).join()
        idle()
        assertTrue(AppTools.isCheckedIP)

        val adFree = IpLocationServer("127.0.0.0/8 北京市").start()
        for (url in listOf(adFree.url, "http://127.0.0.1:9/none")) {
            // A failed check never clears the flag, so each round resets it first.
            AppTools.isCheckedIP = false
            AppTools.ipServiceUrl = url
            AppTools.checkIP(context).join()
            idle()
            assertFalse(AppTools.isCheckedIP)
        }
        adFree.stop()
    }
}
