// Stand-in for the ad SDK: no network and no creatives. A load offers one candidate of each channel
// to the filter and keeps the first accepted one ready; a show runs the listener's callbacks at once.
package adsdk

import adcore.AdInfo
import android.app.Activity
import android.content.Context

class AdRequest(val slotId: String, val width: Int) {
    class Builder {
        private var slotId = ""
        private var width = 0

        fun setSlotId(slotId: String) = apply { this.slotId = slotId }

        fun setWidth(width: Int) = apply { this.width = width }

        fun build() = AdRequest(slotId, width)
    }
}

open class AdLoadCallback

interface AdFilter {
    fun accept(adInfo: AdInfo?, channelType: String?): Boolean
}

interface AdShowListener {
    fun onAdRequest(adunitId: String?)
    fun onAdLoadFailed(adunitId: String?)
    fun onAdShow(adunitId: String?, adx: String?, load_id: String?, network: String?)
    fun onRewardedVideo(sceneId: String?, completed: Boolean, tid: String?)
    fun onAdClose(channelType: String)
}

class AdManager private constructor() {
    private val ready = HashMap<String, AdInfo>()
    private var impressionListener: ((String, Double) -> Unit)? = null

    /** Whether the viewer watches each reward video to its end; a test sets false to skip one. */
    var watchesToEnd = true

    fun setImpressionListener(listener: (channel: String, ecpm: Double) -> Unit) {
        impressionListener = listener
    }

    fun loadRewardVideo(context: Context, request: AdRequest, callback: AdLoadCallback, filter: AdFilter) {
        CHANNELS.map { (channel, ecpm) -> AdInfo(channel, ecpm) }
            .firstOrNull { filter.accept(it, it.channel) }
            ?.let { ready[request.slotId] = it }
    }

    fun loadInterstitial(context: Context, request: AdRequest, callback: AdLoadCallback) {
        val (channel, ecpm) = CHANNELS.first()
        ready[request.slotId] = AdInfo(channel, ecpm)
    }

    fun isReady(slotId: String): Boolean = slotId in ready

    fun show(activity: Activity, sceneId: String?, slotId: String, listener: AdShowListener) {
        val ad = ready.remove(slotId) ?: return listener.onAdLoadFailed(slotId)
        listener.onAdRequest(slotId)
        listener.onAdShow(slotId, null, ad.loadId, ad.channel)
        listener.onRewardedVideo(sceneId, watchesToEnd, ad.loadId)
        listener.onAdClose(ad.channel)
        impressionListener?.invoke(ad.channel, ad.ecpm)
    }

    companion object {
        /** The channels in the order they are offered, with each one's eCPM. */
        val CHANNELS = listOf("csj" to 40.0, "gdt" to 30.0, "ks" to 20.0, "sig" to 10.0)
        private val instance = AdManager()

        fun getInstance() = instance
    }
}
