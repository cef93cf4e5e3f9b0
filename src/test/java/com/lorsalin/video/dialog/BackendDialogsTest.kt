/*
 * Runs the backend-driven dialogs against a local server. It covers login, the reward dialog's
 * both and only-red-bag buttons, a server failure, the coin reward dialog, and showing a reward
 * through TransActivity. results collects each dialog's Boolean callback in order.
 */
package com.lorsalin.video.dialog

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import adsdk.AdManager
import android.widget.TextView
import backend.BackendServer
import com.huanqu.video.app.R
import com.lorsalin.video.base.AppConfig
import com.lorsalin.video.base.TransActivity
import com.lorsalin.video.flowbus.GotRedAndCoinEvent
import com.lorsalin.video.idle
import com.lorsalin.video.click
import com.lorsalin.video.idleUntil
import com.lorsalin.video.newActivity
import com.lorsalin.video.recordEvents
import com.lorsalin.video.startBackend
import com.lorsalin.video.ui.viewmodel.UserManager
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BackendDialogsTest {
    /**
     * Starts the backend as each test instance is built, before any dialog calls it.
     */
    private val activity = newActivity().also { startBackend() }
    private val results = mutableListOf<Boolean>()

    @After
    fun restart() {
        // Some tests stop the server or make videos end early, so both are restored afterwards.
        startBackend()
        AdManager.getInstance().watchesToEnd = true
    }

    private fun showReward(): RewardDialog {
        // As the asserts read them, 100 is the full red bag, 50 the only-red-bag amount and 1000
        // the coin in the event pair.
        val dialog = RewardDialog(activity, "VC0002", 100, 50, 1000) { results.add(it) }
        dialog.show()
        // Lets the dialog's show-time work run before the test clicks.
        idle()
        return dialog
    }

    @Test
    fun login() {
        val dialog = LoginDialog(activity) { results.add(it) }
        dialog.show()
        val tip = dialog.findViewById<TextView>(R.id.agree_tip)
        (tip.text as Spanned).getSpans(0, tip.text.length, ClickableSpan::class.java)[0].onClick(tip)
        // The first span opens WebViewActivity with the agreement's title extra.
        assertEquals("用户协议", shadowOf(activity).nextStartedActivity.getStringExtra("title"))

        dialog.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        click(dialog, R.id.login)
        // With the box unchecked, login only shows a toast.
        assertEquals(activity.getString(R.string.login_agree_first), ShadowToast.getTextOfLatestToast())

        dialog.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        click(dialog, R.id.login)
        idleUntil { results == listOf(true) }
        assertFalse(dialog.isShowing)
        // The backend hands out user ids above 10000.
        assertTrue(UserManager.userId > 10000)

        BackendServer.stop()
        // The dialog is shown again after success, now with the server stopped: the failure shows
        // a toast and the dialog stays open.
        dialog.show()
        click(dialog, R.id.login)
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.failed_to_login) }
        assertTrue(dialog.isShowing)
    }

    @Test
    fun bothWatchesTheAdAndCreditsTheServersReward() {
        val events = recordEvents()
        val redBag = UserManager.redBag
        val coin = UserManager.coin.value!!
        // A video skipped before its end earns nothing, and the dialog stays open.
        AdManager.getInstance().watchesToEnd = false
        val skipped = showReward()
        click(skipped, R.id.both_btn)
        // A skipped video yields no result to wait on, so the test waits until the click's
        // coroutines in the dialog scope have ended.
        idleUntil { skipped.scope.coroutineContext.job.children.none() }
        assertEquals(emptyList<Boolean>(), results)
        assertTrue(skipped.isShowing)

        AdManager.getInstance().watchesToEnd = true
        click(showReward(), R.id.both_btn)
        idleUntil { results == listOf(true) }
        assertEquals(redBag + 100, UserManager.redBag)
        assertEquals(coin + 100 * BackendServer.COINS_PER_BASE_AMOUNT, UserManager.coin.value)
        // Exactly one event is posted, carrying the red bag and coin pair.
        assertEquals(listOf(GotRedAndCoinEvent to (100L to 1000L)), events)
        // A full reward also sets this flag.
        assertTrue(AppConfig.getBoolean("action_first_get_full_circle_reward"))
    }

    @Test
    fun onlyRedBagCreditsItsAmountUntilTheFourthClick() {
        val events = recordEvents()
        val redBag = UserManager.redBag
        val dialog = showReward()
        click(dialog, R.id.only_red_bag)
        // This choice closes the dialog at once, before the server replies.
        assertFalse(dialog.isShowing)
        idleUntil { results == listOf(true) }
        assertEquals(redBag + 50, UserManager.redBag)
        assertEquals(listOf(GotRedAndCoinEvent to (50L to 0L)), events)
        assertEquals(1, AppConfig.getInt("action_only_red_click_count"))

        // From the fourth click on, the full reward runs instead, and its success resets the count.
        AppConfig.putInt("action_only_red_click_count", 3)
        click(showReward(), R.id.only_red_bag)
        idleUntil { results == listOf(true, true) }
        assertEquals(GotRedAndCoinEvent to (100L to 1000L), events.last())
        assertEquals(0, AppConfig.getInt("action_only_red_click_count"))
    }

    @Test
    fun serverErrorToastsAndCallsBackFalse() {
        BackendServer.stop()
        click(showReward(), R.id.only_red_bag)
        idleUntil { results == listOf(false) }
        assertEquals(activity.getString(R.string.failed_to_receive), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun getCoinRewardFollowsCoinCredits() {
        var more = 0
        val dialog = GetCoinRewardDialog(activity, 1234) { more++ }
        dialog.show()
        idle()
        val value = dialog.findViewById<TextView>(R.id.value)
        assertEquals("+1234", value.text.toString())
        // 1234 floors to 1200 coins, which formats as 0.12.
        assertEquals("0.12", dialog.findViewById<TextView>(R.id.yuan).text.toString())
        // more_btn calls the lambda, and the dialog keeps following coin credits afterwards.
        click(dialog, R.id.more_btn)
        UserManager.addCoin(5000)
        idle()
        assertEquals(1, more)
        // A 5000 credit to UserManager's coin shows +5000 and 0.50.
        assertEquals("+5000", value.text.toString())
        assertEquals("0.50", dialog.findViewById<TextView>(R.id.yuan).text.toString())
        click(dialog, R.id.ok_btn)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun holderShowsRewardInTransActivityAndFinishesIt() {
        RewardDialogHolder.setCallback { results.add(it) }
        // start only records the delegate and queues the intent; the activity is built from that
        // intent below.
        TransActivity.start(activity, RewardDialogHolder("DVR0001", 100, 50, 1000))
        val trans = Robolectric.buildActivity(TransActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The holder shows the reward dialog from the TransActivity's onCreate.
        click(ShadowDialog.getLatestDialog() as RewardDialog, R.id.only_red_bag)
        idleUntil { results == listOf(true) }
        // Once the callback fires, the holder finishes its TransActivity.
        assertTrue(trans.isFinishing)
    }
}
