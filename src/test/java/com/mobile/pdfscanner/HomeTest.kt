/*
 * Robolectric tests of the home screen and the about page. They cover the app name and its seven
 * camera tiles, the camera permission flow, the ten-second purpose dialog on privacy channels, and
 * the exit dialog on back. They also cover the about page's version, record number, policy links
 * and home button.
 */
package com.mobile.pdfscanner

import com.mobile.pdfscanner.ui.theme.ui.theme.WebViewActivity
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() {
        resetApp()
        // The channel decides whether the purpose dialog appears, so every test starts on the
        // official channel.
        AppTools.appChannel = "sc_official"
    }

    @After
    fun tearDown() = closeActivities()

    @Test
    fun homeShowsNameTilesAndCamera() {
        val main = home()
        assertNotNull(main.find(AppTools.appName))
        assertEquals(7, main.texts().count { it == "camera" })
    }

    @Test
    fun tileAsksForCameraAndOpensScanOnlyWhenGranted() {
        val main = home()
        main.tap("camera")
        main.answerPermission(false)
        // A refused permission starts nothing.
        assertNull(started())
        idle(3_000)
        main.tap("camera")
        main.answerPermission(true)
        assertEquals(ScannerDocumentsActivity::class.java.name, started())
    }

    @Test
    fun privacyChannelsSeeThePurposeDialogForTenSeconds() {
        // On this channel a tap first shows the camera purpose dialog. It is still there after 9 s
        // and gone at 10 s.
        AppTools.appChannel = "sc_xiaomi"
        val main = home()
        main.tap("camera")
        assertNotNull(main.find("相机权限用于拍摄文档照片"))
        idle(9_000)
        assertNotNull(main.find("知道了"))
        idle(1_000)
        assertNull(main.find("知道了"))

        // Back on the official channel, the same tap shows no dialog.
        AppTools.appChannel = "sc_official"
        main.tap("camera")
        assertNull(main.find("知道了"))
    }

    @Test
    fun backKeyAsksBeforeLeaving() {
        val main = home()
        main.onBackPressed()
        idle(100)
        // Cancelling closes the dialog and leaves the activity running; the second back press then
        // exits.
        assertTrue(main.tap("取消"))
        assertNull(main.find("确定要退出吗"))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        idle(100)
        main.tap("退出")
        assertTrue(main.isFinishing)
    }

    @Test
    fun aboutShowsTheAppAndItsLinksAndGoesHome() {
        val main = home()
        main.tap("关于")
        val about = nextActivity() as AboutUsActivity
        val texts = about.texts()
        assertTrue(texts.contains("APP Logo"))
        assertTrue(texts.contains("版本:1.0.0"))
        assertTrue(texts.contains("备案号:" + AppTools.appRecord))
        assertTrue(texts.any { it.startsWith("联系我们") })
        for ((link, url) in listOf("用户协议" to AppTools.userUrl, "隐私政策" to AppTools.privacyUrl)) {
            about.tap(link)
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            // Each link must open WebViewActivity with the address under EXTRA_URL, the key that
            // WebViewActivity reads.
            assertEquals(url, intent.getStringExtra("EXTRA_URL"))
        }
        // Home opens once a tap, and again on the tap after the user comes back.
        repeat(2) {
            about.tap("首页")
            assertEquals(MainActivity::class.java.name, started())
            // One tap starts exactly one activity.
            assertNull(started())
        }
    }
}
