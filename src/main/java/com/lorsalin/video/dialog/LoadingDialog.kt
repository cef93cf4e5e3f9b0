/*
 * Shows a non-cancelable, transparent loading popup with an animated GIF and text that is black or
 * white depending on darkText. Each time the dialog starts, it schedules its own dismissal after
 * 15 seconds, and stopping the dialog cancels that pending timeout.
 */
package com.lorsalin.video.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.huanqu.video.app.R
import com.lorsalin.video.base.BaseDialog
import com.lorsalin.video.databinding.DialogLoadingBinding

class LoadingDialog(activity: Activity, darkText: Boolean) :
    BaseDialog(activity) {
    private val binding = DialogLoadingBinding.inflate(layoutInflater)
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable {
        onTimeout()
    }

    init {
        setContentView(binding.root)
        // Glide rejects a destroyed activity, so the GIF is only loaded while the activity is
        // still alive.
        if (!activity.isDestroyed)
            Glide.with(activity).asGif()
                .load(R.drawable.ic_loading)
                .into(binding.image)
        setCancelable(false)
        if (darkText) {
            // A dim amount of zero leaves the screen behind undimmed for the dark-text style.
            window?.setDimAmount(0f)
            binding.text.setTextColor(Color.BLACK)
        } else {
            binding.text.setTextColor(Color.WHITE)
        }
        window?.apply {
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun onTimeout() {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Dismiss automatically if still shown after 15 seconds
        handler.postDelayed(hideRunnable, 15000L)
    }

    override fun onStop() {
        super.onStop()
        // A null token clears every pending post on this handler, so a dialog shown again gets a
        // fresh 15-second window.
        handler.removeCallbacksAndMessages(null)
    }
}
