// Part of the androidx stand-in.
package androidx.activity.result

abstract class ActivityResultLauncher<I> {
    /**
     * Only launch(input); androidx also has unregister and launch with options.
     */
    abstract fun launch(input: I)
}
