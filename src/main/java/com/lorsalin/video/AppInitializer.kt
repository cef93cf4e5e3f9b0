/*
 * Starts the ads after privacy consent and keeps a score per ad channel. The impression listener
 * that init installs fills the score map, and getScoreMap exposes it to readers.
 */
package com.lorsalin.video

import adsdk.AdManager
import com.lorsalin.video.common.AdHelper

object AppInitializer {
    private val scoreMap = HashMap<String, Double>()

    /**
     * Returns the live map rather than a copy, so impressions recorded later show up in it.
     */
    fun getScoreMap(): Map<String, Double> = scoreMap

    /** Runs once privacy is accepted: sums each impression's eCPM per channel and starts the ads. */
    fun init(app: App) {
        AdManager.getInstance().setImpressionListener { channel, ecpm ->
            scoreMap[channel] = (scoreMap[channel] ?: 0.0) + ecpm
        }
        AdHelper.start()
    }
}
