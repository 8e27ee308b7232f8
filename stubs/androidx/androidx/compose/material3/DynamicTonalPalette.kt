// Part of the androidx stand-in: colour schemes from the system's dynamic (wallpaper) palette.
package androidx.compose.material3

import android.content.Context
import androidx.compose.ui.graphics.Color

private fun Context.color(id: Int) = Color(resources.getColor(id, theme))

/**
 * Only four roles use the palette here; material3 fills every role from it.
 */
fun dynamicLightColorScheme(context: Context): ColorScheme = lightColorScheme(
    primary = context.color(android.R.color.system_accent1_600),
    secondary = context.color(android.R.color.system_accent2_600),
    tertiary = context.color(android.R.color.system_accent3_600),
    background = context.color(android.R.color.system_neutral1_10)
)

fun dynamicDarkColorScheme(context: Context): ColorScheme = darkColorScheme(
    primary = context.color(android.R.color.system_accent1_200),
    secondary = context.color(android.R.color.system_accent2_200),
    tertiary = context.color(android.R.color.system_accent3_200),
    background = context.color(android.R.color.system_neutral1_900)
)
