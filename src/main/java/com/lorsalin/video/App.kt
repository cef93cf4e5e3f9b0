/*
 * Publishes the Application object through the companion's instance once onCreate runs; reading
 * instance before that throws.
 */
package com.lorsalin.video

import android.app.Activity
import android.app.Application

class App : Application() {
    var mainActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: App
    }
}
