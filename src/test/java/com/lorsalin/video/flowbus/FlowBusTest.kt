/*
 * Posts DeviceDetectEvent once and expects recordEvents to hold exactly that event with a null
 * payload.
 */
package com.lorsalin.video.flowbus

import com.lorsalin.video.recordEvents
import org.junit.Assert.assertEquals
import org.junit.Test

class FlowBusTest {
    @Test
    fun deviceDetectEventReachesCollectors() {
        val events = recordEvents()
        FlowBus.post(DeviceDetectEvent)
        assertEquals(listOf(DeviceDetectEvent to null), events)
    }
}
