/*
 * Offers a reward with two choices: watch a reward video for the full red bag plus coins, or take
 * a smaller red bag only. The full path runs AdHelper.showRewardVideo. Once the video reports
 * completion, it posts rewardType 5 to receiveReward, credits the server's redBag and coin to
 * UserManager and FlowBus, then dismisses. The red-bag-only path dismisses first, posts rewardType
 * 3 and credits onlyRedBagAmount. A click counter kept in AppConfig, plus the bothClickPending
 * flag, routes repeated red-bag-only clicks into the full path. resultCallback receives true or
 * false after each server reply.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import analytics.Analytics
import com.huanqu.video.app.R
import com.lorsalin.video.base.AppConfig
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.common.AdListener
import com.lorsalin.video.common.AdHelper
import com.lorsalin.video.common.CommonUtils
import com.lorsalin.video.databinding.DialogRewardBinding
import com.lorsalin.video.flowbus.FlowBus
import com.lorsalin.video.flowbus.GotRedAndCoinEvent
import com.lorsalin.video.net.ReportHelper
import com.lorsalin.video.net.apiService
import com.lorsalin.video.net.awaitData
import com.lorsalin.video.net.toJsonBody
import com.lorsalin.video.ui.viewmodel.UserManager
import kotlinx.coroutines.launch

class RewardDialog(
    context: Context,
    private val taskCode: String,
    private val baseAmount: Long,
    private val onlyRedBagAmount: Long,
    private val coinAmount: Long,
    private val resultCallback: ((Boolean) -> Unit)?
) : BaseDialog(context) {

    private val binding = DialogRewardBinding.inflate(LayoutInflater.from(context))
    /**
     * Set only when an only-red-bag click is redirected to bothBtn. A full reward the user picks
     * directly therefore never resets the click counter.
     */
    private var bothClickPending = false

    init {
        setContentView(binding.root)
        // The headline values show baseAmount and coinAmount. The underlined link carries the
        // separate onlyRedBagAmount, so the two offers can differ.
        binding.redBagValue.text = "+$baseAmount"
        binding.coinValue.text = "+$coinAmount"
        binding.onlyRedBag.text = context.getString(R.string.only_get_red_bag, onlyRedBagAmount)
        binding.onlyRedBag.paintFlags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        val coinTipText = context.getString(R.string.dialog_coin_tip)
        // Characters 0–1 and 6–7 of the tip string are recoloured. These fixed offsets need the
        // string resource to have at least 8 characters, since setSpan throws on a range past the
        // end.
        val ss = SpannableString(coinTipText)
        ss.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.reward_value)),
            0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        ss.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.reward_value)),
            6, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.coinTip.text = ss

        binding.bothBtn.setOnClickListener {
            // A click rejected by isFastClick does nothing, not even the analytics event.
            if (CommonUtils.isFastClick(it)) return@setOnClickListener
            // 统计"领取完整奖励"触发次数
            if (taskCode == "DVR0001" || taskCode == "VC0002") {
                Analytics.onEvent("circle_red_dialog_click_all")
            } else {
                Analytics.onEvent("get_reward_dialog_all")
            }
            // Without a FragmentActivity context, no ad is shown and the dialog stays open, with
            // no callback and no reward.
            if (context is FragmentActivity) {
                AdHelper.showRewardVideo(context, object : AdListener() {
                    // Cleared when an ad is requested and filled with load_id when one shows. The
                    // reward request therefore sends the id of the displayed ad, or an empty
                    // string if none was reported.
                    var adId: String = ""
                    override fun onAdRequest(adunitId: String?) {
                        super.onAdRequest(adunitId)
                        adId = ""
                    }

                    override fun onAdLoadFailed(adunitId: String?) {
                        super.onAdLoadFailed(adunitId)
                        // A failed ad load closes the dialog without calling resultCallback.
                        dismiss()
                        CommonUtils.showToast(R.string.failed_to_load_ad)
                    }

                    override fun onAdShow(adunitId: String?, adx: String?, load_id: String?, network: String?) {
                        super.onAdShow(adunitId, adx, load_id, network)
                        adId = load_id ?: ""
                    }

                    override fun onRewardedVideo(sceneId: String?, completed: Boolean, tid: String?) {
                        super.onRewardedVideo(sceneId, completed, tid)
                        // A video skipped or closed before its end earns nothing; the dialog stays.
                        if (!completed) return
                        // The dialog stays visible until the reply arrives. It is dismissed on
                        // success and on failure alike.
                        scope.launch {
                            val params = mapOf(
                                "taskCode" to taskCode,
                                "rewardType" to 5,
                                "adid" to adId,
                                "baseAmount" to baseAmount,
                                "tid" to tid
                            )
                            val result = apiService().receiveReward(toJsonBody(params)).awaitData()
                            if (result != null) {
                                // Unlike the red-bag-only path, the amounts credited here come
                                // from the server result, not from the constructor arguments.
                                ReportHelper.reportCoin(result.coin)
                                UserManager.addRedBag(result.redBag)
                                UserManager.addCoin(result.coin)
                                FlowBus.post(GotRedAndCoinEvent, result.redBag to result.coin)
                                // Either path sets this flag on its first successful reward;
                                // nothing here clears it.
                                if (!AppConfig.getBoolean("action_first_get_full_circle_reward")) {
                                    AppConfig.putBoolean("action_first_get_full_circle_reward", true)
                                }
                                // Example: the fourth only-red-bag click stores 4 and redirects
                                // here. Success writes 0, so the next only-red-bag click counts as
                                // 1 again.
                                if (bothClickPending) {
                                    bothClickPending = false
                                    AppConfig.putInt("action_only_red_click_count", 0)
                                }
                                resultCallback?.invoke(true)
                            } else {
                                resultCallback?.invoke(false)
                                CommonUtils.showToast(R.string.failed_to_receive)
                            }
                            dismiss()
                        }
                    }
                })
            }
        }

        binding.onlyRedBag.setOnClickListener {
            if (CommonUtils.isFastClick(it)) return@setOnClickListener
            if (taskCode == "DVR0001" || taskCode == "VC0002") {
                Analytics.onEvent("circle_red_dialog_click_only")
            } else {
                Analytics.onEvent("get_reward_dialog_only")
            }
            // The count is kept in AppConfig across dialogs. Clicks 1 to 3 take the red bag; from 4
            // on, every click redirects until a redirected full reward succeeds.
            val count = AppConfig.getInt("action_only_red_click_count") + 1
            AppConfig.putInt("action_only_red_click_count", count)
            // After more than three "only red bag" clicks, switch to the full reward flow
            if (count > 3) {
                bothClickPending = true
                // performClick reruns bothBtn's listener, so the full-reward analytics event and
                // the ad flow follow the only-red-bag event. If the ad fails, the counter stays
                // above 3 and the next click redirects again.
                binding.bothBtn.performClick()
                return@setOnClickListener
            }

            // The dialog closes before the request, so a failed request shows only as a toast and
            // resultCallback(false).
            dismiss()
            scope.launch {
                val params = mapOf(
                    "taskCode" to taskCode,
                    "rewardType" to 3,
                    "amount" to onlyRedBagAmount
                )
                val result = apiService().receiveReward(toJsonBody(params)).awaitData()
                if (result != null) {
                    // The red bag is credited with onlyRedBagAmount rather than a value from the
                    // result, and no coin is added.
                    UserManager.addRedBag(onlyRedBagAmount)
                    FlowBus.post(GotRedAndCoinEvent, onlyRedBagAmount to 0L)
                    if (!AppConfig.getBoolean("action_first_get_full_circle_reward")) {
                        AppConfig.putBoolean("action_first_get_full_circle_reward", true)
                    }
                    resultCallback?.invoke(true)
                } else {
                    resultCallback?.invoke(false)
                    CommonUtils.showToast(R.string.failed_to_receive)
                }
            }
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable())
            setGravity(Gravity.CENTER)
            // Unlike NewUserDialog, the window fills the screen in both directions.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // A reward video load is requested each time the dialog is shown, ahead of any bothBtn
        // click.
        setOnShowListener { AdHelper.loadRewardVideo() }
    }

    override fun show() {
        super.show()
        // Show events are split by the same taskCode check as the click events.
        if (taskCode == "DVR0001" || taskCode == "VC0002") {
            Analytics.onEvent("circle_red_dialog_show")
        } else {
            Analytics.onEvent("get_reward_dialog_show")
        }
    }
}
