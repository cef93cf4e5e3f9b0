/*
 * Announces a successful withdrawal with the amount formatted by `CommonUtils.formatCoin`. Close
 * only dismisses, while confirm dismisses and then posts `SwitchTabEvent` on FlowBus for its
 * subscribers. Showing the dialog triggers `AdHelper.loadRewardVideo()`.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.common.CommonUtils
import com.lorsalin.video.databinding.DialogWithdrawalSuccessBinding
import com.lorsalin.video.flowbus.FlowBus
import com.lorsalin.video.flowbus.SwitchTabEvent
import com.lorsalin.video.common.AdHelper

/**
 * 提现成功
 */
class WithdrawalSuccessDialog(context: Context, amount: Long) : BaseDialog(context) {
  init {
    val binding = DialogWithdrawalSuccessBinding.inflate(LayoutInflater.from(context))
    setContentView(binding.root)

    binding.close.setOnClickListener { onCloseClick() }
    binding.btn.setOnClickListener { onConfirmClick() }

    binding.value.text = CommonUtils.formatCoin(amount)

    window?.run {
      setBackgroundDrawable(ColorDrawable())
      setGravity(Gravity.CENTER)
      setLayout(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    setOnShowListener { onShowListener() }
  }

  private fun onCloseClick() {
    dismiss()
  }

  private fun onConfirmClick() {
    dismiss()
    // Posted after dismiss, so subscribers handle the tab switch with this dialog already gone.
    FlowBus.post(SwitchTabEvent)
  }

  private fun onShowListener() {
    AdHelper.loadRewardVideo()
  }
}
