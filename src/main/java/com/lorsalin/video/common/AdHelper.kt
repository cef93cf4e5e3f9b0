/*
 * Keeps ads loaded and gated. start() runs two self-rescheduling tasks on the main handler: one
 * fetches a risk config every ten minutes, and the other reloads the reward video every three
 * minutes, which also reloads the interstitial. The reward load installs a filter that records
 * each channel type it sees and rejects a channel whose stored counts exceed the limits in the
 * risk config. The show methods check the ad-enabled flag and slot readiness, and start a load
 * instead of showing when the slot is not ready. stop() ends the cycle, and start() calls it first
 * so a second start does not stack another pair of tasks.
 */
package com.lorsalin.video.common

import adcore.AdInfo
import adsdk.AdFilter
import adsdk.AdLoadCallback
import adsdk.AdManager
import adsdk.AdRequest
import android.app.Activity
import com.huanqu.video.app.R
import com.lorsalin.video.App
import com.lorsalin.video.AppInitializer
import com.lorsalin.video.base.AppConfig
import com.lorsalin.video.net.ReportHelper
import com.lorsalin.video.net.apiService
import com.lorsalin.video.net.awaitResponse
import com.lorsalin.video.utils.DisplayUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import risk.ChannelRiskConfig

object AdHelper {

    /**
     * Each task reads this after running to decide whether to post its next run, so clearing it
     * ends the chain at the next run.
     */
    private var running = false

    private val configRunnable = object : Runnable {
        override fun run() {
            // The fetch is asynchronous, so the next run is scheduled right away and not after the
            // response. A null response leaves the stored config and time unchanged.
            MainScope().launch {
                val response = awaitResponse(apiService().getRiskConfig()) ?: return@launch
                AppConfig.putLong("action_risk_config_time", response.time)
                response.data?.let { AppConfig.setRiskConfig(it) }
            }
            if (running) {
                mainHandler().postDelayed(this, 600000L)
            }
        }
    }

    private val rewardRunnable = object : Runnable {
        override fun run() {
            loadRewardVideo()
            if (running) {
                mainHandler().postDelayed(this, 180000L)
            }
        }
    }

    /**
     * Loads a new interstitial after one closes, so the next showInterstitial call can find it
     * ready.
     */
    private class InterstitialCloseCallback : AdListener() {
        override fun onAdClose(channelType: String) {
            super.onAdClose(channelType)
            loadInterstitial()
        }
    }

    /**
     * Channel types in the order the reward filter first saw them. The list only grows, and
     * getAdChannels returns this same list.
     */
    private var adChannels = ArrayList<String>()

    fun getAdChannels(): List<String> = adChannels

    fun loadInterstitial() {
        val app = App.instance
        val width = app.resources.displayMetrics.widthPixels
        val request = AdRequest.Builder()
            .setSlotId(app.getString(R.string.inter_sid))
            .setWidth(DisplayUtils.pxToDp(width) - 48)
            .build()
        val mainActivity = App.instance.mainActivity
        // Prefers the main activity as the load context and falls back to the application when
        // none is set.
        val context = if (mainActivity != null) {
            mainActivity
        } else {
            app
        }
        AdManager.getInstance().loadInterstitial(context, request, AdLoadCallback())
    }

    fun loadRewardVideo() = with(App.instance) {
        // 激励广告
        val request = AdRequest.Builder()
            .setSlotId(getString(R.string.reward_video_sid))
            .build()
        val mainActivity = App.instance.mainActivity
        val context = if (mainActivity != null) {
            mainActivity
        } else {
            App.instance
        }
        AdManager.getInstance().loadRewardVideo(context, request, AdLoadCallback(),
            object : AdFilter {
                override fun accept(
                    adInfo: AdInfo?,
                    channelType: String?
                ): Boolean {
                    // Runs before any check, so rejected channels and channels without a config
                    // are recorded too.
                    if (channelType != null && channelType !in adChannels) adChannels.add(channelType)
                    // With no stored risk config, every ad is accepted.
                    val config = AppConfig.getRiskConfig() ?: return true
                    val channelCount = AppConfig.getInt("action_reward_ad_count_with_type_$channelType")
                    val h5Count = AppConfig.getInt("action_reward_ad_count_h5_with_type_$channelType")
                    // Both counts were already read; for a null type the keys end in "null".
                    if (channelType == null) return true
                    val cfg: ChannelRiskConfig? = when (channelType) {
                        "csj" -> config.csj
                        "gdt" -> config.gdt
                        "ks" -> config.ks
                        "sig" -> config.sig
                        else -> null
                    }
                    // Types other than the four listed have no limits and are accepted.
                    cfg ?: return true
                    // For example, with maxCount 20, a stored count of 20 is rejected and
                    // reported.
                    if (channelCount >= cfg.maxCount) {
                        ReportHelper.report("${channelType}_max_reject")
                        return false
                    }
                    // The ratio applies only once the count passes ratioStartCount. With a count
                    // of 10 and h5Ratio 2, an H5 count of 20 passes and 21 is rejected and
                    // reported.
                    if (channelCount > cfg.ratioStartCount) {
                        val allow = h5Count <= channelCount * cfg.h5Ratio
                        if (!allow) {
                            ReportHelper.report("${channelType}_ratio_reject")
                        }
                        return allow
                    }
                    return true
                }
            })
        // Each reward reload cycle also reloads the interstitial.
        loadInterstitial()
    }

    /**
     * Returns the channel with the highest positive score, and the first one on a tie. The score
     * is truncated, so 12.8 gives "12". With no positive score it returns ("", "").
     */
    fun getTopChannel(): Pair<String, String> {
        var topChannel = ""
        var max = 0.0
        for ((channel, value) in AppInitializer.getScoreMap()) {
            if (value > max) {
                max = value
                topChannel = channel
            }
        }
        return topChannel to if (max > 0) {
            max.toInt().toString()
        } else ""
    }

    /**
     * When ads are disabled this does nothing. When the slot is not ready it starts a load and
     * shows nothing this time.
     */
    fun showInterstitial(activity: Activity) {
        val sid = App.instance.getString(R.string.inter_sid)
        if (!AppConfig.isAdEnabled()) return
        if (AdManager.getInstance().isReady(sid)) {
            AdManager.getInstance().show(activity, null, sid, InterstitialCloseCallback())
        } else {
            loadInterstitial()
        }
    }

    /**
     * The caller hears onAdDisabled or onAdNotReady instead of the ad.
     */
    fun showRewardVideo(activity: Activity, listener: AdListener) {
        val rewardSid = App.instance.getString(R.string.reward_video_sid)

        if (!AppConfig.isAdEnabled()) {
            listener.onAdDisabled(rewardSid)
            return
        }

        if (AdManager.getInstance().isReady(rewardSid)) {
            AdManager.getInstance().show(activity, null, rewardSid, listener)
        } else {
            loadRewardVideo()
            listener.onAdNotReady(rewardSid)
        }
    }

    /**
     * Disabled and not-ready both arrive as onAdClose, so the caller goes on as if the ad had
     * finished.
     */
    fun showRewardVideoWithFallback(activity: Activity, listener: AdListener) {
        val rewardSid = App.instance.getString(R.string.reward_video_sid)

        if (!AppConfig.isAdEnabled()) {
            listener.onAdClose(rewardSid)
            return
        }

        if (AdManager.getInstance().isReady(rewardSid)) {
            AdManager.getInstance().show(activity, null, rewardSid, listener)
        } else {
            loadRewardVideo()
            listener.onAdClose(rewardSid)
        }
    }

    fun start() {
        stop()
        running = true
        configRunnable.run()
        rewardRunnable.run()
    }

    fun stop() {
        mainHandler().removeCallbacks(configRunnable)
        mainHandler().removeCallbacks(rewardRunnable)
        running = false
    }

}
