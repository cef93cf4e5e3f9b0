/*
 * Shows a RewardDialog inside a TransActivity and finishes the activity when the dialog is
 * dismissed. The result callback is held in the companion, so setCallback has to run before the
 * activity is created; the callback is cleared on dismiss and on destroy.
 */
package com.lorsalin.video.dialog

import android.os.Bundle
import com.lorsalin.video.base.TransActivity

class RewardDialogHolder(
    private val taskCode: String,
    private val baseAmount: Long,
    private val onlyRedBagAmount: Long,
    private val coinAmount: Long,
) : TransActivity.TransActivityDelegate() {

    override fun onCreate(activity: TransActivity, state: Bundle?) {
        super.onCreate(activity, state)

        // The dialog receives the callback value at construction, so clearing the field later does
        // not remove it from the dialog.
        RewardDialog(
            activity,
            taskCode,
            baseAmount,
            onlyRedBagAmount,
            coinAmount,
            callback
        )
            .apply {
                setOnDismissListener {
                    callback = null
                    activity.finish()
                }
            }
            .show()
    }

    override fun onDestroy(activity: TransActivity) {
        callback = null
        super.onDestroy(activity)
    }

    companion object {

        /**
         * One slot is shared by all holders, so a later setCallback replaces a pending one.
         */
        private var callback: ((Boolean) -> Unit)? = null

        fun setCallback(callback: ((Boolean) -> Unit)?) {
            RewardDialogHolder.callback = callback
        }

    }

}
