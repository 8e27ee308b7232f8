/*
 * Shows one web page full screen: onCreate reads the address from the starting intent and gives
 * Compose an AndroidView whose factory builds a WebView and loads that address.
 */
package com.mobile.pdfscanner.ui.theme.ui.theme

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

class WebViewActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // openUrlInWebView puts the page's address under "EXTRA_URL".
        val url = intent.getStringExtra("EXTRA_URL") ?: ""
        setContent {
            AndroidView(factory = { context ->
                WebView(context).apply {
                    // With a WebViewClient set, links that the page follows load inside this
                    // WebView instead of being passed to another app.
                    webViewClient = WebViewClient()
                    loadUrl(url)
                }
            }, modifier = Modifier.fillMaxSize())
        }
    }
}
