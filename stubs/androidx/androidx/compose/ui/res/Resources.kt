// Part of the androidx stand-in: images and colours from the app's Android resources.
package androidx.compose.ui.res

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext

@Composable
fun ImageBitmap.Companion.imageResource(id: Int): ImageBitmap {
    val resources = LocalContext.current.resources
    return remember(id) { BitmapFactory.decodeResource(resources, id).asImageBitmap() }
}

/**
 * Only bitmap resources work here; Compose's painterResource also loads vector drawables as vector
 * painters.
 */
@Composable
fun painterResource(id: Int): Painter {
    val image = ImageBitmap.imageResource(id)
    return remember(image) { BitmapPainter(image) }
}

@Composable
fun colorResource(id: Int): Color {
    val context = LocalContext.current
    return Color(context.resources.getColor(id, context.theme))
}
