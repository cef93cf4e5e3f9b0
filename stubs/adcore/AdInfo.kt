// Stand-in for the ad SDK's core: one candidate ad of a channel, with its eCPM.
package adcore

import java.util.UUID

class AdInfo(val channel: String, val ecpm: Double) {
    val loadId: String = UUID.randomUUID().toString()
}
