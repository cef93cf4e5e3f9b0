/*
 * Reports a successful coin withdrawal, naming the payout channel in two text lines. Show, close
 * and button clicks each log an Analytics event, and showing triggers
 * `AdHelper.loadRewardVideo()`. The button passes the dialog to the caller's callback instead of
 * dismissing it.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.huanqu.video.app.R
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.databinding.DialogWithdrawalCoinSuccessBinding
import com.lorsalin.video.common.AdHelper
import analytics.Analytics

/**
 * 兑换成功
 */
class WithdrawalCoinSuccessDialog(
  context: Context,
  payChannel: Int,
  onBtnClick: (WithdrawalCoinSuccessDialog) -> Unit
) : BaseDialog(context) {
  init {
    val binding = DialogWithdrawalCoinSuccessBinding.inflate(LayoutInflater.from(context))
    setContentView(binding.root)

    binding.close.setOnClickListener { onCloseClick() }
    binding.btn.setOnClickListener { onGoldClick(onBtnClick) }

    // Only channel 1 maps to Alipay; every other value, including unknown ones, is shown as
    // WeChat.
    val payChannelDesc = when (payChannel) {
      1 -> context.getString(R.string.alipay)
      else -> context.getString(R.string.wechat)
    }

    binding.desc.text = context.getString(R.string.coin_withdrawal_success_guide, payChannelDesc)
    binding.withdrawalFinishTime.text =
      context.getString(R.string.coin_withdrawal_finish_time, payChannelDesc)

    window?.run {
      setBackgroundDrawable(ColorDrawable())
      setGravity(Gravity.CENTER)
      setLayout(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    setOnShowListener { onShowListener() }
  }

  override fun show() {
    // Logs before `super.show()`, so the event is recorded even if showing then fails.
    Analytics.onEvent("withdraw_succ_dialog_show")
    super.show()
  }

  private fun onCloseClick() {
    Analytics.onEvent("withdraw_succ_dialog_close_click")
    dismiss()
  }

  private fun onGoldClick(onBtnClick: (WithdrawalCoinSuccessDialog) -> Unit) {
    Analytics.onEvent("withdraw_succ_dialog_gold_click")
    // The dialog stays open; the callback gets it so it can dismiss when it is done.
    onBtnClick.invoke(this)
  }

  private fun onShowListener() {
    AdHelper.loadRewardVideo()
  }
}
