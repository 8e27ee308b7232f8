// Part of the androidx stand-in: hosts a real Compose scene (JetBrains' desktop Compose, drawn by
// skia) inside an Android activity. The scene composes, lays out and draws on the main looper, one
// frame at most every 16 ms of the looper's clock; views of AndroidView join this FrameLayout.
@file:OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)

package androidx.activity.compose

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.PlatformContext
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.scene.CanvasLayersComposeScene
import androidx.compose.ui.scene.ComposeSceneContext
import androidx.compose.ui.semantics.SemanticsOwner
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.Dispatchers
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Surface

class ComposeHost(private val activity: ComponentActivity) : FrameLayout(activity) {
    /** The scene's semantics trees (the screen and each dialog or popup layer), newest last. */
    val semanticsOwners = mutableListOf<SemanticsOwner>()
    private val handler = Handler(Looper.getMainLooper())
    private val metrics = activity.resources.displayMetrics
    private val surface = Surface.makeRasterN32Premul(metrics.widthPixels, metrics.heightPixels)
    private var framePosted = false
    private var lastFrame = -FRAME_MS
    private var closed = false
    private val writeObserver: ObserverHandle = Snapshot.registerGlobalWriteObserver { postFrame() }

    private val platformContext = object : PlatformContext by PlatformContext.Empty {
        override val windowInfo = object : WindowInfo {
            override val isWindowFocused = true
            override val containerSize = IntSize(metrics.widthPixels, metrics.heightPixels)
        }
        override val semanticsOwnerListener = object : PlatformContext.SemanticsOwnerListener {
            override fun onSemanticsOwnerAppended(semanticsOwner: SemanticsOwner) { semanticsOwners += semanticsOwner }
            override fun onSemanticsOwnerRemoved(semanticsOwner: SemanticsOwner) { semanticsOwners -= semanticsOwner }
            override fun onSemanticsChange(semanticsOwner: SemanticsOwner) = Unit
            override fun onLayoutChange(semanticsOwner: SemanticsOwner, semanticsNodeId: Int) = Unit
        }
    }

    val scene = CanvasLayersComposeScene(
        density = Density(metrics.density),
        size = IntSize(metrics.widthPixels, metrics.heightPixels),
        coroutineContext = Dispatchers.Main,
        composeSceneContext = object : ComposeSceneContext {
            override val platformContext get() = this@ComposeHost.platformContext
        },
        invalidate = ::postFrame
    )

    fun setContent(content: @Composable () -> Unit) {
        scene.setContent {
            CompositionLocalProvider(
                LocalContext provides activity,
                LocalConfiguration provides activity.resources.configuration,
                LocalView provides this,
                content = content
            )
        }
        postFrame()
    }

    private fun postFrame() {
        if (framePosted || closed) return
        framePosted = true
        handler.postDelayed(::frame, (lastFrame + FRAME_MS - SystemClock.uptimeMillis()).coerceAtLeast(0))
    }

    private fun frame() {
        framePosted = false
        if (closed) return
        lastFrame = SystemClock.uptimeMillis()
        Snapshot.sendApplyNotifications()
        surface.canvas.clear(org.jetbrains.skia.Color.WHITE)
        scene.render(surface.canvas.asComposeCanvas(), lastFrame * 1_000_000)
    }

    /** A tap as a finger makes it, at a point of the scene in pixels. */
    fun tap(position: Offset) {
        val time = SystemClock.uptimeMillis()
        scene.sendPointerEvent(PointerEventType.Press, position, timeMillis = time, type = PointerType.Touch)
        scene.sendPointerEvent(PointerEventType.Release, position, timeMillis = time + 50, type = PointerType.Touch)
        postFrame()
    }

    /** The back key goes to the scene first: a dialog that is showing takes it. */
    internal fun sendBack(): Boolean {
        // Back reaches the scene as an Escape press and release, unlike Android, where a showing
        // dialog's own window takes the back key; true when the scene consumed either event.
        val down = scene.sendKeyEvent(KeyEvent(Key.Escape, KeyEventType.KeyDown))
        val up = scene.sendKeyEvent(KeyEvent(Key.Escape, KeyEventType.KeyUp))
        postFrame()
        return down || up
    }

    /** The screen as a PNG. */
    fun screenshot(): ByteArray {
        frame()
        return surface.makeImageSnapshot().encodeToData(EncodedImageFormat.PNG)!!.bytes
    }

    internal fun close() {
        closed = true
        writeObserver.dispose()
        scene.close()
    }

    private companion object {
        const val FRAME_MS = 16L
    }
}
