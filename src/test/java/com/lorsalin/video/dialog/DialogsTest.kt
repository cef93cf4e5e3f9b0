/*
 * Runs the dialogs under Robolectric, each test on its own activity: it shows a dialog, clicks
 * views with the click helper and checks texts, visibility and callbacks. Side effects are read
 * from the shared Analytics.events list, from the event and payload pairs of recordEvents, and for
 * NotifyDialog from the started activity and BackendServer.reports.
 */
package com.lorsalin.video.dialog

import analytics.Analytics
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.huanqu.video.app.R
import com.lorsalin.video.SplashActivity
import com.lorsalin.video.flowbus.GotRedAndCoinEvent
import com.lorsalin.video.flowbus.SwitchTabEvent
import com.lorsalin.video.click
import com.lorsalin.video.idleUntil
import com.lorsalin.video.newActivity
import com.lorsalin.video.recordEvents
import com.lorsalin.video.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit 4 builds a new instance per test method, so each test gets a fresh activity.
     */
    private val activity = newActivity()

    private fun text(dialog: android.app.Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    @Test
    fun coinWithdrawalShowsYuanAndConfirms() {
        var clicked = false
        val dialog = CoinWithdrawalDialog(activity, 12345) { clicked = true }
        dialog.show()
        assertEquals("+12345", text(dialog, R.id.value))
        // 12345 over 10000 per yuan is 1.2345, shown with two decimals as 1.23.
        assertEquals("1.23", text(dialog, R.id.yuan))
        click(dialog, R.id.btn)
        assertTrue(clicked && !dialog.isShowing)
        // Other tests also add to Analytics.events, so only the last two entries are compared.
        assertEquals(listOf("gold_dialog_show", "gold_dialog_confirm"), Analytics.events.takeLast(2))
    }

    @Test
    fun withdrawalSuccessDialogsSwitchTabAndNamePayChannel() {
        val events = recordEvents()
        val dialog = WithdrawalSuccessDialog(activity, 5000)
        dialog.show()
        assertEquals("0.50", text(dialog, R.id.value))
        click(dialog, R.id.btn)
        assertEquals(listOf(SwitchTabEvent to null), events)

        // These views are read without show, right after construction: type 1 must name its pay
        // channel in desc, type 2 in the finish-time view.
        assertTrue(text(WithdrawalCoinSuccessDialog(activity, 1) {}, R.id.desc).contains("支付宝"))
        var clicked: WithdrawalCoinSuccessDialog? = null
        val wechat = WithdrawalCoinSuccessDialog(activity, 2) { clicked = it }
        assertTrue(text(wechat, R.id.withdrawal_finish_time).contains("微信"))
        click(wechat, R.id.btn)
        // The listener is expected to receive the dialog itself.
        assertSame(wechat, clicked)
    }

    @Test
    fun newUserPostsRedBag() {
        val events = recordEvents()
        val dialog = NewUserDialog(activity, 3000)
        dialog.show()
        assertEquals("0.30", text(dialog, R.id.value))
        click(dialog, R.id.btn)
        // Both numbers are Long, since a Pair of Int would not equal a Pair of Long.
        assertEquals(listOf(GotRedAndCoinEvent to (3000L to 0L)), events)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun signSuccessColoursTheDayAndLogsMilestones() {
        val events = recordEvents()
        // Cleared because the constructor, before any show, is expected to log the milestone, and
        // the whole list is compared.
        Analytics.events.clear()
        val dialog = SignSuccessDialog(activity, 12, "100")
        val content = dialog.findViewById<TextView>(R.id.content).text as Spanned
        // single() fails unless exactly one colour span exists, and that span must cover just the
        // day.
        val span = content.getSpans(0, content.length, ForegroundColorSpan::class.java).single()
        assertEquals("12", content.subSequence(content.getSpanStart(span), content.getSpanEnd(span)).toString())
        assertEquals("+100", text(dialog, R.id.value))
        assertEquals(listOf("sign_d_12"), Analytics.events)
        dialog.show()
        click(dialog, R.id.btn)
        assertEquals(listOf(SwitchTabEvent to null), events)

        Analytics.events.clear()
        SignSuccessDialog(activity, 5, "100")
        assertTrue(Analytics.events.isEmpty())
    }

    @Test
    fun signRuleCloses() {
        val dialog = SignRuleDialog(activity)
        dialog.show()
        click(dialog, R.id.close)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun tipDialogButtons() {
        val calls = mutableListOf<String>()
        val dialog = TipDialog(activity)
        dialog.setLeftButton("取消") { calls.add("left") }
        dialog.setRightButton("好") { calls.add("right") }
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_dialog_btn_one).visibility)
        dialog.show()
        click(dialog, R.id.tv_dialog_btn_left)
        assertFalse(dialog.isShowing)

        dialog.setOneButton("知道了") { calls.add("one") }
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_dialog_btn_right).visibility)
        dialog.show()
        click(dialog, R.id.tv_dialog_btn_one)

        // The listener records isShowing, so the expected "close showing=false" means TipDialog
        // dismisses before calling it; the right listener is never clicked and must not appear.
        dialog.setCloseListener { calls.add("close showing=${dialog.isShowing}") }
        dialog.show()
        click(dialog, R.id.iv_close)
        assertEquals(listOf("left", "one", "close showing=false"), calls)
    }

    @Test
    fun tipDialog2ButtonKeepsItOpenAndCloseCallsBackFirst() {
        val calls = mutableListOf<String>()
        val dialog = TipDialog2(activity, "内容", { calls.add("btn") }, { calls.add("close showing=${it.isShowing}") })
        dialog.showWithReport("tip2_show")
        assertEquals("tip2_show", Analytics.events.last())
        click(dialog, R.id.btn)
        assertTrue(dialog.isShowing)
        click(dialog, R.id.close)
        // The close callback of TipDialog2 instead runs while the dialog still shows, and its
        // button does not dismiss.
        assertEquals(listOf("btn", "close showing=true"), calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loadingDismissesAfterFifteenSeconds() {
        val dialog = LoadingDialog(activity, true)
        dialog.show()
        // idleFor advances the main looper's clock and runs tasks due by then: 14 seconds leaves
        // the dialog up, and one more second reaches the 15-second dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun notifyReportsAndOpensSplash() {
        startBackend()
        val dialog = NotifyDialog(activity)
        dialog.show()
        // The click target is reached as the first child of the content frame, not by id.
        dialog.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(dialog.isShowing)
        // The report is added on the server's thread after the request, so it is awaited rather
        // than checked at once.
        idleUntil { BackendServer.reports.any { it.contains("out_notify_click") } }
    }

    @Test
    fun aliPayAccountInputAndViewModes() {
        var confirmed: AliPayAccountDialog? = null
        val input = AliPayAccountDialog(activity, true)
        input.setConfirmClickInterface { confirmed = it }
        assertEquals(View.GONE, input.findViewById<View>(R.id.sure).visibility)
        val account = input.findViewById<EditText>(R.id.account)
        account.setText("a@b.cn")
        // The mask keeps only horizontal gravity bits: non-empty text aligns to the end, and empty
        // text to the start.
        assertEquals(Gravity.END, account.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        account.setText("")
        assertEquals(Gravity.START, account.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        input.setAccount("a@b.cn")
        click(input, R.id.commit)
        assertEquals("a@b.cn", confirmed!!.account)

        var modified = false
        val view = AliPayAccountDialog(activity, false)
        view.setModifyClickedInterface { modified = true }
        // View mode is expected to hide the group as INVISIBLE and disable the name field.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.group).visibility)
        assertFalse(view.findViewById<View>(R.id.name).isEnabled)
        click(view, R.id.modify)
        assertTrue(modified)
    }
}
