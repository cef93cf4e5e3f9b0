/*
 * Shows a centered tip popup with a message, a close button and an action button. Each button
 * passes the dialog to an optional callback supplied by the caller.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.databinding.DialogTip2Binding
import analytics.Analytics

class TipDialog2(context: Context, content: String, onButtonClick: ((TipDialog2) -> Unit)?,
                 onCloseClick: ((TipDialog2) -> Unit)?) : BaseDialog(context) {
    private val binding = DialogTip2Binding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        binding.content.text = content
        binding.close.setOnClickListener { onCloseClicked(onCloseClick, it) }
        binding.btn.setOnClickListener { onButtonClicked(onButtonClick, it) }
        window?.apply {
            setBackgroundDrawable(ColorDrawable())
            setGravity(Gravity.CENTER)
            setLayout(dialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Close always dismisses after the callback runs, even when no callback was given.
     */
    private fun onCloseClicked(onCloseClick: ((TipDialog2) -> Unit)?, view: View) {
        onCloseClick?.invoke(this)
        dismiss()
    }

    /**
     * The action button does not dismiss, so the callback must do that if the dialog should close.
     */
    private fun onButtonClicked(onButtonClick: ((TipDialog2) -> Unit)?, view: View) {
        onButtonClick?.invoke(this)
    }

    /**
     * Both arguments are resource ids, the icon is drawn on the left, and an icon of 0 shows no
     * drawable.
     */
    fun setButton(text: Int, icon: Int) {
        binding.btnText.setText(text)
        binding.btnText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }

    /**
     * Logs the given event name before showing the dialog.
     */
    fun showWithReport(report: String) {
        Analytics.onEvent(report)
        super.show()
    }
}
