package com.mobile.pdfscanner

import com.mobile.stubs.IpLocationServer
import com.mobile.tools.AppTools
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** README's start command: the launcher starts SplashActivity; its screen is printed and saved as PNG. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // The IP check is pointed at a local stub server, so no outside network is needed.
        AppTools.ipServiceUrl = IpLocationServer().start().url
        val splash = launch(SplashActivity::class.java)
        idle(500)
        println("On screen: " + splash.texts())
        // writeBytes throws if the target directory does not exist under the working directory.
        File("target/screen.png").writeBytes(splash.composeHost!!.screenshot())
        println("Screenshot: target/screen.png")
    }
}
