/*
 * Gives every SDK callback an empty body, so a subclass overrides only what it needs. The tests'
 * recording listener and drain's throwaway listener both rely on this.
 */
package com.lorsalin.video.common

import adsdk.AdShowListener

/** The ad SDK's listener, plus the two outcomes that AdHelper reports without showing an ad. */
open class AdListener : AdShowListener {
    override fun onAdRequest(adunitId: String?) {}

    override fun onAdLoadFailed(adunitId: String?) {}

    override fun onAdShow(adunitId: String?, adx: String?, load_id: String?, network: String?) {}

    override fun onRewardedVideo(sceneId: String?, completed: Boolean, tid: String?) {}

    override fun onAdClose(channelType: String) {}

    open fun onAdDisabled(adunitId: String) {}

    open fun onAdNotReady(adunitId: String) {}
}
