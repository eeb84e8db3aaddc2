/*
 * Robolectric tests of the Mine screen. Each test starts the stub server, reaches a logged-in
 * Main, sets the newest account's balance and opens Mine through the cash button. They check the
 * profile, empty records, the contact intent and withdrawals. Withdrawals come in tiers of 10, 35
 * and 100 yuan, each with a minimum balance checked on the device, and the server refuses when
 * funds are short.
 */
package com.melrero.app

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrero.app.stub.Host
import com.melrero.app.stub.StubServer
import com.melrero.app.ui.activity.MainActivity
import com.melrero.app.ui.activity.MineActivity
import com.melrero.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {

    private lateinit var user: StubServer.Account

    /** A logged-in Main opens Mine through its cash button; the user has [money] on the server. */
    private fun openMine(money: Int): MineActivity {
        // Starting the server inside openMine gives each test a fresh one.
        val server = Host.start()
        val main = Host.next(Host.launch(SplashActivity::class.java)) as MainActivity
        main.setWxLogin(true)
        // The last account is taken as the one Main uses; its money is counted in ten-thousandths
        // of a yuan.
        user = server.users.last().also { it.money = money }
        main.findViewById<View>(R.id.iv_btn_cash).performClick()
        return Host.next(main) as MineActivity
    }

    private fun MineActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MineActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** The showing dialog that holds a view [id] (the screen's interstitial ad may show too). */
    private fun dialog(id: Int): Dialog {
        Host.until { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
    }

    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_prompt).text.toString()

    @Test
    fun showsInfoEmptyRecordsLowBalanceAndContact() {
        val mine = openMine(123456)
        Host.until { mine.text(R.id.tv_balance) == "12.35" }
        assertEquals("ID:${user.id}", mine.text(R.id.tv_id))
        assertEquals(user.realName, mine.text(R.id.tv_nick))
        val request = mine.findViewById<ImageView>(R.id.iv_my_avatar).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        // Glide keeps its request in the view tag, and the request's private model field holds the
        // loaded address.
        val model = request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
        assertEquals("${Host.server.url}logo/${user.id}.png", model)

        mine.click(R.id.layout_revenue_records)
        val records = dialog(R.id.layout_no_records)
        assertEquals(View.VISIBLE, records.findViewById<View>(R.id.layout_no_records).visibility)
        assertEquals("暂无收益记录", records.findViewById<TextView>(R.id.tv_type_status).text.toString())
        records.findViewById<View>(R.id.layout_goBack).performClick()

        mine.click(R.id.layout_btn_cash)
        // 12.35 is below 50, so the cash button answers with the minimum-balance reason.
        assertEquals("余额满50元才能提现", dialog(R.id.tv_reason).findViewById<TextView>(R.id.tv_reason).text.toString())

        mine.click(R.id.layout_contact)
        val intent = shadowOf(mine).nextStartedActivity
        // Contact opens a view intent rather than a screen of the app.
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://xiaokefu.com.cn/s/your_kefu_id", intent.dataString)
    }

    @Test
    fun withdrawsByTierWithBalanceChecksThenListsRecords() {
        val mine = openMine(900000)
        Host.until { mine.text(R.id.tv_balance) == "90.00" }
        fun cash(tier: Int) {
            mine.click(R.id.layout_btn_cash)
            val types = dialog(R.id.btn_cash_confirm)
            // Indexes 0, 1 and 2 pick the 10, 35 and 100 yuan tiers.
            types.findViewById<View>(listOf(R.id.tv_cash_ten, R.id.tv_cash_thirty_five, R.id.tv_cash_hundred)[tier]).performClick()
            types.findViewById<View>(R.id.btn_cash_confirm).performClick()
        }
        cash(2)
        // 90.00 is below 100, so the request is refused on the device and the balance stays as it
        // was.
        assertEquals("余额满100元才能提现100元", toast())
        assertEquals(900000, user.money)

        cash(1)
        val success = dialog(R.id.iv_close)
        assertTrue(Host.screen(success).contains("提现成功"))
        success.findViewById<View>(R.id.iv_close).performClick()
        // 90 minus 35 leaves 55.00, which is 550000 units on the server.
        Host.until { mine.text(R.id.tv_balance) == "55.00" }
        assertEquals(550000, user.money)

        cash(1)
        // 55.00 is below the 70 needed to withdraw 35.
        assertEquals("余额满70元才能提现35元", toast())
        // Only the server balance drops, to 5.00; the screen still shows 55.00, so the 10 tier
        // passes the device check and the server refuses with 余额不足, leaving the money unchanged.
        user.money = 50000
        cash(0)
        Host.until { toast() == "余额不足" }
        assertEquals(50000, user.money)

        mine.click(R.id.layout_revenue_records)
        val list = dialog(R.id.rcl_revenue).findViewById<RecyclerView>(R.id.rcl_revenue)
        // Only the successful 35 withdrawal is recorded.
        Host.until { list.childCount == 1 }
        val first = list.getChildAt(0)
        assertEquals("提现", first.findViewById<TextView>(R.id.tv_record_content).text.toString())
        assertEquals("-35.00元", first.findViewById<TextView>(R.id.tv_record_money).text.toString())
    }
}
