// Part of the androidx stand-in: setContent, BackHandler and rememberLauncherForActivityResult.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val host = composeHost ?: ComposeHost(this).also {
        composeHost = it
        setContentView(it)
    }
    host.setContent(content)
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    val currentOnBack = rememberUpdatedState(onBack)
    val callback = remember { ComponentActivity.BackCallback(enabled) { currentOnBack.value() } }
    SideEffect { callback.enabled = enabled }
    DisposableEffect(activity) {
        activity.backCallbacks += callback
        onDispose { activity.backCallbacks -= callback }
    }
}

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val activity: ComponentActivity,
    private val contract: ActivityResultContract<I, O>,
    private val onResult: (O) -> Unit
) : ActivityResultLauncher<I>() {
    @Suppress("UNCHECKED_CAST")
    override fun launch(input: I) {
        // Always calls requestPermissions, even for a permission already granted; androidx answers
        // true at once in that case, without a request.
        if (contract is ActivityResultContracts.RequestPermission) {
            activity.requestPermission(input as String) { onResult(it as O) }
        } else {
            activity.startForResult(contract.createIntent(activity, input)) { code, data -> onResult(contract.parseResult(code, data)) }
        }
    }
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit
): ManagedActivityResultLauncher<I, O> {
    val activity = LocalContext.current as ComponentActivity
    val currentOnResult = rememberUpdatedState(onResult)
    return remember(contract) { ManagedActivityResultLauncher(activity, contract) { currentOnResult.value(it) } }
}
