/*
 * Shows a centered sign-in reward popup with the tip text, the day count highlighted and the
 * reward prefixed by a plus sign, and reports an analytics event on milestone days. Each show
 * calls AdHelper.loadRewardVideo. The close button only dismisses, while the confirm button
 * dismisses and then posts SwitchTabEvent to FlowBus.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.huanqu.video.app.R
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.databinding.DialogSignSuccessBinding
import com.lorsalin.video.flowbus.FlowBus
import com.lorsalin.video.flowbus.SwitchTabEvent
import com.lorsalin.video.common.AdHelper
import analytics.Analytics

class SignSuccessDialog(context: Context, day: Int, reward: String) : BaseDialog(context) {
    private val binding = DialogSignSuccessBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        binding.close.setOnClickListener { onCloseClicked(it) }
        binding.btn.setOnClickListener { onConfirmClicked(it) }
        val tip = context.getString(R.string.sign_success_tip, day)
        val sp = SpannableString(tip)
        // The highlight assumes the day number starts at character 4 of the formatted tip, so for
        // day 12 the span covers indices 4 to 6, which are the two digits.
        val start = 4
        val end = start + day.toString().length
        sp.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.reward_value)),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.content.text = sp
        binding.value.text = "+$reward"
        // Only these milestone days report an event, and any other day reports nothing.
        when (day) {
            3 -> Analytics.onEvent("sign_d_3")
            7 -> Analytics.onEvent("sign_d_7")
            12 -> Analytics.onEvent("sign_d_12")
            20 -> Analytics.onEvent("sign_d_20")
            30 -> Analytics.onEvent("sign_d_30")
            50 -> Analytics.onEvent("sign_d_50")
            80 -> Analytics.onEvent("sign_d_80")
            100 -> Analytics.onEvent("sign_d_100")
            150 -> Analytics.onEvent("sign_d_150")
        }
        window?.apply {
            setBackgroundDrawable(ColorDrawable())
            setGravity(Gravity.CENTER)
            setLayout(dialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // The listener runs on every show rather than once at construction, so the load is
        // triggered again each time the dialog appears.
        setOnShowListener {
            AdHelper.loadRewardVideo()
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        dismiss()
        FlowBus.post(SwitchTabEvent)
    }
}
