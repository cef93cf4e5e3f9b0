/*
 * Builds a one- or two-field map and sends it to the report endpoint on an IO coroutine. The reply
 * is never read, and a failure ends as a discarded null from awaitResponse.
 */
package com.lorsalin.video.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Posts events to the server in the background; the caller does not wait. */
object ReportHelper {
    private val scope = CoroutineScope(Dispatchers.IO)

    fun report(event: String) = post(mapOf("event" to event))

    fun reportCoin(coin: Long) = post(mapOf("event" to "coin", "coin" to coin))

    private fun post(body: Map<String, Any?>) {
        scope.launch { awaitResponse(apiService().report(toJsonBody(body))) }
    }
}
