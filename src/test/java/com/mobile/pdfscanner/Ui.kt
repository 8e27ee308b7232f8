package com.mobile.pdfscanner

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.mobile.stubs.IpLocationServer
import com.mobile.tools.AppTools
import com.umeng.commonsdk.UMConfigure
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the main looper: everything due now, then [ms] of the looper's clock. */
fun idle(ms: Long = 0) {
    // The second call runs what the first left due at the new time, such as work posted by the
    // last task that ran.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Every controller made by launch, so closeActivities also reaches activities opened through
 * nextActivity.
 */
private val launched = mutableListOf<ActivityController<*>>()

/** Starts an activity as the system does for an intent, and lets its first frames settle. */
fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(cls, intent).also { launched += it }.setup().get().also { idle(100) }

/** Destroys the test's activities, so that their scenes draw and start nothing in the next test. */
fun closeActivities() {
    // Destroying closes each compose host, so no frame of an old scene is posted into the next
    // test.
    launched.forEach { it.destroy() }
    launched.clear()
}

/** The class of the next activity that the app asked the system to start, or null. */
fun started(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

/** The activity that the app asked the system to start last, started for real. */
fun nextActivity(): Activity? {
    // Reading the next started intent takes it off the queue, as started() does, so each intent is
    // seen once.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
    // An intent without a component throws here.
    return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

private fun SemanticsNode.words(): List<String> =
    (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
        (config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

/** Every text and content description on screen, dialogs first. */
fun ComponentActivity.texts(): List<String> = nodes().flatMap { it.words() }

/**
 * Owners are newest last, so reversing puts dialogs and popups ahead of the screen; unmerged, each
 * text stays on its own node.
 */
fun ComponentActivity.nodes(): List<SemanticsNode> =
    composeHost!!.semanticsOwners.reversed().flatMap { it.getAllSemanticsNodes(mergingEnabled = false) }

/**
 * An exact text or description wins; only then a node whose text contains [text].
 */
fun ComponentActivity.find(text: String): SemanticsNode? =
    nodes().firstOrNull { text in it.words() } ?: nodes().firstOrNull { node -> node.words().any { text in it } }

/** A finger's tap on the node that shows [text]; false when nothing shows it. */
fun ComponentActivity.tap(text: String): Boolean {
    val node = find(text) ?: return false
    composeHost!!.tap(node.boundsInWindow.center)
    // Lets the press, the release and the frame they post run.
    idle(100)
    return true
}

/** Runs the main looper until [done] holds, letting background threads (the IP check) answer. */
fun waitUntil(done: () -> Boolean): Boolean {
    // Idling with no time doesn't move the looper's clock; the 10 ms sleeps give other threads
    // about 5 s of real time before false.
    repeat(500) {
        idle()
        if (done()) return true
        Thread.sleep(10)
    }
    return false
}

/** Taps the part of a text node that shows [part] (a link inside a longer text). */
fun ComponentActivity.tapInText(part: String) {
    val node = find(part)!!
    val text = node.config[SemanticsProperties.Text].joinToString { it.text }
    val layouts = mutableListOf<TextLayoutResult>()
    node.config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
    // The first occurrence's second character, so the tap lands inside the part, not on its edge.
    val box = layouts[0].getBoundingBox(text.indexOf(part) + 1)
    // The box is relative to the text layout, so it is shifted by the node's place in the window.
    composeHost!!.tap(node.boundsInWindow.topLeft + box.center)
    idle(100)
}

/** Fresh app state: the flags that live in objects, Umeng's init, the ad SDK hook, an IP service on this machine. */
fun resetApp(ipServer: IpLocationServer? = null) {
    // These live in objects and keep their values between tests in the same process.
    AppTools.isCheckedIP = false
    AppTools.initedSDk = false
    AppTools.updateShowAds(true)
    AppTools.initShowAds()
    AppTools.buildDate = "2025-06-01"
    // With no server the check goes to port 9 of this machine and never past it.
    AppTools.ipServiceUrl = ipServer?.url ?: "http://127.0.0.1:9/none"
    AppTools.isLittleAds = false
    AppTools.adNeedTest = false
    TTAdSdk.startFails = false
    CSJSplashAd.showMillis = 3000
    TTFullScreenVideoAd.lastShown = null
    TTRewardVideoAd.lastShown = null
    UMConfigure.isInit = false
}

/**
 * commit writes synchronously, so the choice is stored before the splash is launched.
 */
fun agreeOnce() = RuntimeEnvironment.getApplication().getSharedPreferences("agree_privacy", 0)
    .edit().putBoolean("agree_privacy", true).commit()

/** The home page as a user reaches it: consent given on the splash, its 10 s timer over. */
fun home(): MainActivity {
    agreeOnce()
    launch(SplashActivity::class.java)
    idle(10_000)
    return nextActivity() as MainActivity
}

/** The user's answer to the last permission request of this activity, as the system's permission screen gives it. */
fun Activity.answerPermission(granted: Boolean) {
    // Robolectric records requestPermissions as an activity started for result, with the
    // permission names in its intent.
    val request = shadowOf(this).nextStartedActivityForResult
    val names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
    // Granted before the answer, so a permission check inside the callback already sees it.
    if (granted) shadowOf(application).grantPermissions(*names)
    val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { if (granted) 0 else -1 })
    // Robolectric matches the request's own intent to the request code that gets this answer.
    shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, answer)
    idle(100)
}
