/*
 * Shows the About screen. AboutUsActivity may preload ads in onCreate, then hands its content to
 * initPage. initPage stacks a title bar, the app icon, version and record text, and two underlined
 * links that open the user-agreement and privacy URLs. The title bar's home button never starts
 * MainActivity from its click lambda. It only sets a remembered flag, and the next composition of
 * initTitleBar sees that flag, starts MainActivity through goHomePage and clears it. Ad preloading
 * runs only when AppTools.isShowAds() is true, and the reward-video load is also skipped when
 * AppTools.isLittleAds() is true.
 */
package com.mobile.pdfscanner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.mobile.pdfscanner.ui.theme.GroMore
import com.mobile.pdfscanner.ui.theme.RewardVideo
import com.mobile.tools.AppTools
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

class AboutUsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ad requests are made before setContent, so they begin before the first composition.
        // When ads are off, neither loader is called.
        if (AppTools.isShowAds()) {
            if (AppTools.isLittleAds()) {
                //小额广告时不加载激励视频广告
            } else {
                RewardVideo.loadRewardAd(this, "second")
            }
            //在关于我们页面请求插页广告信息
            GroMore.loadNewInsert(this, "second")
        }
        setContent {
            initPage()
        }
    }
}


/**
 * Column uses Alignment.Start, so every child sits at the left edge except the icon, which
 * overrides this with align(CenterHorizontally). The context is read once per composition and
 * captured by both clickable lambdas, which pass it to openUrlInWebView together with
 * AppTools.userUrl or AppTools.privacyUrl.
 */
@Composable
fun initPage() {
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        initTitleBar()
        //显示 icon，圆角RoundedCornerShape（20.dp）,大小 120.dp
        Image(
            bitmap = ImageBitmap.imageResource(id = R.mipmap.app_icon), contentDescription = "APP Logo", modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(20.dp))
                .align(Alignment.CenterHorizontally)
        )
        // 版本
        Text(
            text = "版本:" + AppTools.appVersion,
            modifier = Modifier.padding(8.dp)
        )
        // 用户协议
        Text(
            text = "用户协议",
            modifier = Modifier
                .padding(8.dp)
                .clickable { openUrlInWebView(context, AppTools.userUrl) }, style = TextStyle(
                color = Color.Blue,
                textDecoration = TextDecoration.Underline
            )
        )
        // 隐私政策
        Text(
            text = "隐私政策",
            modifier = Modifier
                .padding(8.dp)
                .clickable { openUrlInWebView(context, AppTools.privacyUrl) }, style = TextStyle(
                color = Color.Blue,
                textDecoration = TextDecoration.Underline
            )
        )
        // 备案号
        Text(
            text = "备案号:" + AppTools.appRecord,
            modifier = Modifier.padding(8.dp)
        )
        // 联系我们
        Text(
            text = "联系我们（可加微信）：13800000000",
            modifier = Modifier.padding(8.dp)
        )
    }
}

/**
 * Because this function is composable, it starts MainActivity during composition every time it is
 * composed. It must therefore be called only under a one-shot guard, such as the flag in
 * initTitleBar.
 */
@Composable
private fun goHomePage() {
    val context = LocalContext.current
    val mainIntent = Intent(context, MainActivity::class.java)
    context.startActivity(mainIntent)
}

//返回首页按钮
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReturnHomeTopBar(onHomeClick: () -> Unit) {
    // The bar only forwards the tap to onHomeClick. What happens next is decided entirely by the
    // caller, which here just sets a state flag.
    TopAppBar(
        title = { Text("关于嘎嘣扫描") },
        navigationIcon = {
            IconButton(onClick = onHomeClick) {
                Icon(
                    imageVector = Icons.Default.Home,
                    contentDescription = "首页"
                )
            }
        }
    )
}


//可以使用ReturnHomeTopBar，也可以使用LargeTopAppBar
@Composable
private fun initTitleBar() {
    // The flag is remembered so that it survives the recomposition its own change triggers.
    // Setting it to true is what schedules the composition in which goHomePage runs.
    var goHomeState by remember { mutableStateOf(false) }
    val navigateToHome: () -> Unit = {
        goHomeState = true
    }
    // The flag is reset once home is started, so a recomposition does not start it again and the
    // next tap does.
    if (goHomeState) {
        goHomePage()
        goHomeState = false
    }
    ReturnHomeTopBar(navigateToHome)
}
