/*
 * Converts pixels to dp, rounded to the nearest whole number, so 47 px at density 3 gives 16.
 */
package com.lorsalin.video.utils

import com.lorsalin.video.App

object DisplayUtils {
    fun pxToDp(px: Int): Int = (px / App.instance.resources.displayMetrics.density + 0.5f).toInt()
}
