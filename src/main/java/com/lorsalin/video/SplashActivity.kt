/*
 * Shows the first privacy dialog as soon as the splash is created, and accepting it initializes
 * the app. Refusing opens a second dialog: accepting that one also initializes the app, while
 * refusing it finishes the splash.
 */
package com.lorsalin.video

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.lorsalin.video.dialog.PrivacyStep1Dialog
import com.lorsalin.video.dialog.PrivacyStep2Dialog

class SplashActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PrivacyStep1Dialog(this) { accepted ->
            if (accepted) {
                AppInitializer.init(App.instance)
            } else {
                PrivacyStep2Dialog(this) {
                    if (it) AppInitializer.init(App.instance) else finish()
                }.show()
            }
        }.show()
    }
}
