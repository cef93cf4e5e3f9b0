/*
 * Asks the user to confirm a coin amount, shown as "+coin" beside `CommonUtils.formatYuan(coin)`.
 * Show, cancel and confirm each log an Analytics event. Confirming dismisses the dialog before
 * running the caller's callback.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.common.CommonUtils
import com.lorsalin.video.databinding.DialogCoinWithdrawalBinding
import analytics.Analytics

class CoinWithdrawalDialog(context: Context, coin: Long, clicked: () -> Unit) : BaseDialog(context) {
  private val binding = DialogCoinWithdrawalBinding.inflate(LayoutInflater.from(context))

  init {
    setContentView(binding.root)

    // A coin value of 250 renders as "+250".
    binding.value.text = "+$coin"
    binding.yuan.text = CommonUtils.formatYuan(coin)
    binding.btn.setOnClickListener { onConfirmClick(clicked) }
    binding.close.setOnClickListener { onCancelClick() }

    window?.run {
      setBackgroundDrawable(ColorDrawable())
      setGravity(Gravity.CENTER)
      setLayout(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
  }

  private fun onCancelClick() {
    Analytics.onEvent("gold_dialog_cancel")
    dismiss()
  }

  private fun onConfirmClick(clicked: () -> Unit) {
    Analytics.onEvent("gold_dialog_confirm")
    // Dismissing first means the callback runs with the dialog already gone, so it can open other
    // UI freely.
    dismiss()
    clicked()
  }

  override fun show() {
    super.show()
    // Logged after `super.show()`, so the event fires only once show has been called on the base
    // dialog.
    Analytics.onEvent("gold_dialog_show")
  }
}
