// Stand-in for the analytics service: logs each event and keeps it for reading.
package analytics

import android.util.Log

object Analytics {
    val events = mutableListOf<String>()

    fun onEvent(event: String) {
        Log.i("Analytics", event)
        events.add(event)
    }
}
