package com.mobile.pdfscanner

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Test
    fun firstRunShowsPrivacyDialog() {
        val splash = launch(SplashActivity::class.java)
        assertNotNull(splash.find("同意并继续"))
        assertNotNull(splash.find("拒绝退出"))
    }
}
