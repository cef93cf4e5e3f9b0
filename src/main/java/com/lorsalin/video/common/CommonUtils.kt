/*
 * Provides shared helpers tied to the application and the main looper: coin-to-yuan text, toasts,
 * a per-view double-click guard and dp conversion.
 */
package com.lorsalin.video.common

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import com.lorsalin.video.App
import java.util.Locale
import java.util.WeakHashMap

private val handler by lazy { Handler(Looper.getMainLooper()) }

fun mainHandler(): Handler = handler

object CommonUtils {
    /** 10000 coins make 1 yuan. */
    private const val COINS_PER_YUAN = 10000.0
    private const val FAST_CLICK_MS = 500L
    /**
     * Weak keys let views that are gone be collected instead of being held by this map.
     */
    private val lastClicks = WeakHashMap<View, Long>()

    /**
     * Divides by 10000 and prints two places with US digits, so 500 coins gives 0.05.
     */
    fun formatMoney(coins: Long): String = String.format(Locale.US, "%.2f", coins / COINS_PER_YUAN)

    fun formatYuan(coin: Long): String = formatMoney(coin)

    fun formatCoin(amount: Long): String = formatMoney(amount)

    fun formatAmount(amount: Long): String = formatMoney(amount)

    fun showToast(text: String) = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()

    fun showToast(resId: Int) = showToast(App.instance.getString(resId))

    /** True when the same view was clicked less than FAST_CLICK_MS ago. */
    fun isFastClick(view: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        // put returns the previous time and records the new one, so every call restarts the
        // window, fast or not.
        val last = lastClicks.put(view, now)
        return last != null && now - last < FAST_CLICK_MS
    }

    fun dpToPx(dp: Float): Float = dp * App.instance.resources.displayMetrics.density
}
