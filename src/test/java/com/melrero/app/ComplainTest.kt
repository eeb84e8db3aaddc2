/*
 * Robolectric tests of the complaint flow against the stub server. From a logged-in Main they open
 * the kinds screen, open a details screen for each kind and check what the server receives. Each
 * test calls openKinds first, and commit waits for the success dialog before the server's
 * complaints are read.
 */
package com.melrero.app

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrero.app.constant.Constant
import com.melrero.app.stub.Host
import com.melrero.app.ui.activity.ComplainDetailsActivity
import com.melrero.app.ui.activity.ComplainKindsActivity
import com.melrero.app.ui.activity.MainActivity
import com.melrero.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ComplainTest {

    private val server = Host.start()

    private fun openKinds(): ComplainKindsActivity {
        val main = Host.next(Host.launch(SplashActivity::class.java)) as MainActivity
        // Marked as a WeChat login so the complain button opens the kinds screen rather than
        // login.
        main.setWxLogin(true)
        main.findViewById<View>(R.id.iv_complain).performClick()
        return Host.next(main) as ComplainKindsActivity
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun commit(details: ComplainDetailsActivity, text: String) {
        details.findViewById<EditText>(R.id.et_complain_content).setText(text)
        details.click(R.id.btn_commit)
        // Sending is asynchronous; the dialog with an OK button shows that the server has
        // answered.
        Host.until { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.btn_ok) != null } }
    }

    @Test
    fun eachKindOpensDetailsAndTextComplaintIsSent() {
        val kinds = openKinds()
        val rows = listOf(R.id.layout_complain_type_one, R.id.layout_complain_type_two, R.id.layout_complain_type_three,
                R.id.layout_complain_type_four, R.id.layout_complain_type_five)
        val screens = rows.map { row ->
            kinds.click(row)
            Host.next(kinds) as ComplainDetailsActivity
        }
        // Row i maps to COMPLAIN_TYPES[i], so the order of rows must match that array.
        screens.forEachIndexed { i, details ->
            assertEquals(Constant.COMPLAIN_TYPES[i], details.findViewById<TextView>(R.id.tv_complain_type).text.toString())
        }

        val details = screens[3]
        // Blank text is rejected on the device with a toast, so no request is made.
        details.findViewById<EditText>(R.id.et_complain_content).setText("   ")
        details.click(R.id.btn_commit)
        assertEquals("请输入投诉内容", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_prompt).text.toString())

        commit(details, "广告太多")
        val sent = server.complaints.last()
        assertEquals("广告太多", sent.get("content").asString)
        // The fourth row, index 3, is sent as type 4: types count from one.
        assertEquals(4, sent.get("complaintType").asInt)
        assertEquals(details.getMUserId(), sent.get("id").asInt)
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btn_ok) != null }
                .findViewById<View>(R.id.btn_ok).performClick()
        // OK on the success dialog closes the details screen.
        assertTrue(details.isFinishing)
    }

    @Test
    fun picturesArePickedCountedPreviewedAndUploadedWithTheComplaint() {
        val kinds = openKinds()
        kinds.click(R.id.layout_complain_type_one)
        val details = Host.next(kinds) as ComplainDetailsActivity
        val files = (1..4).map { n ->
            File(RuntimeEnvironment.getApplication().cacheDir, "pic$n.png").apply { writeBytes(ByteArray(64) { (it * n).toByte() }) }
        }
        fun pick(answer: Intent) {
            details.click(R.id.iv_add_pic)
            val request = shadowOf(details).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, request.action)
            shadowOf(details).receiveResult(request, Activity.RESULT_OK, answer)
        }
        // A single pick arrives as the intent's data; the next pick arrives as ClipData with three
        // items, which brings the count to the limit of four and hides the add button.
        pick(Intent().setData(Uri.fromFile(files[0])))
        assertEquals("1/4", details.findViewById<TextView>(R.id.tv_progress).text.toString())
        val clip = ClipData.newRawUri("", Uri.fromFile(files[1])).apply { files.drop(2).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        pick(Intent().also { it.clipData = clip })
        assertEquals("4/4", details.findViewById<TextView>(R.id.tv_progress).text.toString())
        assertEquals(View.GONE, details.findViewById<View>(R.id.iv_add_pic).visibility)

        val list = details.findViewById<RecyclerView>(R.id.rcl_select_pic)
        // The list fills asynchronously, so the test waits for two rows before tapping the second
        // picture.
        Host.until { list.childCount > 1 }
        list.getChildAt(1).findViewById<View>(R.id.iv_picture).performClick()
        val preview = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, preview.action)
        assertEquals(Uri.fromFile(files[1]), preview.data)

        commit(details, "提现没到账")
        val sent = server.complaints.last()
        assertEquals(1, sent.get("complaintType").asInt)
        // The pictures reach the server as comma-separated stored paths, and their contents must
        // equal the picked files in picking order.
        val stored = sent.get("complaintImg").asString.split(",").map { File(it) }
        assertEquals(files.map { it.readBytes().toList() }, stored.map { it.readBytes().toList() })
    }
}
