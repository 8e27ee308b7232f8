/*
 * Robolectric tests of the scan page. A helper fakes the camera by writing a drawn page into the
 * URI the app asks for. The tests then check the preview, watermark removal, PNG and PDF sharing
 * through the chooser, and the home button, plus the document filter and scaling helpers on their
 * own. Shared images are 320x240 because the 640x480 photo is scaled down to a 320-pixel screen
 * width. ShadowMobclickAgent records Umeng events, and setUp clears them.
 */
package com.mobile.pdfscanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import com.mobile.tools.AppTools
import com.mobile.tools.GPUImageTools
import org.apache.pdfbox.Loader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMobclickAgent::class])
class ScanTest {
    @Before
    fun setUp() {
        resetApp()
        ShadowMobclickAgent.events.clear()
    }

    @After
    fun tearDown() = closeActivities()

    /** A sheet of paper, its left half in shadow, with a dark line of text across it. */
    private fun paper(width: Int = 640, height: Int = 480): Bitmap {
        // Layout at the default 640x480: lit paper at 235, the left 320 columns in shadow at 150,
        // and a text band at 30 from x 64 to 576 and y 216 to 264.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(235, 235, 230))
        canvas.drawRect(0f, 0f, width / 2f, height.toFloat(), Paint().apply { color = Color.rgb(150, 150, 145) })
        canvas.drawRect(width * 0.1f, height * 0.45f, width * 0.9f, height * 0.55f, Paint().apply { color = Color.rgb(30, 30, 30) })
        return bitmap
    }

    /** Home → tile → camera permission granted → the scan page, whose camera the test plays. */
    private fun scanWithPhoto(photo: Bitmap?): ScannerDocumentsActivity {
        val main = home()
        main.tap("camera")
        main.answerPermission(true)
        val scan = nextActivity() as ScannerDocumentsActivity
        // The scan page launches the camera for a result, and the test reads that request to find
        // where the photo must go.
        val camera = shadowOf(scan).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals("com.mobile.pdfscanner.provider", output.authority)
        // With no photo, nothing is written and the result is reported as cancelled.
        if (photo != null) scan.contentResolver.openOutputStream(output)!!.use { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        shadowOf(scan).receiveResult(camera.intent, if (photo != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        idle(100)
        return scan
    }

    /** Taps a share button and returns what it saved and the intent it shared. */
    private fun ScannerDocumentsActivity.share(button: String, collection: Uri): Pair<ByteArray, Intent> {
        // The app's saved URI is not known beforehand, so streams are registered for items 1 to 9
        // of the collection. getValue throws if the shared URI is none of them.
        val saved = (1..9).associate { Uri.withAppendedPath(collection, "$it") to ByteArrayOutputStream() }
        saved.forEach { (uri, stream) -> shadowOf(contentResolver).registerOutputStream(uri, stream) }
        tap(button)
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return saved.getValue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!).toByteArray() to send
    }

    private fun pixels(png: ByteArray): IntArray {
        val bitmap = BitmapFactory.decodeByteArray(png, 0, png.size)
        // Both shared images must be 320x240 so that their pixels line up index by index.
        assertEquals(320, bitmap.width)
        assertEquals(240, bitmap.height)
        return IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    }

    @Test
    fun photoIsCorrectedFilteredWatermarkedAndTheWatermarkComesOff() {
        val scan = scanWithPhoto(paper())
        for (part in listOf("Captured Image2", "removeWatermark", "shareImage", "sharePDF")) assertNotNull(scan.find(part))
        val (marked, send) = scan.share("shareImage", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        assertEquals("image/png", send.type)
        // Sharing is logged once, with the button name as its type.
        assertEquals(listOf("shareWorks" to mapOf("type" to "shareImage")), ShadowMobclickAgent.events)

        scan.tap("removeWatermark")
        assertEquals("去水印成功", ShadowToast.getTextOfLatestToast())
        val clean = pixels(scan.share("shareImage", MediaStore.Images.Media.EXTERNAL_CONTENT_URI).first)
        val markedPixels = pixels(marked)
        val changed = clean.indices.count { markedPixels[it] != clean[it] }
        // Removing the watermark must change more than 2% of the pixels, which for 320x240 is over
        // 1536 of 76800.
        assertTrue("watermark pixels: $changed", changed > clean.size / 50)
        // Row 10, column 10 lies on shadowed paper, which the filter turns pure white once no
        // watermark covers it.
        assertEquals(Color.WHITE, clean[10 * 320 + 10])
    }

    @Test
    fun cancelledCameraShowsNoPreview() {
        val scan = scanWithPhoto(null)
        assertEquals("未拍摄图片", ShadowToast.getTextOfLatestToast())
        assertNull(scan.find("Captured Image2"))
    }

    @Test
    fun sharePdfSavesOnePageOfTheImage() {
        val scan = scanWithPhoto(paper())
        val (pdf, send) = scan.share("sharePDF", MediaStore.Files.getContentUri("external"))
        assertEquals("application/pdf", send.type)
        assertEquals("%PDF", String(pdf, 0, 4))
        Loader.loadPDF(pdf).use { document ->
            assertEquals(1, document.numberOfPages)
            // The page size in points equals the image size in pixels.
            assertEquals(320f, document.getPage(0).mediaBox.width)
            assertEquals(240f, document.getPage(0).mediaBox.height)
        }
        assertEquals(listOf("shareWorks" to mapOf("type" to "sharePDF")), ShadowMobclickAgent.events)
    }

    @Test
    fun homeButtonOfTheScanPageGoesHome() {
        val scan = scanWithPhoto(null)
        // Drops the activities started while reaching this page, so only the home taps are
        // counted.
        shadowOf(scan).clearNextStartedActivities()
        repeat(2) {
            scan.tap("Home")
            assertEquals(MainActivity::class.java.name, started())
            assertNull(started())
        }
    }

    @Test
    fun filterWhitensShadowedPaperAndKeepsTextDark() {
        val out = GPUImageTools.filterDocument(paper())
        // x 100 is on shadowed paper and x 500 on lit paper; y 60 is plain paper and y 240 is
        // inside the text band. Shadowed paper at 150 over its background levels to 255, and text
        // at 30 over 150 levels to 15.
        for (x in listOf(100, 500)) {
            assertTrue(Color.red(out.getPixel(x, 60)) > 240)
            assertTrue(Color.red(out.getPixel(x, 240)) < 60)
        }
    }

    @Test
    fun scalingKeepsTheAspectRatio() {
        // 1500*320/1000 = 480.
        val scaled = AppTools.createScaledBitmap(paper(1000, 1500))!!
        assertEquals(320, scaled.width)
        assertEquals(480, scaled.height)
    }
}
