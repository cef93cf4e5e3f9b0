/*
 * Provides helpers shared by the Robolectric suites: looper pumping, clicks, a backend started on
 * the port of the base_url string, and capture of FlowBus events.
 */
package com.lorsalin.video

import android.app.Dialog
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.huanqu.video.app.R
import com.lorsalin.video.flowbus.FlowBus
import com.lorsalin.video.flowbus.FlowEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds, for at most ten seconds. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // Alternates pumping the main looper with short sleeps, so IO-thread work such as network
    // replies can finish and post back.
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // Checks once more, so a timeout fails the test with this message.
    assertTrue("timed out", condition())
}

fun click(dialog: Dialog, id: Int) = dialog.findViewById<View>(id).performClick()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun backendPort() = Uri.parse(App.instance.getString(R.string.base_url)).port

fun startBackend() = BackendServer.start(backendPort())

fun newActivity(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

/** The FlowBus events posted from now on. */
fun recordEvents(): List<Pair<FlowEvent, Any?>> {
    val events = mutableListOf<Pair<FlowEvent, Any?>>()
    // Unconfined starts collecting before launch returns, so events posted right after this call
    // are caught.
    CoroutineScope(Dispatchers.Unconfined).launch { FlowBus.events.collect { events.add(it) } }
    return events
}
