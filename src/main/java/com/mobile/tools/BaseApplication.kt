package com.mobile.tools

import android.app.Application
import android.content.Context

/**
 * 应用入口（清单里的 android:name），启动时保存全局 context，
 * 其它地方通过 BaseApplication.context 取用。
 */
class BaseApplication : Application() {

    companion object {
        // 应用级 context，onCreate 之后可用
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // The application context outlives activities. Reading context before this line throws
        // UninitializedPropertyAccessException.
        context = applicationContext
    }
}
