/*
 * Serves as the base for the app's dialogs and gives each one a main-thread coroutine scope.
 * dialogWidth returns the screen width less 60dp, so 1080 px at density 3 gives 900.
 */
package com.lorsalin.video.base

import android.app.Dialog
import android.content.Context
import com.lorsalin.video.common.CommonUtils
import kotlinx.coroutines.MainScope

open class BaseDialog(context: Context) : Dialog(context) {
    /** Not cancelled on dismiss: work started by a button may finish after the dialog closes. */
    val scope = MainScope()

    fun dialogWidth(): Int = context.resources.displayMetrics.widthPixels - CommonUtils.dpToPx(60f).toInt()
}
