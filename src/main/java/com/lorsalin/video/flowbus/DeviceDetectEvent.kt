/*
 * Singleton FlowEvent that serves as the device-detection signal on the flow bus.
 */
package com.lorsalin.video.flowbus

object DeviceDetectEvent : FlowEvent()
