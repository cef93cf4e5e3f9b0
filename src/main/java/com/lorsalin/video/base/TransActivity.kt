/*
 * start parks a delegate in a static map under its identity hash and passes that key as an intent
 * extra. onCreate takes the delegate back out of the map and forwards the create and destroy calls
 * to it.
 */
package com.lorsalin.video.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** A translucent activity that hands its lifecycle to the delegate given to start(). */
class TransActivity : FragmentActivity() {
    private var delegate: TransActivityDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removing the entry frees the map, and a recreated activity with the same intent then
        // finds nothing and finishes.
        delegate = delegates.remove(intent.getIntExtra(KEY, 0))
        delegate?.onCreate(this, savedInstanceState) ?: finish()
    }

    override fun onDestroy() {
        // The delegate runs before the framework's own teardown in super.onDestroy.
        delegate?.onDestroy(this)
        super.onDestroy()
    }

    open class TransActivityDelegate {
        open fun onCreate(activity: TransActivity, state: Bundle?) {}

        open fun onDestroy(activity: TransActivity) {}
    }

    companion object {
        private const val KEY = "delegate"
        private val delegates = HashMap<Int, TransActivityDelegate>()

        fun start(context: Context, delegate: TransActivityDelegate) {
            val key = System.identityHashCode(delegate)
            delegates[key] = delegate
            context.startActivity(Intent(context, TransActivity::class.java).putExtra(KEY, key))
        }
    }
}
