/*
 * Shows a fixed-content, centered sign-in rule dialog at `dialogWidth()` width, closed only
 * through its close button or back and outside taps.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.databinding.DialogSignRuleBinding

/**
 * 签到规则窗口
 */
class SignRuleDialog(context: Context) : BaseDialog(context) {
  init {
    // Kept local because nothing outside the constructor needs the views after the close listener
    // is set.
    val binding = DialogSignRuleBinding.inflate(LayoutInflater.from(context))
    setContentView(binding.root)

    binding.close.setOnClickListener { onCloseClick() }

    window?.run {
      setBackgroundDrawable(ColorDrawable())
      setGravity(Gravity.CENTER)
      setLayout(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
  }

  private fun onCloseClick() {
    dismiss()
  }
}
