// Part of the androidx stand-in: the status bar appearance through the platform's insets controller.
package androidx.core.view

import android.view.View
import android.view.Window
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS

object WindowCompat {
    @JvmStatic
    fun getInsetsController(window: Window, view: View) = WindowInsetsControllerCompat(window)
}

class WindowInsetsControllerCompat(private val window: Window) {
    var isAppearanceLightStatusBars: Boolean
        get() = (window.insetsController?.systemBarsAppearance ?: 0) and APPEARANCE_LIGHT_STATUS_BARS != 0
        set(value) {
            window.insetsController?.setSystemBarsAppearance(if (value) APPEARANCE_LIGHT_STATUS_BARS else 0, APPEARANCE_LIGHT_STATUS_BARS)
        }
}
