/*
 * Drives the splash privacy flow under Robolectric against a local backend. It covers accept,
 * refuse then accept, refuse twice, and the policy link. Each test starts a fresh SplashActivity
 * through startSplash, which starts the backend first so the init path can fetch the risk config.
 */
package com.lorsalin.video

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.huanqu.video.app.R
import com.lorsalin.video.base.AppConfig
import com.lorsalin.video.dialog.PrivacyStep1Dialog
import com.lorsalin.video.dialog.PrivacyStep2Dialog
import com.lorsalin.video.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun startSplash(): Pair<SplashActivity, PrivacyStep1Dialog> {
        startBackend()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // SplashActivity.onCreate shows the dialog, so after setup it is the latest dialog.
        val dialog = ShadowDialog.getLatestDialog() as PrivacyStep1Dialog
        println("First screen: " + dialog.findViewById<TextView>(R.id.content).text)
        return splash to dialog
    }

    @Test
    fun acceptInitializesTheApp() {
        val (_, dialog) = startSplash()
        // Nothing is stored beforehand, so the later wait proves that init fetched the config.
        assertNull(AppConfig.getRiskConfig())
        dialog.findViewById<View>(R.id.accept).performClick()
        assertTrue(!dialog.isShowing)
        // AppInitializer.init started AdHelper, whose first run brings the risk config.
        idleUntil { AppConfig.getRiskConfig()?.csj?.maxCount == 30 }
    }

    @Test
    fun refuseTwiceFinishesAndAcceptOnStepTwoInitializes() {
        val (splash, dialog) = startSplash()
        dialog.findViewById<View>(R.id.reject).performClick()
        val step2 = ShadowDialog.getLatestDialog() as PrivacyStep2Dialog
        step2.findViewById<View>(R.id.accept).performClick()
        idleUntil { AppConfig.getRiskConfig() != null }
        // Accepting on step two must leave the splash running.
        assertTrue(!splash.isFinishing)

        val (splash2, dialog2) = startSplash()
        dialog2.findViewById<View>(R.id.reject).performClick()
        // The latest dialog is now step two, and its reject finishes the splash.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reject).performClick()
        assertTrue(splash2.isFinishing)
    }

    @Test
    fun privacyLinkOpensWebView() {
        val (splash, dialog) = startSplash()
        val content = dialog.findViewById<TextView>(R.id.content)
        val text = content.text as Spanned
        // Index 1 is used because the policy link is the second clickable span in the content
        // text.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java)[1]
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
        link.onClick(content)
        // The span starts an activity through the splash. The recorded intent is then built into a
        // real WebViewActivity to check its title extra.
        val intent = shadowOf(splash).nextStartedActivity
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("隐私政策", web.findViewById<TextView>(R.id.title).text.toString())
    }
}
