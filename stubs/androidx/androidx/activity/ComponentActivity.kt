// Stand-in for androidx.activity's ComponentActivity (no androidx AAR is served here): the members
// the app calls, a back dispatcher for BackHandler, and result/permission callbacks that come back
// through the activity's own onActivityResult and onRequestPermissionsResult, as on a phone.
package androidx.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.compose.ComposeHost

open class ComponentActivity : Activity() {
    internal val backCallbacks = mutableListOf<BackCallback>()
    private val results = HashMap<Int, (Int, Intent?) -> Unit>()
    private val permissions = HashMap<Int, (Boolean) -> Unit>()
    private var nextRequestCode = 1
    var composeHost: ComposeHost? = null
        internal set

    internal fun startForResult(intent: Intent, onResult: (Int, Intent?) -> Unit) {
        val code = nextRequestCode++
        results[code] = onResult
        startActivityForResult(intent, code)
    }

    internal fun requestPermission(permission: String, onResult: (Boolean) -> Unit) {
        val code = nextRequestCode++
        permissions[code] = onResult
        requestPermissions(arrayOf(permission), code)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        results.remove(requestCode)?.invoke(resultCode, data) ?: super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An unknown request code is dropped without reaching super, unlike androidx, which passes
        // it on.
        this.permissions.remove(requestCode)
            ?.invoke(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    }

    /** A dialog on screen takes the back key first, then the newest enabled BackHandler, else the activity ends. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (composeHost?.sendBack() == true) return
        val callback = backCallbacks.lastOrNull { it.enabled }
        if (callback != null) callback.onBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        composeHost?.close()
        super.onDestroy()
    }

    internal class BackCallback(var enabled: Boolean, val onBack: () -> Unit)
}
