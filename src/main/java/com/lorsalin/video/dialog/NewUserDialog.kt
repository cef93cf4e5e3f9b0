/*
 * Shows a full-width dialog with a formatted amount that cannot be cancelled. Its only exit is the
 * button, which posts the amount as a red-bag reward with zero coins on FlowBus, logs an analytics
 * event and dismisses; no server request is made here.
 */
package com.lorsalin.video.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import analytics.Analytics
import com.lorsalin.video.common.CommonUtils
import com.lorsalin.video.databinding.DialogNewUserBinding
import com.lorsalin.video.flowbus.FlowBus
import com.lorsalin.video.flowbus.GotRedAndCoinEvent
import com.lorsalin.video.common.AdHelper

class NewUserDialog(context: Context, amount: Long) : Dialog(context) {

    private val binding = DialogNewUserBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        binding.value.text = CommonUtils.formatAmount(amount)

        binding.btn.setOnClickListener {
            // The pair is red bag first and coin second, the same order RewardDialog uses when it
            // posts result.redBag to result.coin.
            FlowBus.post(GotRedAndCoinEvent, amount to 0L)
            Analytics.onEvent("new_user_dialog_confirm")
            dismiss()
        }

        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable())
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Each time the dialog appears, it asks AdHelper to load a reward video.
        setOnShowListener { AdHelper.loadRewardVideo() }
    }

    override fun show() {
        super.show()
        Analytics.onEvent("new_user_dialog_show")
    }
}
