/*
 * Builds a login dialog that calls UserManager.login only while the agreement checkbox is ticked.
 * Its tip text carries two clickable spans that open the user agreement and privacy policy pages
 * in WebViewActivity. On a successful login the dialog dismisses and passes true to the optional
 * callback. On failure it stays open and shows a toast.
 */
package com.lorsalin.video.dialog

import analytics.Analytics
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huanqu.video.app.R
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.common.CommonUtils
import com.lorsalin.video.databinding.DialogLoginBinding
import com.lorsalin.video.ui.WebViewActivity
import com.lorsalin.video.ui.viewmodel.UserManager

class LoginDialog(
    context: Context,
    callback: ((Boolean) -> Unit)? = null
) : BaseDialog(context) {

    private val binding: DialogLoginBinding = DialogLoginBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        
        // 默认选中同意协议选框
        binding.checkbox.isChecked = true
        
        binding.login.setOnClickListener {
            Analytics.onEvent("login_click")
            // The checkbox starts checked, so this branch runs only after the user unticks it, and
            // the login call is then skipped.
            if (!binding.checkbox.isChecked) {
                CommonUtils.showToast(context.getString(R.string.login_agree_first))
                return@setOnClickListener
            }
            // The context must be a FragmentActivity, or the cast throws. The login runs in that
            // activity's lifecycleScope, so it is tied to the activity rather than to the dialog.
            UserManager.login((context as FragmentActivity).lifecycleScope) {
                if (it.isSuccess) {
                    Analytics.onEvent("login_success")
                    dismiss()
                    // The callback is only ever invoked with true; a failed login leaves it
                    // uncalled.
                    callback?.invoke(true)
                } else {
                    Analytics.onEvent("login_fail")
                    CommonUtils.showToast(R.string.failed_to_login)
                }
            }
        }

        val spannableString = SpannableStringBuilder(context.getString(R.string.agree_and_login))
        // Characters 0 to 5 link to the user agreement, and 7 to the end link to the privacy
        // policy. Index 6 gets no span, so these offsets depend on the wording of agree_and_login.
        spannableString.setSpan(UserAgreementSpan(context, this), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(PrivacyPolicySpan(context, this), 7, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        binding.agreeTip.text = spannableString
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        binding.agreeTip.movementMethod = LinkMovementMethod.getInstance()

        window?.apply {
            setBackgroundDrawable(ColorDrawable())
            setGravity(Gravity.CENTER)
            // The width is 80% of the screen width, so a 1080 px wide screen gives 864 px, and the
            // height wraps the content.
            setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    class UserAgreementSpan(private val context: Context, private val dialog: LoginDialog) : ClickableSpan() {
        override fun onClick(widget: View) {
            WebViewActivity.start(
                context,
                context.getString(R.string.user_agreement),
                ""
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // super applies the default link style, including the underline, and then the color is
            // replaced with colorPrimary.
            ds.color = ContextCompat.getColor(dialog.context,R.color.colorPrimary)
        }
    }
    /**
     * Mirrors UserAgreementSpan but opens the privacy policy title.
     */
    class PrivacyPolicySpan(private val context: Context, private val dialog: LoginDialog) : ClickableSpan() {
        override fun onClick(widget: View) {
            WebViewActivity.start(
                context,
                context.getString(R.string.privacy_policy),
                ""
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(dialog.context,R.color.colorPrimary)
        }
    }

    override fun show() {
        // Unlike GetCoinRewardDialog, this dialog logs its show event after super.show() has run.
        super.show()
        Analytics.onEvent("login_dialog_show")
    }
}
