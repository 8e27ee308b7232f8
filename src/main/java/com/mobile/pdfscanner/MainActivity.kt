/*
 * Builds the home screen and its flows. MainActivity sets the app name, may turn ads off for a
 * test path, initialises the ad mode, preloads ads and then composes initHomePage. The home page
 * gives the upper five-sixths of its height to a title row, three rows of tool tiles and, when ads
 * are shown, a native ad container; the camera button takes the remaining sixth. The camera button
 * and every tile share one pattern: a tap sets a remembered flag, and the flagged branch composes
 * CameraPermissionView, which starts ScannerDocumentsActivity once camera permission is held. A
 * LaunchedEffect then clears the flag after 3 or 10 seconds, depending on isPrivacyChannel. The
 * back key is intercepted to show an exit dialog.
 */
package com.mobile.pdfscanner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.mobile.pdfscanner.ui.theme.GroMore
import com.mobile.pdfscanner.ui.theme.RewardVideo
import com.mobile.tools.AppTools
import com.mobile.tools.BaseApplication
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.core.content.ContextCompat
import com.mobile.pdfscanner.ui.theme.InfoFlow
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {

    /**
     * The order of steps matters. The app name is set before any composable reads
     * AppTools.appName. updateShowAds(false) runs before initShowAds, and isShowAds is read only
     * after initShowAds, so the ad checks below see whatever state initShowAds leaves behind.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置名称
        AppTools.setAppName(BaseApplication.context.getString(R.string.app_name))
        // The test path receives the application context from BaseApplication, not this activity.
        if (AppTools.isAdNeedTest()) {//广告相关内容请求
            AppTools.updateShowAds(false)
            //打开 TEST 工具
            launchMediationTestTool(BaseApplication.context)
        }
        //初始化广告版本
        AppTools.initShowAds()
        if (AppTools.isShowAds()) {
            if (AppTools.isLittleAds()) {
                //小额广告时不加载激励视频广告
            } else {
                RewardVideo.loadRewardAd(this, "first")
            }
            //在首页请求插页广告信息
            GroMore.loadNewInsert(this, "first")
        }
        setContent {
            initHomePage()
        }
    }
}


/**
 * Weights 5 and 1 split the available height. For example, on a 1800 px column the tools box gets
 * 5/6, about 1500 px, and the camera box gets about 300 px. Because the exit dialog is its own
 * window, it shows above the Column even though it is composed first.
 */
@Composable
internal fun initHomePage() {
    // 拦截返回键的逻辑
    var showExitDialog = remember { mutableStateOf(false) }
    // 拦截返回键
    BackHandler(enabled = true) {
        // BackHandler is always enabled, so a back press on this screen opens the dialog instead
        // of closing the activity. While the dialog is showing, back presses go to the dialog
        // window, which dismisses it through onDismiss.
        showExitDialog.value = true
    }

    if (showExitDialog.value) {
        // Dismissing only resets the flag, so the next back press shows the dialog again.
        ExitConfirmationDialog(
            onDismiss = {
                showExitDialog.value = false
            },
            onConfirm = { }
        )
    }
    Column(
        modifier = Modifier
            .padding(4.dp)
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(5f),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                   .padding(4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                initTitle()
                initMainTools()
                initFileContract()
                initIDCardBookScanner()
                // The ad container is composed only when ads are shown. Otherwise no FrameLayout
                // is created and no InfoFlow is built.
                if(AppTools.isShowAds) {
                    AdContainer()
                }
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            initCameraButton()
        }
    }
}

/**
 * The ad preloads sit in the composable body rather than in an effect, so they run on every
 * composition of this dialog while it is open. Clicks outside the dialog are ignored because
 * dismissOnClickOutside is false; the back key and the cancel button dismiss it.
 */
@Composable
fun ExitConfirmationDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val activity = LocalContext.current as? Activity
    // A failed Activity cast leaves activity null. In that case the preloads are skipped and the
    // exit button has nothing to finish.
    if (AppTools.isShowAds && activity != null) {
        if (!AppTools.isLittleAds){
            RewardVideo.loadRewardAd(activity, "second")
        }
        GroMore.loadNewInsert(activity, "second")
    }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false)
    ) {
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.background
        ) {
            ExitConfirmationDialogContent(onDismiss,activity)
        }
    }
}

/**
 * The cancel button calls onDismiss. The exit button finishes the activity directly, using the
 * Activity passed in by ExitConfirmationDialog.
 */
@Composable
fun ExitConfirmationDialogContent(onDismiss: () -> Unit, activity: Activity?) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = "确定要退出吗？", modifier = Modifier.padding(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) {
                Text(text = "取消")
            }
            TextButton(onClick = { activity?.finish() }) {
                Text(text = "退出")
            }
        }
    }
}

/**
 * The factory creates one empty FrameLayout. update runs after the view is created and can run
 * again on later compositions; each run constructs a new InfoFlow with the tag HomeFirst, the host
 * activity, that FrameLayout and the screen width in pixels. When isLittleAds is true, the
 * InfoFlow is built but loadNativeAd is not called. When the context is not an Activity, nothing
 * is built.
 */
@Composable
fun AdContainer() {
    val currentActivity = getCurrentActivity()
    val width = ScreenWidthInPixels()
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //广告
        AndroidView(
            factory = { context -> FrameLayout(context) },
            modifier = Modifier.fillMaxWidth(),
            update = {
                currentActivity?.let { currentActivity ->
                    InfoFlow("HomeFirst", currentActivity, it, width).apply {
                        if (!AppTools.isLittleAds) {
                            loadNativeAd()
                        }
                    }
                }
            }
        )
    }
}

/**
 * Converts the configuration's screen width from dp to pixels with the current density, truncating
 * any fraction. For example, 360 dp at density 2.75 gives 990 px.
 */
@Composable
fun ScreenWidthInPixels(): Int {
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    // 将 dp 转换为像素
    val density = LocalDensity.current
    return with(density) { screenWidthDp.dp.toPx().toInt() }
}

@Composable
private fun getCurrentActivity(): Activity? {
    val context = LocalContext.current
    return context as? Activity
}

/**
 * Shows message in a non-focusable popup at the top centre while shown is true. Nothing here
 * resets shown, so the caller must clear it to hide the snackbar.
 */
@Composable
fun TopSnackbar(
    message: String,
    shown: MutableState<Boolean>
) {
    if (shown.value) {
        Popup(alignment = Alignment.TopCenter, properties = PopupProperties(focusable = false)) {
            Snackbar(
                modifier = Modifier.padding(top = 16.dp)
            ) {
                Text(text = message)
            }
        }
    }
}

/**
 * Returns true only when AppTools.appChannel equals one of five fixed channel strings exactly; any
 * other value gives false. The result chooses between the 10-second and 3-second auto-close and
 * decides whether showPermissionPurpose shows its explanation dialog.
 */
private fun isPrivacyChannel(): Boolean {
    return "sc_oppo" == AppTools.appChannel
            || "sc_xiaomi" == AppTools.appChannel
            || "sc_huawei" == AppTools.appChannel
            || "sc_honor" == AppTools.appChannel
            || "sc_vivo" == AppTools.appChannel
}

/**
 * A tap sets the flag. While the flag is true, CameraPermissionView and the purpose dialog are
 * composed and a timer runs. When the timer clears the flag, the whole branch leaves composition:
 * its effect is cancelled and its remembered state is discarded. A later tap therefore starts a
 * fresh permission flow and a fresh timer.
 */
@Composable
private fun initCameraButton() {
    val showCameraPermission = remember { mutableStateOf(false) }
    if (showCameraPermission.value) {
        CameraPermissionView()

        showPermissionPurpose();
        // The effect is keyed on Unit, so the timer starts once when the branch enters
        // composition. Recompositions while the branch stays composed do not restart it.
        LaunchedEffect(Unit) {
            if (isPrivacyChannel()) {
                delay(10000) // 10秒自动关闭
            } else {
                delay(3000)
            }
            showCameraPermission.value = false // 自动关闭弹窗
        }
    }

    Image(
        painter = painterResource(id = R.drawable.image_camera),
        contentDescription = "camera",
        modifier = Modifier.clickable {showCameraPermission.value = true  }
    )
}

@Composable
private fun showPermissionPurpose() {
    if (isPrivacyChannel()) {
        val showDialog = remember { mutableStateOf(true) }
        if (showDialog.value) {
            AlertDialog(
                onDismissRequest = { showDialog.value = false },
                confirmButton = {
                    TextButton(
                        onClick = { showDialog.value = false }
                    ) {
                        Text(text = "知道了")
                    }
                },
                dismissButton = { },
                text = { Text(text = "相机权限用于拍摄文档照片，以便扫描生成电子文档。") }
            )
        }
    }
}

/**
 * Uses the same tap, permission and timed-reset flow as initCameraButton, with the photo image.
 * The caller's modifier comes before clip and clickable, so its 6 dp padding lies outside both the
 * rounded clip and the touch area.
 */
@Composable
private fun initImageScanner(modifier: Modifier = Modifier) {
    var showCameraPermission = remember { mutableStateOf(false) }
    if (showCameraPermission.value) {
        CameraPermissionView()
        showPermissionPurpose();
        LaunchedEffect(Unit) {
            if (isPrivacyChannel()) {
                delay(10000) // 10秒自动关闭
            } else {
                delay(3000)
            }
            showCameraPermission.value = false // 自动关闭弹窗
        }
    }

    Image(
        painter = painterResource(id = R.drawable.image_photo), // 确保图片在 drawable 资源目录中
        contentDescription = "camera",
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable { showCameraPermission.value = true }
    )
}

/**
 * Uses the same flag, permission and timer flow as initCameraButton, shown with the PDF image and
 * a 10 dp rounded clip.
 */
@Composable
private fun initImagePic2Pdf(modifier: Modifier = Modifier) {
    var showCameraPermission = remember { mutableStateOf(false) }
    if (showCameraPermission.value) {
        CameraPermissionView()
        showPermissionPurpose();
        LaunchedEffect(Unit) {
            if (isPrivacyChannel()) {
                delay(10000) // 10秒自动关闭
            } else {
                delay(3000)
            }
            showCameraPermission.value = false // 自动关闭弹窗
        }
    }

    Image(
        painter = painterResource(id = R.drawable.image_pdf), // 确保图片在 drawable 资源目录中
        contentDescription = "camera",
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable { showCameraPermission.value = true }
    )
}

/**
 * weight(1f) gives the name all the width the about button leaves over. wrapContentWidth then
 * centres the text within that space, not across the whole row.
 */
@Composable
private fun initTitle() {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = AppTools.appName,
            modifier = Modifier
                .weight(1f) // 占据剩余空间
                .wrapContentWidth(align = Alignment.CenterHorizontally) // 水平居中
            ,
            fontSize = 20.sp // 设置字体大小为 20sp
        )

        IconButton(
            onClick = { goAboutUsActivity(context) }
        ) {
            Text(text = "关于")
        }
    }
}

/**
 * The three tile rows each give their two tiles weight 1f, so each tile takes half the row width,
 * with 6 dp padding inside it.
 */
@Composable
private fun initMainTools() {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        initImageScanner(Modifier.weight(1f).padding(6.dp))
        initImagePic2Pdf(Modifier.weight(1f).padding(6.dp))
    }
}

@Composable
private fun initFileContract() {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        initFile(Modifier.weight(1f).padding(6.dp))
        initContract(Modifier.weight(1f).padding(6.dp))
    }
}

@Composable
private fun initIDCardBookScanner() {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        initIDCard(Modifier.weight(1f).padding(6.dp))
        initBookScanner(Modifier.weight(1f).padding(6.dp))
    }
}

/**
 * Uses the same flag, permission and timer flow as initCameraButton, shown with the ID-card image.
 */
@Composable
private fun initIDCard(modifier: Modifier = Modifier) {
    var showCameraPermission = remember { mutableStateOf(false) }
    if (showCameraPermission.value) {
        CameraPermissionView()
        showPermissionPurpose();
        LaunchedEffect(Unit) {
            if (isPrivacyChannel()) {
                delay(10000) // 10秒自动关闭
            } else {
                delay(3000)
            }
            showCameraPermission.value = false // 自动关闭弹窗
        }
    }

    Image(
        painter = painterResource(id = R.drawable.image_idcard), // 确保图片在 drawable 资源目录中
        contentDescription = "camera",
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable { showCameraPermission.value = true }
    )
}

/**
 * Uses the same flag, permission and timer flow as initCameraButton, shown with the file image.
 */
@Composable
private fun initFile(modifier: Modifier = Modifier) {
    var showCameraPermission = remember { mutableStateOf(false) }
    if (showCameraPermission.value) {
        CameraPermissionView()
        showPermissionPurpose();
        LaunchedEffect(Unit) {
            if (isPrivacyChannel()) {
                delay(10000) // 10秒自动关闭
            } else {
                delay(3000)
            }
            showCameraPermission.value = false // 自动关闭弹窗
        }
    }

    Image(
        painter = painterResource(id = R.drawable.image_file), // 确保图片在 drawable 资源目录中
        contentDescription = "camera",
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable { showCameraPermission.value = true }
    )
}

/**
 * Uses the same flag, permission and timer flow as initCameraButton, shown with the contract
 * image.
 */
@Composable
private fun initContract(modifier: Modifier = Modifier) {
    var showCameraPermission = remember { mutableStateOf(false) }
    if (showCameraPermission.value) {
        CameraPermissionView()
        showPermissionPurpose();
        LaunchedEffect(Unit) {
            if (isPrivacyChannel()) {
                delay(10000) // 10秒自动关闭
            } else {
                delay(3000)
            }
            showCameraPermission.value = false // 自动关闭弹窗
        }
    }

    Image(
        painter = painterResource(id = R.drawable.image_contract), // 确保图片在 drawable 资源目录中
        contentDescription = "camera",
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable { showCameraPermission.value = true }
    )
}

/**
 * Uses the same flag, permission and timer flow as initCameraButton, shown with the book image.
 */
@Composable
private fun initBookScanner(modifier: Modifier = Modifier) {
    var showCameraPermission = remember { mutableStateOf(false) }
    if (showCameraPermission.value) {
        CameraPermissionView()
        showPermissionPurpose();
        LaunchedEffect(Unit) {
            if (isPrivacyChannel()) {
                delay(10000) // 10秒自动关闭
            } else {
                delay(3000)
            }
            showCameraPermission.value = false // 自动关闭弹窗
        }
    }

    Image(
        painter = painterResource(id = R.drawable.image_book), // 确保图片在 drawable 资源目录中
        contentDescription = "camera",
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable { showCameraPermission.value = true }
    )
}

/**
 * Lays out a 2 by 4 grid in which each column has weight 1f. The click handler passes only
 * columnIndex + 1, so both cells in the same column pass the same suffix to onImageClick.
 */
@Composable
private fun initUserfulTools() {
    repeat(2) { rowIndex ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min), // 根据内容自适应高度
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            repeat(4) { columnIndex ->
                Column(
                    modifier = Modifier
                        .weight(1f) // 平均分配每列的宽度
                        .padding(4.dp) // 添加内边距
                        .clickable { onImageClick("${columnIndex + 1}") }, //点击事件
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The tool number is rowIndex * 4 + columnIndex + 1. For example, row 1,
                    // column 2 gives 4 + 2 + 1 = 7, which is PDF转Word.
                    initSingleTool(rowIndex * 4 + columnIndex + 1)
                }
            }
        }
    }
}

/**
 * Both when expressions map 1 to 8 to a label and an icon. Any other number, including 0 or 9,
 * falls through to 更多功能 with icon_moretools. The Image and Text are emitted into the caller's
 * Column, which stacks them and centres them horizontally.
 */
@Composable
private fun initSingleTool(whichTool: Int) {
    // 创建 Text 显示文字
    val text = when (whichTool) {
        1 -> "文字提取"
        2 -> "身份证扫描"
        3 -> "扫描转Word"
        4 -> "扫描转Excel"
        5 -> "手写擦除"
        6 -> "书籍扫描"
        7 -> "PDF转Word"
        8 -> "PDF转图片"
        else -> "更多功能"
    }
    val imageResId = when (whichTool) {
        1 -> R.drawable.icon_ocr
        2 -> R.drawable.icon_idcard
        3 -> R.drawable.icon_scanner2word
        4 -> R.drawable.icon_scanner2excel
        5 -> R.drawable.icon_removewriting
        6 -> R.drawable.icon_bookscanner
        7 -> R.drawable.icon_pdf2word
        8 -> R.drawable.icon_pdf2pic
        else -> R.drawable.icon_moretools
    }

    // 使用 Painter 加载图片
    val painter = painterResource(id = imageResId)
    Image(
        painter = painter,
        contentDescription = "Icon", // 为可读性添加描述
        modifier = Modifier
            .size(38.dp) // 设置图标的大小
    )

    Text(
        text = text,
        modifier = Modifier.padding(top = 8.dp),
        fontSize = 13.sp,
    )
}

/**
 * When permission is already granted, the callback runs during this same composition. launch then
 * reads true immediately below, and the scanner starts at once. launch is never reset here; the
 * view is discarded when the caller's timer clears its flag.
 */
@Composable
private fun CameraPermissionView() {
    val launch = remember { mutableStateOf(false) }
    CameraPermissionRequester {
        launch.value = true
    }
    if (launch.value) goScannerDocumentsActivity()
}

/**
 * This is a plain function, not a composable, because it is called from a click lambda that
 * already holds the context.
 */
private fun goAboutUsActivity(context: Context) {
    context.startActivity(Intent(context, AboutUsActivity::class.java))
}

/**
 * Starts the scanner during composition, so it is reached only through CameraPermissionView's
 * launch flag.
 */
@Composable
private fun goScannerDocumentsActivity() {
    val context = LocalContext.current
    val intent = Intent(context, ScannerDocumentsActivity::class.java)
    context.startActivity(intent)
}

/**
 * If CAMERA is already granted, the callback runs on every composition of this function.
 * Otherwise, while no grant has been recorded, the system request is launched once each time this
 * function enters composition. The result callback stores the outcome and calls
 * onPermissionGranted only when permission is granted.
 */
@Composable
private fun CameraPermissionRequester(onPermissionGranted: () -> Unit) {
    val context = LocalContext.current
    val permissionGranted = remember { mutableStateOf(false) }

    // 注册一个请求权限的 Launcher
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        permissionGranted.value = isGranted
        if (isGranted) {
            onPermissionGranted()
        }
    }

    // 检查权限并触发请求
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        // 如果权限已经被授予，直接调用回调
        onPermissionGranted()
    } else if (!permissionGranted.value) {
        // The effect is keyed on Unit, so after a denial it does not relaunch the request on
        // recomposition. A new request happens only after the caller's timer removes this view and
        // a later tap composes it again.
        LaunchedEffect(Unit) {
            // 请求相机权限
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
}

/**
 * Emits an empty string with 4 dp start padding and 8 dp top padding, so only its line height and
 * padding take up space.
 */
@Composable
private fun initRecentlyUsed() {
    Text(
        text = "",
        modifier = Modifier.padding(start = 4.dp, top = 8.dp),
    )
}

/**
 * Shows a toast made of a fixed message followed by the given suffix; it opens no screen.
 */
private fun onImageClick(imageDescription: String) {
    AppTools.showToast("火速开放中，敬请期待！" + imageDescription)
}

internal fun launchMediationTestTool(context: Context) {
}
