/*
 * Displays a bottom-anchored notification dialog with an animated GIF, which reopens the app
 * through SplashActivity when tapped. Show and click are each recorded both by Analytics and by
 * ReportHelper. Its show listener triggers `AdHelper.loadRewardVideo()`.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.view.Gravity
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.huanqu.video.app.R
import com.lorsalin.video.SplashActivity
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.common.CommonUtils
import com.lorsalin.video.databinding.DialogNotifyBinding
import com.lorsalin.video.net.ReportHelper
import com.lorsalin.video.common.AdHelper
import analytics.Analytics

class NotifyDialog(context: Context) : BaseDialog(context) {
  private val binding = DialogNotifyBinding.inflate(layoutInflater)

  init {
    setContentView(binding.root)
    binding.close.setOnClickListener { onCloseClick() }
    // Tapping anywhere on the root counts as a click-through; only the separate close view
    // dismisses without navigating.
    binding.root.setOnClickListener { onRootClick(context) }

    Glide.with(context).asGif().load(R.drawable.ic_video_red)
      .into(binding.anim)

    window?.apply {
      // The inset adds transparent space under the content, lifting the card 15dp, as converted by
      // `CommonUtils.dpToPx`, off the bottom edge.
      setBackgroundDrawable(
        InsetDrawable(
          ColorDrawable(),
          0,
          0,
          0,
          CommonUtils.dpToPx(15f).toInt()
        )
      )
      setGravity(Gravity.BOTTOM)
      setLayout(
        context.resources.displayMetrics.widthPixels - CommonUtils.dpToPx(32f).toInt(),
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
      setWindowAnimations(R.style.BottomInAnimation)
    }
    // Cancel on back is not disabled here, so unlike outside taps, the back key can still close
    // it.
    setCanceledOnTouchOutside(false)
    setOnShowListener { onShowListener() }
  }

  override fun show() {
    super.show()
    Analytics.onEvent("notify_dialog_show")
    ReportHelper.report("out_notify_show")
  }

  private fun onCloseClick() {
    dismiss()
  }

  private fun onRootClick(context: Context) {
    Analytics.onEvent("notify_dialog_click")
    ReportHelper.report("out_notify_click")
    // Uses the constructor's context to start the activity.
    with(context) {
      startActivity(Intent(this, SplashActivity::class.java))
    }
    dismiss()
  }

  private fun onShowListener() {
    AdHelper.loadRewardVideo()
  }
}
