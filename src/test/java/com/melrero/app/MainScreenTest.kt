package com.melrero.app

import android.app.Dialog
import android.media.MediaPlayer
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melrero.app.adapter.InviteAdapter
import com.melrero.app.constant.Constant
import com.melrero.app.stub.Host
import com.melrero.app.stub.StubServer
import com.melrero.app.ui.activity.ComplainKindsActivity
import com.melrero.app.ui.activity.MainActivity
import com.melrero.app.ui.activity.MineActivity
import com.melrero.app.ui.activity.SplashActivity
import com.melrero.app.utils.AppUtils
import com.melrero.app.utils.MathUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private val server = Host.start()
    private lateinit var main: MainActivity
    private lateinit var user: StubServer.Account
    /**
     * Button order matches the options A to D, which texts() relies on.
     */
    private val answers = listOf(R.id.btn_result_a, R.id.btn_result_b, R.id.btn_result_c, R.id.btn_result_d)
    /** The right answers of the stand-in's three questions. */
    private val rights = setOf("稻香", "青花瓷", "小幸运")

    /** First start -> Main with the user's info on screen; the test plays the WeChat login. */
    private fun open() {
        val app = RuntimeEnvironment.getApplication()
        main = Host.next(Host.launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))) as MainActivity
        user = server.users.first { it.id == main.getMUserId() }
        // Three notes and a question id show that the user info and the first question have both
        // arrived.
        Host.until { text(R.id.tv_music_num) == "3" && main.ruId.isNotEmpty() }
        main.setWxLogin(true)
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = main.findViewById<View>(id).performClick()
    private fun latest(): Dialog? = ShadowDialog.getLatestDialog()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Picks the first button whose text is, or is not, among rights, so every question needs both
     * a right and a wrong option.
     */
    private fun answer(right: Boolean) = answers.map { main.findViewById<Button>(it) }.first { (it.text in rights) == right }
    private fun texts() = answers.map { text(it) }
    /**
     * Compares constant states, since a fresh getDrawable is a different object from the button's
     * background.
     */
    private fun drawn(view: View, res: Int) = view.background.constantState == main.getDrawable(res)!!.constantState

    /** Runs [act] and waits for a new dialog that holds a view [id]. */
    private fun dialog(id: Int, act: () -> Unit): Dialog {
        val before = latest()
        act()
        // The identity check against the earlier latest dialog keeps a dialog that was already
        // showing, with the same view, from counting.
        Host.until { latest() !== before && latest()!!.findViewById<View>(id) != null }
        return latest()!!
    }

    /** The user pulls the screen down: Android hands the gesture's end to the layout's listener. */
    private fun pull() {
        // Calls the private listener directly because Robolectric plays no drag gesture.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(main.findViewById(R.id.main_swipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun mainScreenShowsUserQuestionMessagesRankAndRefreshes() {
        open()
        // The zero format is taken from MathUtils itself rather than written out.
        assertEquals(MathUtils.division(0), text(R.id.tv_user_money))
        assertEquals("0", text(R.id.tv_right_num))
        assertEquals(listOf("晴天", "稻香", "七里香", "夜曲"), texts())
        Host.until { AppUtils.getInstance().getPlayerStatus() }
        val flipper = main.findViewById<ViewFlipper>(R.id.textSwitcher)
        assertEquals(Constant.SCROLL_MSGS.toList(), (0 until flipper.childCount).map {
            flipper.getChildAt(it).findViewById<TextView>(R.id.tv_notify_msg).text.toString() })
        val rank = main.findViewById<RecyclerView>(R.id.rcl_invite_list).adapter as InviteAdapter
        Host.until { rank.itemCount == 100 }

        user.money = 123456; user.noteNum = 7; user.totalNum = 4
        user.friends.add(StubServer.Account(900, "friend").apply { noteNum = 50 })
        pull()
        Host.until { text(R.id.tv_music_num) == "7" }
        // Money is kept in ten-thousandths: 123456 is 12.3456, shown as 12.35.
        assertEquals("12.35", text(R.id.tv_user_money))
        assertEquals("4", text(R.id.tv_right_num))
        // The friend with 50 notes tops the rank; the list still holds 100 entries and the last
        // has 2 notes.
        Host.until { rank.data[0].noteNum == 50 }
        assertEquals(100, rank.itemCount)
        // Logos are served under the stub server's logo path by account id.
        assertEquals("${server.url}logo/900.png", rank.data[0].logo)
        assertEquals(2, rank.data[99].noteNum)
    }

    @Test
    fun answeringColoursTheButtonAndShowsEachResult() {
        open()
        val right = answer(true)
        val correct = dialog(R.id.btn_two_prizes) { right.performClick() }
        assertTrue(drawn(right, R.drawable.result_right_bg))
        // A right answer adds 0.20, which is 2000 units, counts one right answer and spends one of
        // the three notes.
        assertEquals("0.20", text(R.id.tv_user_money))
        assertEquals("1", text(R.id.tv_right_num))
        assertEquals("2", text(R.id.tv_music_num))
        assertEquals("0.20", correct.text(R.id.tv_money_num))

        // -6: the question was answered already -> hint and the next question
        val ruId = main.ruId
        answer(false).performClick()
        // A changed question id shows that a new question has loaded.
        Host.until { main.ruId != ruId }
        assertEquals(main.getString(R.string.this_is_answered),
                ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_prompt).text.toString())

        // -10: wrong -> error colour and the wrong dialog, which leads to the next question
        val wrong = answer(false)
        val error = dialog(R.id.layout_have_music) { wrong.performClick() }
        assertTrue(drawn(wrong, R.drawable.result_error_bg))
        assertEquals("1", error.text(R.id.tv_success_num))
        val ruId2 = main.ruId
        error.findViewById<View>(R.id.btn_next_music).performClick()
        Host.until { main.ruId != ruId2 }

        // -9: the server has no notes left -> no-card dialog; then zero on screen -> no request
        user.noteNum = 0
        // Main still shows notes, so a request is made, and the server's refusal opens the no-card
        // dialog and zeroes the count.
        dialog(R.id.btn_video_get_card) { answer(true).performClick() }
        assertEquals("0", text(R.id.tv_music_num))
        val before = latest()
        answer(true).performClick()
        // A fresh dialog object must appear even with no server call.
        assertNotSame(before, latest())
        assertTrue(latest()!!.findViewById<View>(R.id.btn_video_get_card) != null)
    }

    @Test
    fun continueAndTheDialogsNextLoadANewQuestion() {
        open()
        // the song is paused first: the next song's player takes its place and it is released
        Host.until { AppUtils.getInstance().getPlayerStatus() }
        click(R.id.contract_music_status)
        // The player is read by reflection before Continue replaces it.
        val paused = AppUtils::class.java.getDeclaredField("mPlayer").apply { isAccessible = true }.get(AppUtils.getInstance()) as MediaPlayer
        val (ruId, first) = main.ruId to texts()
        click(R.id.btn_continue)
        Host.until { main.ruId != ruId }
        assertNotEquals(first, texts())
        // END shows that the paused player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).state)

        val (ruId2, second) = main.ruId to texts()
        // The right-answer dialog has a next button too, and it leads to a new question.
        dialog(R.id.btn_next_music) { answer(true).performClick() }.findViewById<View>(R.id.btn_next_music).performClick()
        Host.until { main.ruId != ruId2 }
        assertNotEquals(second, texts())
    }

    @Test
    fun drawingNotesCountsDownAndHonoursTheServersCodes() {
        open()
        val success = dialog(R.id.btn_once_answer) { click(R.id.iv_btn_get_music) }
        // A draw grants two notes, so 3 becomes 5.
        assertEquals("2", success.text(R.id.tv_success_num))
        assertEquals("5", text(R.id.tv_music_num))
        // The countdown starts below two hours and is shown from 01:59:.
        Host.until { text(R.id.tv_timer_status).startsWith("01:59:") }
        val (left, shown) = main.differDate to text(R.id.tv_timer_status)
        Host.pump(1500)
        // differDate counts down on real ticks, so after 1.5 seconds it is smaller and the text
        // has changed.
        assertTrue(main.differDate < left)
        assertNotEquals(shown, text(R.id.tv_timer_status))

        // while the countdown runs the button answers at once, with no request
        val before = latest()
        click(R.id.iv_btn_get_music)
        assertNotSame(before, latest())
        assertEquals(main.getString(R.string.get_card_no_time), latest()!!.text(R.id.tv_reason))

        // -6: the server's last draw is recent -> its countdown is taken and the wait dialog shows
        main.differDate = 0
        val wait = dialog(R.id.tv_reason) { click(R.id.iv_btn_get_music) }
        assertEquals(main.getString(R.string.get_card_no_time), wait.text(R.id.tv_reason))
        // The server's remaining wait replaces the local zero.
        assertTrue(main.differDate > 7000)

        // -5: ten draws today
        user.lastDraw = 0; user.draws = 10; main.differDate = 0
        val limit = dialog(R.id.tv_reason) { click(R.id.iv_btn_get_music) }
        assertEquals(main.getString(R.string.get_card_limit), limit.text(R.id.tv_reason))
        assertEquals(5, user.noteNum)
    }

    @Test
    fun interstitialWithNoImageLeavesMainMineAndComplaintsRunning() = withAds({ NoImageAds(it) }) {
        open()
        // loadInteractionAd is private, so it is invoked by reflection with the slot id the test
        // passes.
        MainActivity::class.java.getDeclaredMethod("loadInteractionAd", String::class.java)
                .apply { isAccessible = true }.invoke(main, "INTERACTION_AD_CODE_ID")
        Host.pump(300)
        click(R.id.iv_btn_cash)
        val mine = Host.next(main) as MineActivity
        Host.pump(1500)
        click(R.id.iv_complain)
        val kinds = Host.next(main) as ComplainKindsActivity
        Host.pump(300)
        // An ad with no image shows no ad dialog and finishes none of the screens.
        assertTrue(listOf(main, mine, kinds).none { it.isFinishing })
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.native_insert_ad_root) != null })
    }

    @Test
    fun friendsSharePrizeElseAWeChatShare() {
        val sent = mutableListOf<Any>()
        val real = App.mWxApi
        // The proxy records every sendReq argument and answers null to every other call.
        App.mWxApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0]) else null
        } as IWXAPI
        try {
            open()
            user.collarNum = 2; user.noteNum = 4
            pull()
            Host.until { text(R.id.tv_music_num) == "4" }
            // With collarNum 2 and 4 notes, the prize dialog shows two friends and four notes, and
            // the count on screen goes from 4 to 8.
            val prize = dialog(R.id.tv_people_num) { click(R.id.iv_friend_music) }
            assertEquals("2", prize.text(R.id.tv_people_num))
            assertEquals("4", prize.text(R.id.tv_success_num))
            assertEquals("8", text(R.id.tv_music_num))
            assertTrue(sent.isEmpty())

            // The second tap sends a share to a WeChat chat instead, and its link ends with the
            // user's id.
            click(R.id.iv_friend_music)
            val req = sent.single() as SendMessageToWX.Req
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
            assertTrue((req.message.mediaObject as WXWebpageObject).webpageUrl.endsWith("userId=${user.id}"))
        } finally {
            // The real API is restored even if an assertion fails.
            App.mWxApi = real
        }
    }

    @Test
    fun rewardVideoGivesNotesAndDoublesARightAnswer() {
        open()
        // The reward video grants two notes and the server counts one video.
        val video = dialog(R.id.btn_once_answer) { click(R.id.btn_video_get_music) }
        assertEquals("2", video.text(R.id.tv_success_num))
        assertEquals("5", text(R.id.tv_music_num))
        assertEquals(1, user.videoNum)

        val correct = dialog(R.id.btn_two_prizes) { answer(true).performClick() }
        assertEquals("0.20", text(R.id.tv_user_money))
        // Doubling turns 0.20 into 0.40, and the server then holds 4000 units.
        val double = dialog(R.id.tv_double_hint) { correct.findViewById<View>(R.id.btn_two_prizes).performClick() }
        assertEquals(View.VISIBLE, double.findViewById<View>(R.id.tv_double_hint).visibility)
        assertEquals("0.40", double.text(R.id.tv_money_num))
        assertEquals("0.40", text(R.id.tv_user_money))
        assertEquals(4000, user.money)
    }
}
