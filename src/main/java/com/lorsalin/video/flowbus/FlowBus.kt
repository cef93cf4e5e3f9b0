/*
 * Acts as the app-wide event bus. post hands an event and optional data to a shared flow that has
 * no replay, so only collectors that are already subscribed receive it.
 */
package com.lorsalin.video.flowbus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

open class FlowEvent

object SwitchTabEvent : FlowEvent()

/** Data: the (redBag, coin) pair that was credited. */
object GotRedAndCoinEvent : FlowEvent()

object FlowBus {
    private val flow = MutableSharedFlow<Pair<FlowEvent, Any?>>(extraBufferCapacity = 64)

    val events: SharedFlow<Pair<FlowEvent, Any?>> = flow

    fun post(event: FlowEvent, data: Any? = null) {
        flow.tryEmit(event to data)
    }
}
