/*
 * Checks AdHelper against the ad SDK: the disabled and not-ready paths, interstitial reload and
 * channel scoring, risk-config filtering by stored counters, and the periodic risk-config fetch
 * with its stop.
 */
package com.lorsalin.video.common

import adsdk.AdManager
import android.os.Looper
import backend.BackendServer
import com.huanqu.video.app.R
import com.lorsalin.video.App
import com.lorsalin.video.AppInitializer
import com.lorsalin.video.base.AppConfig
import com.lorsalin.video.idleUntil
import com.lorsalin.video.newActivity
import com.lorsalin.video.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import risk.ChannelRiskConfig
import risk.RiskConfig
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdHelperTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity.
     */
    private val activity = newActivity()
    private val rewardSid = App.instance.getString(R.string.reward_video_sid)
    private val calls = mutableListOf<String>()
    /**
     * Records each callback as a short string, so a test can compare the whole sequence.
     */
    private val listener = object : AdListener() {
        override fun onAdRequest(adunitId: String?) { calls.add("request") }
        override fun onAdShow(adunitId: String?, adx: String?, load_id: String?, network: String?) { calls.add("show $network") }
        override fun onRewardedVideo(sceneId: String?, completed: Boolean, tid: String?) { calls.add("rewarded $completed") }
        override fun onAdClose(channelType: String) { calls.add("close") }
        override fun onAdDisabled(adunitId: String) { calls.add("disabled") }
        override fun onAdNotReady(adunitId: String) { calls.add("not ready") }
    }

    /** Shows every ad that is ready, so that the next show finds none. */
    private fun drain(sid: String) {
        // Uses a throwaway listener so these plays never reach calls.
        while (AdManager.getInstance().isReady(sid)) AdManager.getInstance().show(activity, null, sid, AdListener())
    }

    /** The channel that the next reward video comes from. */
    private fun loadedChannel(): String {
        drain(rewardSid)
        AdHelper.loadRewardVideo()
        calls.clear()
        AdHelper.showRewardVideo(activity, listener)
        // calls[0] is the request and calls[1] is "show <network>", so removing the prefix leaves
        // the channel.
        return calls[1].removePrefix("show ")
    }

    @Test
    fun showRewardVideo() {
        // With ads off, the plain show reports disabled, while the fallback reports only close.
        AppConfig.putBoolean("ad_enabled", false)
        AdHelper.showRewardVideo(activity, listener)
        AdHelper.showRewardVideoWithFallback(activity, listener)
        assertEquals(listOf("disabled", "close"), calls)

        AppConfig.putBoolean("ad_enabled", true)
        calls.clear()
        drain(rewardSid)
        AdHelper.showRewardVideo(activity, listener)
        assertEquals(listOf("not ready"), calls)
        // Not ready loads one, so the next show plays it.
        calls.clear()
        AdHelper.showRewardVideo(activity, listener)
        assertEquals(listOf("request", "show csj", "rewarded true", "close"), calls)

        calls.clear()
        AdHelper.showRewardVideoWithFallback(activity, listener)
        // The fallback reports only close here, with no request or show.
        assertEquals(listOf("close"), calls)
    }

    @Test
    fun interstitialReloadsAfterCloseAndImpressionsScoreChannels() {
        startBackend()
        AppInitializer.init(App.instance)
        val inter = App.instance.getString(R.string.inter_sid)
        val before = AppInitializer.getScoreMap()["csj"] ?: 0.0
        // init must already have loaded the interstitial before any show.
        assertTrue(AdManager.getInstance().isReady(inter))
        AdHelper.showInterstitial(activity)
        AdHelper.showInterstitial(activity)
        assertTrue(AdManager.getInstance().isReady(inter))
        // The two shows together add 80 to csj. getTopChannel reports csj with that total
        // truncated to a whole number as text.
        assertEquals(before + 80.0, AppInitializer.getScoreMap()["csj"]!!, 0.0)
        assertEquals("csj", AdHelper.getTopChannel().first)
        assertEquals((before + 80.0).toInt().toString(), AdHelper.getTopChannel().second)
    }

    @Test
    fun filterAppliesTheRiskConfig() {
        startBackend()
        assertEquals("csj", loadedChannel())
        val rule = ChannelRiskConfig(maxCount = 10, ratioStartCount = 4, h5Ratio = 0.5)
        AppConfig.setRiskConfig(RiskConfig(rule, rule, rule, rule))
        // Counters are read from AppConfig under keys that end in the channel name, with a
        // separate h5 key.
        AppConfig.putInt("action_reward_ad_count_with_type_csj", 10)
        assertEquals("gdt", loadedChannel())
        AppConfig.putInt("action_reward_ad_count_with_type_csj", 6)
        AppConfig.putInt("action_reward_ad_count_h5_with_type_csj", 3)
        // A count of 10 equals maxCount and sends the ad to gdt. With a count of 6, an h5 count of
        // 3 keeps csj, and 4 moves it to gdt.
        assertEquals("csj", loadedChannel())
        AppConfig.putInt("action_reward_ad_count_h5_with_type_csj", 4)
        assertEquals("gdt", loadedChannel())
        assertEquals(listOf("csj", "gdt"), AdHelper.getAdChannels().take(2))
        assertEquals(AdHelper.getAdChannels().distinct(), AdHelper.getAdChannels())
        // Each rejection is also reported, once for the max rule and once for the ratio rule. The
        // reports travel on IO, hence the wait.
        idleUntil { BackendServer.reports.any { "csj_max_reject" in it } && BackendServer.reports.any { "csj_ratio_reject" in it } }
    }

    @Test
    fun startBringsTheRiskConfigAndStopEndsTheLoop() {
        startBackend()
        AdHelper.start()
        // The first fetch stores the backend's config once its reply lands.
        idleUntil { AppConfig.getRiskConfig()?.sig?.h5Ratio == 0.5 }
        val looper = shadowOf(Looper.getMainLooper())
        // The next fetch is queued on the main looper three minutes ahead.
        assertEquals(Duration.ofMinutes(3), looper.nextScheduledTaskTime.minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())))
        AdHelper.stop()
        looper.idleFor(Duration.ofMinutes(20))
        // After stop and twenty idle minutes, nothing remains scheduled.
        assertFalse(looper.nextScheduledTaskTime > Duration.ZERO)
    }
}
