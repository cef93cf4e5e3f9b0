/*
 * Shows a non-cancellable dialog for an Alipay account and name that runs in one of two modes,
 * chosen once by the constructor flag. In input mode the two fields are editable and the commit
 * button reports to the confirm listener. In display mode the fields are disabled, and the sure
 * and modify buttons report to the confirm and modify listeners. Listeners receive the dialog
 * itself and read the `account` and `name` getters; the dialog never dismisses itself after a
 * listener call, so closing is up to the caller or the close button.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.databinding.DialogInputAliPayAccountBinding

class AliPayAccountDialog(ctx: Context, input: Boolean) : BaseDialog(ctx) {
  /**
   * Inflated at construction so the setters and getters below work even before `show()`;
   * `setAccount` and `setName` are typically called after construction to prefill display mode.
   */
  private val binding = DialogInputAliPayAccountBinding.inflate(layoutInflater)
  private var confirmClickInterface: AccountConfirmListener? = null
  private var modifyClickedInterface: AccountConfirmListener? = null

  fun setConfirmClickInterface(confirmClickInterface: AccountConfirmListener) {
    this.confirmClickInterface = confirmClickInterface
  }

  fun setModifyClickedInterface(modifyClickedInterface: AccountConfirmListener) {
    this.modifyClickedInterface = modifyClickedInterface
  }

  /**
   * Reads the live field text on each access, so it reflects whatever the user has typed up to
   * that moment.
   */
  val account: String
    get() = binding.account.text.toString()

  val name: String
    get() = binding.name.text.toString()

  fun setAccount(account: String) {
    binding.account.setText(account)
  }

  fun setName(name: String) {
    binding.name.setText(name)
  }

  fun setTitle(title: String) {
    binding.title.text = title
  }

  init {
    setContentView(binding.root)
    // With both cancel paths turned off, back and outside touches are ignored; only the close
    // button or the caller can dismiss.
    setCanceledOnTouchOutside(false)
    setCancelable(false)

    setupWindow()

    binding.close.setOnClickListener { onCloseClick() }

    // The flag also decides which click listeners exist: commit is wired only in input mode, and
    // modify and sure only in display mode.
    if (input) {
      binding.modify.visibility = View.GONE
      binding.sure.visibility = View.GONE

      binding.group.visibility = View.VISIBLE
      binding.commit.setOnClickListener { onCommitClick() }

      binding.account.setupInputField()
      binding.name.setupInputField()
    } else {

      binding.modify.visibility = View.VISIBLE
      binding.sure.visibility = View.VISIBLE

      // INVISIBLE rather than GONE keeps the group's space in the layout, so display mode has the
      // same size as input mode.
      binding.group.visibility = View.INVISIBLE
      binding.account.isEnabled = false
      binding.name.isEnabled = false

      binding.modify.setOnClickListener { onModifyClick() }
      binding.sure.setOnClickListener { onSureClick() }
    }
  }

  private fun setupWindow() {
    window?.setBackgroundDrawable(ColorDrawable())

    val attributes = window?.attributes
    attributes?.run {
      width = dialogWidth()
      height = ViewGroup.LayoutParams.WRAP_CONTENT
      gravity = Gravity.CENTER
    }
    window?.attributes = attributes
  }

  /**
   * Sets the empty-field style, which `AccountTextWatcher` keeps updated from then on.
   */
  private fun EditText.setupInputField() {
    setGravity(Gravity.START or Gravity.CENTER)
    textDirection = View.TEXT_DIRECTION_RTL
    this.addTextChangedListener(AccountTextWatcher(this))
  }

  private fun onCloseClick() {
    dismiss()
  }

  /**
   * Sure and commit share the confirm listener, so one listener must handle both modes.
   */
  private fun onSureClick() {
    confirmClickInterface?.onConfirm(this)
  }

  private fun onModifyClick() {
    modifyClickedInterface?.onConfirm(this)
  }

  private fun onCommitClick() {
    confirmClickInterface?.onConfirm(this)
  }

  /**
   * After every edit, an empty field gets START gravity with RTL text direction and a non-empty
   * one gets END gravity with LTR direction; clearing the text switches it back.
   */
  class AccountTextWatcher(private val text: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
      if (TextUtils.isEmpty(s.toString())) {
        text.setGravity(Gravity.START or Gravity.CENTER)
        text.textDirection = View.TEXT_DIRECTION_RTL
      } else {
        text.setGravity(Gravity.END or Gravity.CENTER)
        text.textDirection = View.TEXT_DIRECTION_LTR
      }
    }

  }
}
