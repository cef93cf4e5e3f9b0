/*
 * Covers the per-view fast-click window and the coin formatting and flooring helpers.
 */
package com.lorsalin.video.common

import android.os.Looper
import android.view.View
import com.lorsalin.video.newActivity
import numbers.MathUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {
    @Test
    fun fastClickIsPerView() {
        val activity = newActivity()
        val a = View(activity)
        val b = View(activity)
        assertFalse(CommonUtils.isFastClick(a))
        assertTrue(CommonUtils.isFastClick(a))
        assertFalse(CommonUtils.isFastClick(b))
        // Robolectric's main-looper clock also drives SystemClock. Idling 500 ms makes the gap
        // equal FAST_CLICK_MS, which no longer counts as fast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(CommonUtils.isFastClick(a))
    }

    @Test
    fun money() {
        // 12345 coins over 10000 is 1.2345, printed with two places.
        assertEquals("1.23", CommonUtils.formatYuan(12345))
        assertEquals("0.05", CommonUtils.formatMoney(500))
        assertEquals(1200L, MathUtils.bound(1299, 100))
        // A value below one step floors to 0.
        assertEquals(0L, MathUtils.bound(99, 100))
    }
}
