/*
 * Captures one document photo and lets the user share it. The activity preloads ads and composes
 * scannerOndocuments, which opens the system camera on first composition and has it write to a
 * FileProvider URI for a new temp file. A successful capture is decoded, scaled, corrected,
 * converted out of HARDWARE config if needed and filtered. The result is kept both without a
 * watermark and as a watermarked copy, and the watermarked copy is the one displayed. The
 * remove-watermark button displays the unwatermarked bitmap instead. The share buttons write
 * whichever bitmap is displayed to MediaStore, as a PNG or as a one-page PDF, and open a chooser.
 */
package com.mobile.pdfscanner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.mobile.pdfscanner.ui.theme.GroMore
import com.mobile.pdfscanner.ui.theme.RewardVideo
import com.mobile.tools.AppTools
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.mobile.tools.GPUImageTools
import com.mobile.tools.HuaWeiCorrect
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Uses the same ad gate as the other screens, passing the tag "second" to both loaders.
 */
class ScannerDocumentsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppTools.isShowAds()) {
            if (AppTools.isLittleAds()) {
                //小额广告时不加载激励视频广告
            } else {
                RewardVideo.loadRewardAd(this, "second")
            }
            //请求插页广告信息
            GroMore.loadNewInsert(this, "second")
        }
        setContent {
            scannerOndocuments()
        }
    }
}


/**
 * Returns null when the composition context is not an Activity; the remove-watermark button then
 * skips its ad loads.
 */
@Composable
private fun getCurrentActivity(): Activity? {
    val context = LocalContext.current
    return context as? Activity
}

/**
 * imageBitmap holds the bitmap that is displayed and shared, and noWaterMarkBitmap holds the
 * processed image before the watermark step. Both start null, so the image, the watermark button
 * and the share buttons appear only after a successful capture.
 */
@Composable
internal fun scannerOndocuments() {
    val context = LocalContext.current
    val imageBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val noWaterMarkBitmap= remember { mutableStateOf<Bitmap?>(null) }

    Column(
        modifier = Modifier.padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
        )
        {
            Column(
                modifier = Modifier.padding(4.dp)
            ) {
                initTitleBar()
            }
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        )
        {
            // Because the URI is remembered, the temp file is created once rather than on every
            // recomposition. The authority string must match the FileProvider authority the app
            // declares, or getUriForFile throws.
            val imageUri = remember {
                FileProvider.getUriForFile(context, "com.mobile.pdfscanner.provider", createImageFile(context))
            }

            // TakePicture reports only success; the photo itself is read back from imageUri. On
            // failure or cancel, both bitmaps keep their previous values and a toast is shown
            // instead.
            val takePictureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                if (success) {
                    val source
                            = ImageDecoder.createSource(context.contentResolver, imageUri)
                    var bitmap: Bitmap = ImageDecoder.decodeBitmap(source)

                    bitmap = AppTools.createScaledBitmap(bitmap)!!

                    // 华为纠偏
                    bitmap = HuaWeiCorrect.documentCorrect(bitmap)
                    // HARDWARE-config bitmaps, which ImageDecoder can return by default, keep
                    // their pixels in graphics memory and do not allow pixel reads. Such a bitmap
                    // is therefore round-tripped through PNG bytes before the filter step.
                    if (bitmap.config == Bitmap.Config.HARDWARE) {
                        val pngBytes: ByteArray = AppTools.convertBitmapToPng(bitmap)
                        bitmap = AppTools.convertPngToBitmap(pngBytes)!!
                    }

                    // 去除阴影
                    bitmap = GPUImageTools.filterDocument(bitmap)
                    // The filtered bitmap is stored here, before addTextWatermark runs, and it is
                    // what the remove-watermark button later displays.
                    noWaterMarkBitmap.value = bitmap

                    // 添加分享水印
                    bitmap = AppTools.addTextWatermark(bitmap)
                    imageBitmap.value = bitmap
                } else {
                    AppTools.showToast("未拍摄图片")
                }
            }

            // The effect is keyed on Unit, so the camera opens once when this screen is first
            // composed and not on later recompositions.
            LaunchedEffect(Unit) {
                takePictureLauncher.launch(imageUri)
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                imageBitmap.value?.let {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = "Captured Image2",
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp))
                    )
                }
            }
        }
        // remove watermark button
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The button exists only after a capture has set imageBitmap.
            if (imageBitmap.value != null) {
                val buttonColor = colorResource(id = R.color.skyblue)

                val currentActivity = getCurrentActivity()

                // Swapping in noWaterMarkBitmap also changes what the share buttons receive, since
                // both read imageBitmap. Ads are preloaded on each tap, but only when an Activity
                // is available and ads are enabled.
                Button(
                    onClick = {
                        if (noWaterMarkBitmap.value != null) {
                            imageBitmap.value = noWaterMarkBitmap.value
                            AppTools.showToast("去水印成功")
                        } else {
                            AppTools.showToast("去水印失败")
                        }

                        if (currentActivity != null
                            && AppTools.isShowAds()) {
                            if (!AppTools.isLittleAds()) {
                                RewardVideo.loadRewardAd(
                                    currentActivity,
                                    "first"
                                )
                            }
                            GroMore.loadNewInsert(
                                currentActivity,
                                "first"
                            )
                        }
                    },
                    modifier = Modifier.padding(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = buttonColor)
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.remove_watermark),
                        contentDescription = "removeWatermark",
                        contentScale = ContentScale.Inside,
                        alignment = Alignment.CenterStart,
                        modifier = Modifier.size(30.dp)
                    )
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            // Both share buttons receive the current bitmap and recompose with the new one
            // whenever imageBitmap changes.
            imageBitmap.value?.let { 
                ShareImageButton(bitmap = it) 
                SharePdfButton(bitmap = it)
            }
        }
    }
}

/**
 * Each tap writes a new PNG to MediaStore before sharing, so repeated taps leave several entries
 * in Pictures. If the insert returns null, no chooser opens, but the analytics event is still
 * sent.
 */
@Composable
fun ShareImageButton(bitmap: Bitmap) {
    val context = LocalContext.current
    val buttonColor = colorResource(id = R.color.blue)

    Button(
        onClick = {
            val imageUri = saveImageToExternalStorage(context, bitmap)
            imageUri?.let {
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, it)
                    type = "image/png"
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(Intent.createChooser(shareIntent, "Share Image"))
            }

            val eventParams: MutableMap<String, Any> = HashMap()
            eventParams["type"] = "shareImage"
            MobclickAgent.onEventObject(context, "shareWorks", eventParams)
        },
        modifier = Modifier.padding(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = buttonColor)
    ) {
        Image(
            painter = painterResource(id = R.drawable.share_image),
            contentDescription = "shareImage",
            contentScale = ContentScale.Inside,
            alignment = Alignment.Center,
            modifier = Modifier.size(30.dp)
        )
    }
}

/**
 * Each tap builds and stores a new PDF before sharing. The analytics event is sent whether or not
 * a URI came back.
 */
@Composable
fun SharePdfButton(bitmap: Bitmap) {
    val context = LocalContext.current
    val buttonColor = colorResource(id = R.color.orange)

    Button(
        onClick = {
            val imagePdf = saveBitmapAsPdf(context, bitmap)
            imagePdf?.let {
                sharePdf(context, it)
            }

            val eventParams: MutableMap<String, Any> = HashMap()
            eventParams["type"] = "sharePDF"
            MobclickAgent.onEventObject(context, "shareWorks", eventParams)
        },
        modifier = Modifier.padding(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = buttonColor)
    ) {
        Image(
            painter = painterResource(id = R.drawable.share_pdf),
            contentDescription = "sharePDF",
            contentScale = ContentScale.Inside,
            alignment = Alignment.Center,
            modifier = Modifier.size(30.dp)
        )
    }
}

/**
 * Inserts a Pictures entry named with the current time in milliseconds, then writes the bitmap as
 * PNG. The quality value 100 is ignored because PNG is lossless. Returns null when the insert
 * fails. If no output stream opens, the entry's URI is still returned with nothing written to it.
 * RELATIVE_PATH is a column that exists from API 29.
 */
private fun saveImageToExternalStorage(context: Context, bitmap: Bitmap): Uri? {
    val imageName = "shared_image_${System.currentTimeMillis()}.png"
    val contentValues = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
    }

    val contentResolver = context.contentResolver
    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

    uri?.let {
        contentResolver.openOutputStream(it)?.use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        }
    }

    return uri
}

private fun sharePdf(context: Context, pdfUri: Uri) {
    val shareIntent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_STREAM, pdfUri)
        type = "application/pdf"
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(shareIntent, "Share PDF"))
}

/**
 * The document is built and closed around the MediaStore insert. When the insert fails, it is
 * still closed and null is returned.
 */
private fun saveBitmapAsPdf(context: Context, bitmap: Bitmap): Uri? {
    val pdfDocument = PdfDocument()
    // Page size equals the bitmap's pixel size in PDF points, and the bitmap is drawn unscaled at
    // the origin. For example, a 1080×1440 bitmap gives a 1080×1440 pt page.
    val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create()
    val pdfPage = pdfDocument.startPage(pageInfo)
    val canvas = pdfPage.canvas
    canvas.drawBitmap(bitmap, 0f, 0f, null)
    pdfDocument.finishPage(pdfPage)

    val pdfName = "shared_image_${System.currentTimeMillis()}.pdf"
    val contentValues = ContentValues().apply {
        put(MediaStore.Files.FileColumns.DISPLAY_NAME, pdfName)
        put(MediaStore.Files.FileColumns.MIME_TYPE, "application/pdf")
        put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS)
    }

    val contentResolver = context.contentResolver
    val uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues)

    uri?.let {
        contentResolver.openOutputStream(it).use { outputStream ->
            pdfDocument.writeTo(outputStream)
        }
    }
    pdfDocument.close()

    return uri
}

/**
 * The file goes in app-specific external storage. createTempFile appends a generated part to the
 * JPEG_<timestamp>_ prefix, so two calls in the same second get distinct names.
 */
private fun createImageFile(context: Context): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val storageDir: File = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
    return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
}


/**
 * The title is empty, so only the 32 dp home icon appears in the bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReturnHomeTopBar(onHomeClick: () -> Unit) {
    // 创建一个新的TopAppBar
    TopAppBar(
        // 这里可以设置标题，如果不需要标题，设置为空
        title = { },
        // 设置左侧的图标按钮
        navigationIcon = {
            IconButton(onClick = onHomeClick) {
                Icon(
                    painter = painterResource(id = R.drawable.home),
                    contentDescription = "Home",
                    modifier = Modifier
                        .width(32.dp)
                        .height(32.dp) // 调整图标大小
                )
            }
        }
    )
}

/**
 * Starts the home screen from composition; the caller resets its flag right after, so a
 * recomposition does not launch it again.
 */
@Composable
private fun goHomePage() {
    val context = LocalContext.current
    context.startActivity(Intent(context, MainActivity::class.java))
}

/**
 * A tap sets the flag. The recomposition that follows starts MainActivity and clears the flag in
 * the same pass.
 */
@Composable
private fun initTitleBar() {
    val navigateToHome = remember { mutableStateOf(false) }

    if (navigateToHome.value) {
        // 点击事件：切换状态，导航到主页面
        goHomePage()
        navigateToHome.value = false
    }

    ReturnHomeTopBar {
        navigateToHome.value = true
    }
}
