// View bindings, one per dialog layout: root and the views that each dialog uses.
package com.lorsalin.video.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.huanqu.video.app.R

/**
 * The tests click both_btn and only_red_bag on RewardDialog by id, so those ids must keep their
 * names. bothBtn is a bare View, so only onlyRedBag's text can be changed through this binding.
 */
class DialogRewardBinding(val root: View) {
    /**
     * Every lookup runs in the constructor. Each property is declared non-null, so a layout
     * missing one of these ids fails here with a null-check exception.
     */
    val redBagValue: TextView = root.findViewById(R.id.red_bag_value)
    val coinValue: TextView = root.findViewById(R.id.coin_value)
    val coinTip: TextView = root.findViewById(R.id.coin_tip)
    val bothBtn: View = root.findViewById(R.id.both_btn)
    val onlyRedBag: TextView = root.findViewById(R.id.only_red_bag)

    companion object {
        // Inflated with a null parent, so the root's own layout_ attributes are not applied and
        // sizing falls to whatever attaches the view.
        fun inflate(inflater: LayoutInflater) = DialogRewardBinding(inflater.inflate(R.layout.dialog_reward, null))
    }
}

/**
 * account and name are EditText, the only typed input among these bindings. modify, sure, group,
 * commit and close are exposed only as plain View.
 */
class DialogInputAliPayAccountBinding(val root: View) {
    val title: TextView = root.findViewById(R.id.title)
    val account: EditText = root.findViewById(R.id.account)
    val name: EditText = root.findViewById(R.id.name)
    val modify: View = root.findViewById(R.id.modify)
    val sure: View = root.findViewById(R.id.sure)
    val group: View = root.findViewById(R.id.group)
    val commit: View = root.findViewById(R.id.commit)
    val close: View = root.findViewById(R.id.close)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogInputAliPayAccountBinding(inflater.inflate(R.layout.dialog_input_ali_pay_account, null))
    }
}

/**
 * The ids value, yuan and close recur across several layouts. Each binding searches only its own
 * root, so a shared name never picks up another dialog's view.
 */
class DialogCoinWithdrawalBinding(val root: View) {
    val value: TextView = root.findViewById(R.id.value)
    val yuan: TextView = root.findViewById(R.id.yuan)
    val btn: View = root.findViewById(R.id.btn)
    val close: View = root.findViewById(R.id.close)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogCoinWithdrawalBinding(inflater.inflate(R.layout.dialog_coin_withdrawal, null))
    }
}

/**
 * CoinRewardCollector writes value and yuan, and the tests click more_btn and ok_btn by id.
 */
class DialogGetRewardBinding(val root: View) {
    val value: TextView = root.findViewById(R.id.value)
    val yuan: TextView = root.findViewById(R.id.yuan)
    val okBtn: View = root.findViewById(R.id.ok_btn)
    val moreBtn: View = root.findViewById(R.id.more_btn)
    val close: View = root.findViewById(R.id.close)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogGetRewardBinding(inflater.inflate(R.layout.dialog_get_reward, null))
    }
}

/**
 * image is typed as ImageView, so a drawable can be set on it directly.
 */
class DialogLoadingBinding(val root: View) {
    val image: ImageView = root.findViewById(R.id.image)
    val text: TextView = root.findViewById(R.id.text)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogLoadingBinding(inflater.inflate(R.layout.dialog_loading, null))
    }
}

/**
 * The login test unchecks checkbox, clicks login and taps the first clickable span in agree_tip,
 * so that text must be a Spanned with the agreement link first.
 */
class DialogLoginBinding(val root: View) {
    val checkbox: CheckBox = root.findViewById(R.id.checkbox)
    val agreeTip: TextView = root.findViewById(R.id.agree_tip)
    val login: View = root.findViewById(R.id.login)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogLoginBinding(inflater.inflate(R.layout.dialog_login, null))
    }
}

/**
 * Exposes one text slot, value, and one click target, btn.
 */
class DialogNewUserBinding(val root: View) {
    val value: TextView = root.findViewById(R.id.value)
    val btn: View = root.findViewById(R.id.btn)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogNewUserBinding(inflater.inflate(R.layout.dialog_new_user, null))
    }
}

/**
 * anim is typed as ImageView, so a drawable can be set on it, and close is the only click target.
 */
class DialogNotifyBinding(val root: View) {
    val anim: ImageView = root.findViewById(R.id.anim)
    val close: View = root.findViewById(R.id.close)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogNotifyBinding(inflater.inflate(R.layout.dialog_notify, null))
    }
}

/**
 * Exposes only close; nothing else in this layout is looked up.
 */
class DialogSignRuleBinding(val root: View) {
    val close: View = root.findViewById(R.id.close)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogSignRuleBinding(inflater.inflate(R.layout.dialog_sign_rule, null))
    }
}

/**
 * content and value are TextViews to fill, while btn and close are click-only Views.
 */
class DialogSignSuccessBinding(val root: View) {
    val content: TextView = root.findViewById(R.id.content)
    val value: TextView = root.findViewById(R.id.value)
    val btn: View = root.findViewById(R.id.btn)
    val close: View = root.findViewById(R.id.close)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogSignSuccessBinding(inflater.inflate(R.layout.dialog_sign_success, null))
    }
}

/**
 * Property names are the tv_ and iv_ ids in camel case. The three buttons are TextViews so their
 * labels can be set, while ivClose is a plain View.
 */
class DialogTipBinding(val root: View) {
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvContent: TextView = root.findViewById(R.id.tv_content)
    val tvContent2: TextView = root.findViewById(R.id.tv_content2)
    val ivClose: View = root.findViewById(R.id.iv_close)
    val tvDialogBtnLeft: TextView = root.findViewById(R.id.tv_dialog_btn_left)
    val tvDialogBtnRight: TextView = root.findViewById(R.id.tv_dialog_btn_right)
    val tvDialogBtnOne: TextView = root.findViewById(R.id.tv_dialog_btn_one)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogTipBinding(inflater.inflate(R.layout.dialog_tip, null))
    }
}

/**
 * btn is the click target and btnText a separate TextView, so a label goes on btnText, not on btn.
 */
class DialogTip2Binding(val root: View) {
    val content: TextView = root.findViewById(R.id.content)
    val close: View = root.findViewById(R.id.close)
    val btn: View = root.findViewById(R.id.btn)
    val btnText: TextView = root.findViewById(R.id.btn_text)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogTip2Binding(inflater.inflate(R.layout.dialog_tip2, null))
    }
}

/**
 * desc and withdrawalFinishTime are text slots, while btn and close are click-only.
 */
class DialogWithdrawalCoinSuccessBinding(val root: View) {
    val desc: TextView = root.findViewById(R.id.desc)
    val withdrawalFinishTime: TextView = root.findViewById(R.id.withdrawal_finish_time)
    val btn: View = root.findViewById(R.id.btn)
    val close: View = root.findViewById(R.id.close)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogWithdrawalCoinSuccessBinding(inflater.inflate(R.layout.dialog_withdrawal_coin_success, null))
    }
}

/**
 * value is the only text slot; btn and close are click targets.
 */
class DialogWithdrawalSuccessBinding(val root: View) {
    val value: TextView = root.findViewById(R.id.value)
    val btn: View = root.findViewById(R.id.btn)
    val close: View = root.findViewById(R.id.close)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogWithdrawalSuccessBinding(inflater.inflate(R.layout.dialog_withdrawal_success, null))
    }
}
