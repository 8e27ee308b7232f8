/*
 * Runs the app's launch screen: it shows a centred logo, places a full-screen FrameLayout for an
 * open-screen ad over it, and asks for privacy consent until consent has been stored in
 * preferences. Once the user has consented, initAppSDK starts analytics, a 10-second fallback job
 * that opens MainActivity, and, when AppTools allows it, the mediated ad SDK. The ad path runs
 * from SDK start, to goOpenScreen, to loadSplashAd, to showSplashAd. Every failure, and the ad's
 * close, ends in goHomePage. The top-level adContainerID and job link the composables to these
 * callbacks, so the container must be composed and the job launched before the ad callbacks use
 * them.
 */
package com.mobile.pdfscanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.edit

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig
import com.mobile.pdfscanner.ui.theme.ui.theme.WebViewActivity
import com.mobile.tools.AdsID
import com.mobile.tools.AppTools
import com.mobile.tools.BaseApplication
import com.umeng.commonsdk.UMConfigure

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Launch activity that decides between the consent dialog and starting SDKs straight away, from
 * one preference flag.
 */
class SplashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is read once, before setContent, so the same value decides both whether the
        // dialog shows and whether SDKs start here; after consent the dialog's confirm handler
        // starts them instead.
        val agreed = getSharedPreferences("agree_privacy", Context.MODE_PRIVATE).getBoolean("agree_privacy", false)
        // Declaration order sets the stacking: the logo is drawn first, the ad container covers
        // it, and the dialog goes on top.
        setContent {
            CenteredLogo()
            SplashAdContainer()
            if (!agreed) initDialog(this)
        }
        if (agreed) initAppSDK(this, this)
    }
}

/**
 * Top-level properties live as long as the process, so the id set in the AndroidView factory can
 * later be found by goOpenScreen, and the fallback job can be cancelled from any navigation path.
 */
var adContainerID: Int = 0
var job: Job? = null
val scope = CoroutineScope(Dispatchers.Main)

@Composable
fun SplashAdContainer() {
    val context = LocalContext.current
    // The container is composed only when the context is an Activity; otherwise no id is assigned
    // and goOpenScreen has no view to look up.
    if (context is Activity) {
        AndroidView(factory = { ctx ->
            FrameLayout(ctx).apply {
                // A fresh id is generated each time the factory runs and stored globally, because
                // the ad code finds the container with findViewById rather than holding a
                // reference.
                adContainerID = View.generateViewId()
                id = adContainerID
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        }, modifier = Modifier.fillMaxSize())
    }
}

@Composable
fun CenteredLogo() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Image(
            bitmap = ImageBitmap.imageResource(id = R.mipmap.app_icon),
            contentDescription = "APP Logo",
            modifier = Modifier
                .size(150.dp)
                .clip(RoundedCornerShape(20.dp))
        )
    }
}

@Composable
fun initDialog(act: Activity){
    // The state starts true and is remembered across recompositions, so the dialog stays up until
    // one of its buttons sets it to false.
    val showDialog = remember { mutableStateOf(true) }
    val context = LocalContext.current
    // If the context is not an Activity, this is null and declining only hides the dialog without
    // closing the app.
    val activity = LocalContext.current as? Activity
    PrivacyPolicyDialog(
        showDialog = showDialog,
        onConfirm = {
            // 用户同意后记录同意状态并初始化SDK
            val sharedPreferences = BaseApplication.context.getSharedPreferences("agree_privacy", Context.MODE_PRIVATE)
            sharedPreferences.edit {
                putBoolean("agree_privacy", true)
            }
            initAppSDK(act, context)
        },
        onDismiss = {
            activity?.finishAffinity()
        }
    )
}

@Composable
fun PrivacyPolicyDialog(
    showDialog: MutableState<Boolean>,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // The empty onDismissRequest means neither the back key nor a tap outside closes the dialog;
    // only the two buttons do.
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = { /* 不允许通过点击外部关闭对话框 */ },
            confirmButton = {
                Button(onClick = {
                    onConfirm()
                    showDialog.value = false
                },modifier = Modifier.width(150.dp).height(40.dp)) {
                    Text(text = "同意并继续")
                }
            },
            dismissButton = {
                Button(onClick = {
                     onDismiss()
                    showDialog.value = false
                },modifier = Modifier.width(100.dp).height(40.dp)) {
                    Text(text = "拒绝退出")
                }
            },
            title = {
                Text(text = "隐私保护提示", fontWeight = FontWeight.Bold, fontSize = 18.sp)
            },
            text = {
                // 动态构建字符串，支持点击打开URL
                val resultString = buildAnnotatedString {
                    append("欢迎您的使用！\n我们深知个人信息对您的重要性，并会尽全力保护您的个人信息安全。在您使用扫描服务前，请仔细阅读")
                    val serviceText = "《用户服务协议》"
                    // The current length before appending is the link's start offset; for example,
                    // if the prefix is N characters long, the eight-character title covers N to
                    // N+8, and the annotation and style use that same range.
                    val serviceStart = length
                    append(serviceText)
                    // Only the tag is looked up on click; the annotation value is never read, and
                    // the URL comes from AppTools.
                    addStringAnnotation(
                        tag = "serviceAgreement",
                        annotation = "service_agreement_url",
                        start = serviceStart,
                        end = length
                    )
                    withStyle(style = SpanStyle(color = Color.Blue)) {
                        // The colour and underline range matches the annotation range, so the clickable
                        // area and the visible styling line up.
                        addStyle(SpanStyle(color = Color.Blue, textDecoration = androidx.compose.ui.text.style.TextDecoration.Underline), serviceStart, length)
                    }

                    append("和")
                    val privacyText = "《隐私保护政策》"
                    // Same offset scheme as the service link, starting just after the appended
                    // connector character.
                    val privacyStart = length
                    append(privacyText)
                    addStringAnnotation(
                        tag = "privacyPolicy",
                        annotation = "privacy_policy_url",
                        start = privacyStart,
                        end = length
                    )
                    withStyle(style = SpanStyle(color = Color.Blue)) {
                        addStyle(SpanStyle(color = Color.Blue, textDecoration = androidx.compose.ui.text.style.TextDecoration.Underline), privacyStart, length)
                    }
                    append("，我们将严格按照前述政策，为您提供更好的服务。")
                }

                ClickableText(
                    text = resultString,
                    onClick = { offset ->
                        resultString.getStringAnnotations(tag = "serviceAgreement", start = offset, end = offset)
                            .firstOrNull()?.let {
                                openUrlInWebView(context, AppTools.userUrl) // 用户服务协议url
                            }

                        resultString.getStringAnnotations(tag = "privacyPolicy", start = offset, end = offset)
                            .firstOrNull()?.let {
                                openUrlInWebView(context, AppTools.privacyUrl) // 隐私保护政策url
                            }
                    }
                )
            }
        )
    }
}

/**
 * Starts WebViewActivity from the given context and passes the URL under the EXTRA_URL key.
 */
fun openUrlInWebView(context: Context, url: String) {
    val intent = Intent(context, WebViewActivity::class.java)
    intent.putExtra("EXTRA_URL", url)
    context.startActivity(intent)
}

fun initAppSDK(act:Activity,context: Context){
    // Called either from onCreate with an earlier consent or from the dialog's confirm, so the
    // analytics and ad SDKs start only after consent has been given.
    AppTools.checkIP(context)

    UMConfigure.init(context, AppTools.umengKey, AppTools.appChannel, UMConfigure.DEVICE_TYPE_PHONE, "")
    // 超时后直接进入主页
    job = scope.launch {
        delay(10000)
        goHomePage(context)
    }
    // When this flag is false, no ad SDK starts and the user reaches the home page only through
    // the timer.
    if (AppTools.isCheckBuildTime) {
        initMediationAdSdk(context, act)
    }
}

private fun initMediationAdSdk(context: Context, act: Activity) {

    // The SDK is initialised with the config first; start then reports success or failure through
    // the callback.
    TTAdSdk.init(context, buildConfig(context))
    TTAdSdk.start(object : TTAdSdk.Callback {
        override fun success() {
            Log.d("GroMore","GroMore初始化成功")
            AppTools.initedSDk = true
            // Success alone is not enough to show the ad: the IP check flag must already be set,
            // otherwise this callback stops here.
            if(AppTools.isCheckedIP){
                Log.d("openscreen","从SDK初始化处进入开屏")
                goOpenScreen(context)
            }
        }
        override fun fail(code: Int, msg: String) {
            Log.d("GroMore","初始化失败")
            // On failure the user goes straight home, and goHomePage cancels the pending fallback
            // job.
            goHomePage(context)
        }
    })
}

private fun buildConfig(context: Context): TTAdConfig {
    return TTAdConfig.Builder()
        .appId(AdsID.appID)
        .appName(AppTools.appName)
        .useMediation(true) //开启聚合功能
        .debug(false)
        .themeStatus(0)
        .supportMultiProcess(false)
        .customController(getTTCustomController())
        .build()
}

/**
 * Supplies the SDK's capability answers: each device-data query returns true, and the mediation
 * privacy config keeps personalised ads on and programmatic recommendation set as commented below.
 */
private fun getTTCustomController(): TTCustomController {
    return object : TTCustomController() {
        override fun isCanUseLocation(): Boolean {
            return true
        }
        override fun isCanUsePhoneState(): Boolean {
            return true
        }
        override fun isCanUseWifiState(): Boolean {
            return true
        }
        override fun isCanUseWriteExternal(): Boolean {
            return true
        }
        override fun isCanUseAndroidId(): Boolean {
            return true
        }
        override fun getMediationPrivacyConfig(): MediationPrivacyConfig {
            return object : MediationPrivacyConfig() {
                override fun isLimitPersonalAds(): Boolean {
                    // 是否屏蔽个性化广告的展示
                    return false
                }

                override fun isProgrammaticRecommend(): Boolean {
                    //是否禁止程序化广告推荐的展示
                    return true
                }
            }
        }
    }
}

internal fun goOpenScreen(context: Context) {

    val activity = context as? Activity
    // initShowAds runs first so that isShowAds is up to date when it is read below.
    AppTools.initShowAds()

    if(activity != null && AppTools.isShowAds){
        // The lookup relies on SplashAdContainer having been composed in this activity, which
        // assigns adContainerID.
        val adContainer: FrameLayout = activity.findViewById(adContainerID)
        loadSplashAd(activity,adContainer,context)
    }else{
        goHomePage(context)
    }
}

private fun goHomePage(context:Context){
    // Cancelling the job first stops the fallback timer from opening MainActivity a second time
    // when another path has already gone home.
    job?.cancel()
    context.startActivity(Intent(context,MainActivity::class.java))
}

//创建开屏广告请求参数AdSlot
private fun buildSplashAdslot():AdSlot{
    // The ad request uses the open-screen slot id and the screen size in pixels as the accepted
    // image size.
    return AdSlot.Builder()
        .setCodeId(AdsID.openScreenID)
        .setImageAcceptedSize(AppTools.screenWidthInPx,AppTools.screenHeightInPx)
        .build()
}
//加载开屏广告
private fun loadSplashAd(act: Activity?,adContainer: FrameLayout?,context:Context) {
    // 创建TTAdNative对象
    val adManager = TTAdSdk.getAdManager()
    // The native loader is created for the activity that hosts the container.
    val adNativeLoader = adManager.createAdNative(act)
    // 构建请求参数
    val slot = buildSplashAdslot()
    // 发起广告请求
    adNativeLoader.loadSplashAd(slot, object : TTAdNative.CSJSplashAdListener {
        // Nothing is shown on load; display waits for the render-success callback, which has the
        // rendered ad.
        override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd) {
            //广告加载成功回调
        }
        override fun onSplashLoadFail(csjAdError: CSJAdError){
            //加载广告失败回调
            goHomePage(context)
        }

        override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd) {
            //广告渲染成功回调，开始展示广告
            showSplashAd(csjSplashAd,adContainer,context)
        }

        override fun onSplashRenderFail(
            csjSplashAd: CSJSplashAd,
            csjAdError: CSJAdError
        ) {
            //广告渲染失败回调
            goHomePage(context)
        }

    }, 3500)
}

// 展示开屏广告
private fun showSplashAd(splashAd:CSJSplashAd?, container: FrameLayout?, context: Context) {

    splashAd?.let { splashAd ->
        container?.let { container ->
            splashAd.setSplashAdListener(object : CSJSplashAd.SplashAdListener {

                //广告展示回调
                override fun onSplashAdShow(csjSplashAd: CSJSplashAd) {
                    // 聚合广告通过MediationBaseManager读取展示的ADN信息
                    splashAd.mediationManager?.let {
                        it.showEcpm?.let { showEcpm ->
                            showEcpm.ecpm
                            showEcpm.sdkName
                            showEcpm.slotId
                        }
                    }
                }
                //广告点击回调
                override fun onSplashAdClick(splashAd: CSJSplashAd) {
                }
                //广告关闭回调
                override fun onSplashAdClose(splashAd: CSJSplashAd, reason: Int) {
                    // Closing the ad is the only way home on this path, because showSplashAd has
                    // already cancelled the fallback job.
                    goHomePage(context)
                }
            })
            // An ad that renders after the fallback timer has already gone home is not shown; else
            // the timer stops here, as the close callback now takes the user home.
            if (job?.isActive != true) return
            job?.cancel()
            // 展示广告，并且传入广告展示的container
            splashAd.showSplashView(container)
            // Returning here skips the fallback navigation.
            return
        }
    }
    // Reached only when the ad or the container is null, so the user still leaves the splash
    // screen.
    goHomePage(context)
}
