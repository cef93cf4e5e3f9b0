/*
 * A single-method interface, so a lambda can receive the confirmed AliPayAccountDialog.
 */
package com.lorsalin.video.dialog

fun interface AccountConfirmListener {
    fun onConfirm(dialog: AliPayAccountDialog)
}
