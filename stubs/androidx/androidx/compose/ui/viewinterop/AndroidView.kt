// Part of the androidx stand-in: the view joins the host activity's view tree (so findViewById
// finds it) while the composable is on screen; update runs after each composition.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val context = LocalContext.current
    val host = LocalView.current as ViewGroup
    val view = remember { factory(context) }
    DisposableEffect(view) {
        host.addView(view)
        onDispose { host.removeView(view) }
    }
    SideEffect { update(view) }
    // The view is not sized or placed by this Box, unlike Compose's AndroidView.
    Box(modifier)
}
