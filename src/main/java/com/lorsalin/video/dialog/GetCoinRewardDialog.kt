/*
 * Shows a full-screen reward dialog with the reward amount and three buttons, each logging an
 * Analytics event before it acts. While the dialog is open, a coroutine forwards coin LiveData
 * updates into the bound views. Dismissing cancels that coroutine, and each show starts a
 * reward-video load.
 */
package com.lorsalin.video.dialog

import analytics.Analytics
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.asFlow
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.common.CommonUtils
import com.lorsalin.video.databinding.DialogGetRewardBinding
import com.lorsalin.video.ui.viewmodel.TaskManager
import com.lorsalin.video.common.AdHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import numbers.MathUtils

class GetCoinRewardDialog(
    context: Context,
    reward: Long,
    moreClick: (GetCoinRewardDialog) -> Unit,
) : BaseDialog(context) {

    val job: Job?

    init {
        val binding: DialogGetRewardBinding = DialogGetRewardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.close.setOnClickListener {
            Analytics.onEvent("get_cash_close_click")
            dismiss()
        }
        binding.okBtn.setOnClickListener {
            Analytics.onEvent("get_cash_accept_click")
            dismiss()
        }
        binding.moreBtn.setOnClickListener {
            Analytics.onEvent("get_cash_gold_click")
            // Unlike close and OK, this button does not dismiss; the callback receives the dialog
            // and decides whether to close it.
            moreClick(this)
        }

        // Keep the dialog's values in sync with the task data while it is open
        job = scope.launch {
            TaskManager.coinLiveData().asFlow().collect(CoinRewardCollector(binding))
        }

        // The raw reward is shown with a plus sign, so a reward of 250 shows as +250.
        binding.value.text = "+$reward"
        // The second label passes the same reward through MathUtils.bound with 100 and then
        // CommonUtils.formatMoney.
        binding.yuan.text = CommonUtils.formatMoney(MathUtils.bound(reward, 100L))

        window?.apply {
            // A ColorDrawable with no color replaces the default window background, so only the
            // layout's own views are drawn across the full-screen window.
            setBackgroundDrawable(ColorDrawable())
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setOnShowListener {
            AdHelper.loadRewardVideo()
        }
        setOnDismissListener {
            // Stops the collection started above, so a closed dialog no longer receives coin
            // updates.
            job?.cancel()
        }
    }

    override fun show() {
        // The show event is logged before the window appears, once for every call to show.
        Analytics.onEvent("get_cash_dialog_show")
        super.show()
    }
}
