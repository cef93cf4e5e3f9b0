/*
 * Builds a configurable prompt dialog. Callers set the title, HTML content and buttons through
 * setters after construction. Close, left and right dismiss the dialog by default, and each setter
 * that takes a listener wraps it so the dialog still dismisses. setLeftButton and setRightButton
 * hide the single button, while setOneButton hides both side buttons, so the latest of these calls
 * decides the button layout.
 */
package com.lorsalin.video.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.databinding.DialogTipBinding

class TipDialog(context: Context) : BaseDialog(context) {
    private val binding = DialogTipBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)


        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.tvDialogBtnLeft.setOnClickListener {
            dismiss()
        }
        binding.tvDialogBtnRight.setOnClickListener {
            dismiss()
        }

        window?.run {
            setBackgroundDrawable(ColorDrawable())
            setGravity(Gravity.CENTER)
            // Width is 80% of the screen width (1080 px gives 864 px); height follows the content.
            setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setDialogTitle(title: String) {
        binding.tvTitle.text = title
    }

    fun setCloseVisible(visible: Boolean) {
        binding.ivClose.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCloseListener(listener: View.OnClickListener?) {
        // Replaces the default close handler. Here the dialog dismisses before the listener runs,
        // the reverse of the button setters.
        binding.ivClose.setOnClickListener {
            dismiss()
            listener?.onClick(it)
        }
    }

    fun setContent(content: String, gravity: Int = Gravity.CENTER, textSize: Float = 0f) {
        binding.tvContent.gravity = gravity
        // HTML parsing would collapse raw newlines, so each one becomes a line break first; any
        // other HTML in content is rendered as well.
        binding.tvContent.text = Html.fromHtml(content.replace("\n", "<br />"))
        // The default 0 keeps the size from the layout; a positive value is applied in dp.
        if (textSize > 0f) {
            binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        }
    }

    fun setSubContent(content: String) {
        // The secondary text is shown as plain text, without HTML parsing.
        binding.tvContent2.visibility = View.VISIBLE
        binding.tvContent2.text = content
    }

    fun setLeftButton(buttonText: String, listener: View.OnClickListener?) {
        binding.tvDialogBtnLeft.visibility = View.VISIBLE
        // Choosing a side button hides the single centred button; the other side button's
        // visibility is left as it was.
        binding.tvDialogBtnOne.visibility = View.GONE
        binding.tvDialogBtnLeft.text = buttonText
        binding.tvDialogBtnLeft.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }
    }

    fun setRightButton(buttonText: String, listener: View.OnClickListener? = null) {
        binding.tvDialogBtnRight.visibility = View.VISIBLE
        binding.tvDialogBtnOne.visibility = View.GONE
        binding.tvDialogBtnRight.text = buttonText
        binding.tvDialogBtnRight.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }
    }

    fun setOneButton(buttonText: String, listener: View.OnClickListener?) {
        binding.tvDialogBtnLeft.visibility = View.GONE
        binding.tvDialogBtnRight.visibility = View.GONE
        binding.tvDialogBtnOne.visibility = View.VISIBLE
        binding.tvDialogBtnOne.text = buttonText
        // Unless set here, the single button has no click handler.
        binding.tvDialogBtnOne.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }
    }

}
