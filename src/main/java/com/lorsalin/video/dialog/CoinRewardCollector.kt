/*
 * Turns each rise in an emitted coin balance into the reward text of a DialogGetRewardBinding.
 */
package com.lorsalin.video.dialog

import com.lorsalin.video.common.CommonUtils
import com.lorsalin.video.databinding.DialogGetRewardBinding
import kotlinx.coroutines.flow.FlowCollector
import numbers.MathUtils

/**
 * The first value is the balance when the dialog opened; each later credit replaces the shown
 * reward and its yuan.
 */
class CoinRewardCollector(private val binding: DialogGetRewardBinding) : FlowCollector<Long> {
    private var balance: Long? = null

    override suspend fun emit(value: Long) {
        val before = balance
        balance = value
        // For example, going from 10000 to 11234 shows +1234 and the yuan for 1200 coins, which is
        // 0.12. A drop or an equal value changes nothing on screen but still becomes the new
        // baseline.
        if (before != null && value > before) {
            binding.value.text = "+${value - before}"
            binding.yuan.text = CommonUtils.formatMoney(MathUtils.bound(value - before, 100L))
        }
    }
}
