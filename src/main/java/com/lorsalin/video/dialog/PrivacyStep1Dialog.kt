/*
 * Shows the first privacy consent dialog and hands the user's choice to a callback as true for
 * accept and false for reject. Its body text joins three string resources, with clickable spans
 * over two fixed character ranges of the middle string that open the user agreement and privacy
 * policy in WebViewActivity. It is not cancellable, so a button press is the only way the callback
 * runs.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.huanqu.video.app.R
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.ui.WebViewActivity
import analytics.Analytics

class PrivacyStep1Dialog(context: Context, callback: (Boolean) -> Unit) : BaseDialog(context) {
  init {
    setContentView(R.layout.dialog_privacy_step1)
    window?.apply {
      setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
      setBackgroundDrawable(ColorDrawable())
    }
    setCancelable(false)
    setCanceledOnTouchOutside(false)

    // 上报
    Analytics.onEvent("privacy_show")

    val reject = findViewById<View>(R.id.reject)
    val accept = findViewById<View>(R.id.accept)

    // Dismisses before calling back; any clicked view other than `accept` counts as a refusal.
    val clicked = { view: View ->
      dismiss()
      if (view === accept) {
        // 同意
        Analytics.onEvent("privacy_show_confirm")
        callback.invoke(true)
      } else {
        // 拒绝
        Analytics.onEvent("privacy_show_refuse")
        callback.invoke(false)
      }
    }
    reject.setOnClickListener(clicked)
    accept.setOnClickListener(clicked)

    val content = findViewById<TextView>(R.id.content)
    val spanBuilder = SpannableStringBuilder(context.getString(R.string.splash_privacy_step1_1, context.getString(R.string.app_name)))
    // Offset of the middle string's start, used as the base for both span ranges.
    val length = spanBuilder.length
    spanBuilder.append(context.getString(R.string.splash_privacy_step1_2))
    // Ranges are measured from the start of the middle string: if the first string is 40 chars
    // long, the agreement span covers chars 41–44 and the policy span 48–51. The middle string
    // must keep those titles at those positions and be at least 12 chars long, or setSpan throws
    // because the third string is not appended yet.
    spanBuilder.setSpan(UserAgreementSpan(context,this),length+1,length+5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spanBuilder.setSpan(PrivacyPolicySpan(context,this),length+8,length+12,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spanBuilder.append(context.getString(R.string.splash_privacy_step1_3))
    content.text = spanBuilder
    // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
    content.movementMethod = LinkMovementMethod.getInstance()
  }


  /**
   * Keeps the dialog only to get a context for the link color; clicking opens the agreement page
   * without closing the dialog.
   */
  class UserAgreementSpan(private val context: Context,private val dialog: PrivacyStep1Dialog) : ClickableSpan() {
    override fun onClick(view: View) {
      WebViewActivity.start(context,context.getString(R.string.user_agreement),"")
    }

    override fun updateDrawState(ds: TextPaint) {
      super.updateDrawState(ds)
      ds.color = ContextCompat.getColor(dialog.context, R.color.colorPrimary)
    }
  }

  class PrivacyPolicySpan(private val context: Context,private val dialog: PrivacyStep1Dialog) : ClickableSpan() {
    override fun onClick(view: View) {
      WebViewActivity.start(context,context.getString(R.string.privacy_policy),"")
    }

    override fun updateDrawState(ds: TextPaint) {
      super.updateDrawState(ds)
      ds.color = ContextCompat.getColor(dialog.context, R.color.colorPrimary)
    }
  }
}
