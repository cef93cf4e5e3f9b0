package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.huanqu.video.app.R
import com.lorsalin.video.base.BaseDialog

/**
 * Shows a second-step consent dialog, 75% of screen width, that cannot be cancelled and reports
 * accept as true and any other button as false to the callback after dismissing. Unlike the first
 * step it logs no analytics.
 */
class PrivacyStep2Dialog(context: Context, callback: (Boolean) -> Unit) : BaseDialog(context) {
  init {
    setContentView(R.layout.dialog_privacy_step2)
    window?.apply {
      // A 1080px-wide screen gives an 810px-wide dialog.
      setLayout((context.resources.displayMetrics.widthPixels * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
      setBackgroundDrawable(ColorDrawable())
    }
    setCancelable(false)
    setCanceledOnTouchOutside(false)

    val reject = findViewById<View>(R.id.reject)
    val accept = findViewById<View>(R.id.accept)

    val clicked = { view:View ->
      dismiss()
      if (view === accept) {
        // 同意
        callback.invoke(true)
      } else {
        // 拒绝
        callback.invoke(false)
      }
    }
    reject.setOnClickListener(clicked)
    accept.setOnClickListener(clicked)
  }

}
