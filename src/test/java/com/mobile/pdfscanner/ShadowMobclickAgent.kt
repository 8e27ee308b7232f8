/*
 * Robolectric replaces MobclickAgent's onEventObject with this one, which appends each event id
 * and its map to a static list. Tests read that list and clear it in setUp.
 */
package com.mobile.pdfscanner

import android.content.Context
import com.umeng.analytics.MobclickAgent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Records the Umeng events that the app sends. */
@Implements(MobclickAgent::class)
class ShadowMobclickAgent {
    companion object {
        val events = mutableListOf<Pair<String, Map<String, Any>>>()

        @JvmStatic
        @Implementation
        fun onEventObject(context: Context, eventId: String, map: Map<String, Any>) {
            events += eventId to map
        }
    }
}
