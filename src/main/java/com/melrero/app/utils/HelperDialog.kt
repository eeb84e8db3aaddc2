/*
 * Builds and shows the app's modal pop-ups: reward, failure, sharing, records, rule and
 * confirmation dialogs. Every public method follows the same sequence. It creates a fresh Dialog
 * on the given activity, removes the title, and inflates a layout as the content. It then fills in
 * text and wires click handlers that dismiss the dialog and sometimes call back into the activity
 * or a share helper. Finally it shows the dialog and stretches its window to fill the screen with
 * a centered gravity and a named window animation. The class holds no state of its own, so calls
 * are independent and each returned dialog lives only through its own listeners.
 */
package com.melrero.app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrero.app.R
import com.melrero.app.adapter.RecordAdapter
import com.melrero.app.model.bean.MusicPrize
import com.melrero.app.model.bean.RecordItem
import com.melrero.app.model.bean.User
import com.melrero.app.ui.activity.ComplainDetailsActivity
import com.melrero.app.ui.activity.MainActivity

/**
 * Stateless singleton: the private constructor keeps callers on the shared instance, and no method
 * reads or writes a field, so calls from different screens never interfere.
 */
class HelperDialog private constructor() {

    companion object {

        @JvmField val instance: HelperDialog = HelperDialog()
        /**
         * Returns the same object as instance; it exists so callers can use the getInstance()
         * style.
         */
        fun getInstance() = instance
    }

    /**
     *  抽到卡片成功
     */
    fun showGetCardSuccessDialog(cardNum: Int, activity: Activity) {
        // A new Dialog is created on every call and is never stored, so only the click lambdas
        // below hold it; two quick calls produce two stacked dialogs.
        val dialog = Dialog(activity)
        // The no-title feature must be requested before setContentView, because the platform
        // rejects window features once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.get_card_success_dialog, null)
        dialog.setContentView(view)
        // The layout's count field shows the raw integer, so for example cardNum 3 is displayed as
        // "3".
        view.findViewById<TextView>(R.id.tv_success_num).text = cardNum.toString()
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        // The primary button only closes the dialog, exactly like the close icon; it triggers no
        // further action.
        view.findViewById<Button>(R.id.btn_once_answer).setOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        // Replaces the default dialog frame with this color resource, and the full-screen size set
        // below lets it cover the whole window.
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        // show() comes before the layout params are edited, so the window is already attached when
        // the changed attributes are written back and takes them immediately.
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        // attributes returns the window's params object; assigning it back is what pushes the new
        // gravity and MATCH_PARENT size to the shown window.
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     *  获取卡片失败
     */
    fun showGetCardFailDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Reuses the balance dialog layout and only overrides its reason text, so this dialog and
        // showGetCardLimitDialog differ in nothing but that string.
        val view = View.inflate(activity, R.layout.balance_unenough_dialog, null)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.tv_reason).text = activity.getText(R.string.get_card_no_time)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     *  领取卡片次数用完
     */
    fun showGetCardLimitDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.balance_unenough_dialog, null)
        dialog.setContentView(view)
        // Same layout and steps as showGetCardFailDialog; only the reason string differs.
        view.findViewById<TextView>(R.id.tv_reason).text = activity.getText(R.string.get_card_limit)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * 分享方式选择
     */
    fun showShareSelectDialog(activity: Activity, userId: Int) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.share_select_dialog, null)
        dialog.setContentView(view)
        // The area outside the share options acts as a tap-to-cancel region, because the window
        // itself fills the screen.
        view.findViewById<View>(R.id.dismiss_area).setOnClickListener {
            dialog.dismiss()
        }
        // Every option dismisses the dialog first and only then starts sharing or navigation, so
        // the dialog is gone before the next screen or share sheet appears.
        view.findViewById<LinearLayout>(R.id.btn_share_wechat).setOnClickListener {
            dialog.dismiss()
            // The link embeds the caller's userId as a query parameter, so for example userId 42
            // yields a URL ending in "userId=42".
            val url = "https://download.example/vdownload.html?userId=$userId"
            WxShare.instance.shareUrl(0, activity, url)
        }
        // Calls shareUrl with exactly the same arguments as the button above, so the two options
        // behave identically in this code.
        view.findViewById<LinearLayout>(R.id.btn_share_group).setOnClickListener {
            dialog.dismiss()
            val url =  "https://download.example/vdownload.html?userId=$userId"
            WxShare.instance.shareUrl(0, activity,url)
        }
        // Same URL as the other link options, but passed to shareUrl with the first argument 1
        // instead of 0.
        view.findViewById<LinearLayout>(R.id.btn_share_friend_circle).setOnClickListener {
            dialog.dismiss()
            val url = "https://download.example/vdownload.html?userId=$userId"
            WxShare.instance.shareUrl(1, activity,url)
        }
        view.findViewById<LinearLayout>(R.id.btn_code_invite).setOnClickListener {
            dialog.dismiss()
            // Instead of a link, this option builds a bitmap from userId and shares that image.
            val bitmap = DrawBitmap().drawBitmap(userId)
            WxShare.instance.shareImageToWx(bitmap)
        }
        view.findViewById<LinearLayout>(R.id.btn_face_invite).setOnClickListener {
            dialog.dismiss()
            // Leaves the share flow and hands navigation to MFGT with the current activity.
            MFGT.gotoFaceToFace(activity)
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        // Uses the share animation style instead of the one used by most other dialogs here.
        dialogWindow?.setWindowAnimations(R.style.anim_share)
    }

    /**
     * 分享成功弹窗
     */
    fun showSharePrizeDialog(activity: Activity, share: MusicPrize) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.get_share_prize_success_dialog, null)
        dialog.setContentView(view)
        // Both counts come from the MusicPrize and are shown as plain integers.
        view.findViewById<TextView>(R.id.tv_success_num).text = share.num.toString()
        view.findViewById<TextView>(R.id.tv_people_num).text = share.peopleNum.toString()
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<Button>(R.id.btn_once_answer).setOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * 余额不足弹窗
     */
    fun showBalanceUnenoughDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // No reason text is set here, so tv_reason keeps whatever the balance layout declares; the
        // card fail and limit dialogs overwrite it.
        val view = View.inflate(activity, R.layout.balance_unenough_dialog, null)
        dialog.setContentView(view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * 收益明细
     */
    @SuppressLint("WrongConstant")
    fun showRevenueRecordsDialog(activity: Activity, records: MutableList<RecordItem>, flag: Int) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.revenue_records_dialog, null)
        dialog.setContentView(view)
        // Tints the back arrow with the black3 color resource, because this layout is shared with
        // a title bar whose icon color is set from code.
        view.findViewById<ImageView>(R.id.iv_back).setColorFilter(activity.resources.getColor(R.color.black3))
        view.findViewById<TextView>(R.id.tv_title).text = activity.getText(R.string.revenue_details)
        // The back row is the only way out besides the system back key, so this handler is the
        // dialog's close button.
        view.findViewById<RelativeLayout>(R.id.layout_goBack).setOnClickListener {
            dialog.dismiss()
        }
        // An empty list shows the placeholder block and never touches the RecyclerView, so no
        // adapter is created for zero records.
        if (records.size == 0) {
            view.findViewById<LinearLayout>(R.id.layout_no_records).visibility = View.VISIBLE
            // A flag of 1 selects the empty-prize message; any other value, including 0, falls
            // through to the empty-revenue message.
            if (flag == 1) {
                view.findViewById<TextView>(R.id.tv_type_status).text=activity.getText(R.string.tv_no_prize_records)
            }else{
                view.findViewById<TextView>(R.id.tv_type_status).text=activity.getText(R.string.tv_no_revenue_records)
            }

        } else {
            val recyclerView = view.findViewById<RecyclerView>(R.id.rcl_revenue)
            // Nested scrolling is turned off and a vertical, non-reversed linear layout is used,
            // so the list scrolls as one column inside the dialog.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // The caller's list is passed straight to RecordAdapter.
            recyclerView.adapter = RecordAdapter(records)
            // setHasFixedSize tells RecyclerView that adapter content changes will not resize the
            // view itself, which lets it skip some relayout.
            recyclerView.setHasFixedSize(true)

        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        // This records dialog enters with the bottom-in animation style, unlike the centered
        // pop-ups.
        dialogWindow?.setWindowAnimations(R.style.anim_bottom_in)
    }

    /**
     * 排行规则
     */
    fun showRuleDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.rank_rule_dialog, null)
        dialog.setContentView(view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * 答题成功
     */
    fun showAnswerCorrectDialog(activity: MainActivity, user: User) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.answer_correct_dialog, null)
        dialog.setContentView(view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
            // Closing or moving on both call playVideo(1), while the double-prize button below
            // calls playVideo(2); the system back key dismisses without any playVideo call.
            activity.playVideo(1)
        }
        view.findViewById<Button>(R.id.btn_next_music).setOnClickListener {
            dialog.dismiss()
            activity.playVideo(1)
        }
        view.findViewById<Button>(R.id.btn_two_prizes).setOnClickListener {
            dialog.dismiss()
            activity.playVideo(2)
        }
        // The amount is passed through MathUtils.division before display, while the note count is
        // shown as the raw integer.
        view.findViewById<TextView>(R.id.tv_money_num).text = MathUtils.division(user.money).toString()
        view.findViewById<TextView>(R.id.tv_success_num).text = user.noteNum.toString()
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * 已领取音符
     */
    fun showDoubleDialog(activity: MainActivity, money: Int, noteNum: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Reuses the correct-answer layout, then hides the double-prize button and reveals the
        // hint, so only the close and next buttons remain and both lead to playVideo(1).
        val view = View.inflate(activity, R.layout.answer_correct_dialog, null)
        dialog.setContentView(view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
            activity.playVideo(1)
        }
        view.findViewById<Button>(R.id.btn_next_music).setOnClickListener {
            dialog.dismiss()
            activity.playVideo(1)
        }
        view.findViewById<Button>(R.id.btn_two_prizes).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_double_hint).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_money_num).text = MathUtils.division(money).toString()
        // noteNum arrives as a String and is placed into the text view unchanged, with no
        // formatting.
        view.findViewById<TextView>(R.id.tv_success_num).text = noteNum
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * 答题失败
     */
    fun showAnswerErrorDialog(activity: MainActivity, user: User?) {
        // Although user is nullable, the body dereferences it with !!. A null user throws
        // NullPointerException while the dialog is being built.
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.answer_error_dialog, null)
        dialog.setContentView(view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
            // noteNum is read again when the close icon is tapped: with notes left the next video
            // plays via playVideo(1); with none, closing only dismisses.
            if (user!!.noteNum > 0) {
                activity.playVideo(1)
            }

        }
        // This branch decides the layout: a positive noteNum shows the count, while zero or a
        // negative value hides that block, shows the no-cards block and relabels the next button.
        if (user!!.noteNum > 0) {
            view.findViewById<TextView>(R.id.tv_success_num).text = user.noteNum.toString()
        } else {
            view.findViewById<LinearLayout>(R.id.layout_have_music).visibility =
                    View.GONE
            view.findViewById<LinearLayout>(R.id.layout_no_cards).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.btn_next_music).text =
                    activity.resources.getString(R.string.video_draw_num)
        }

        // The button follows the same test as the layout: playVideo(1) when notes remain and
        // playVideo(0) otherwise, matching the relabeled text shown in the zero case.
        view.findViewById<Button>(R.id.btn_next_music).setOnClickListener {
            dialog.dismiss()
            if (user!!.noteNum > 0) {
                activity.playVideo(1)
            } else {
                activity.playVideo(0)
            }
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * 无音符
     */
    fun showNoCardDialog(activity: MainActivity, userId: Int) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.no_card_dialog, null)
        dialog.setContentView(view)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        // Offers two ways to get more notes: this button dismisses and calls playVideo(0), and the
        // share button builds the same userId link as the share dialog and passes 0 to shareUrl.
        view.findViewById<Button>(R.id.btn_video_get_card).setOnClickListener {
            dialog.dismiss()
            activity.playVideo(0)
        }
        view.findViewById<Button>(R.id.btn_share_wechat).setOnClickListener {
            dialog.dismiss()
            val url =  "https://download.example/vdownload.html?userId=$userId"
            WxShare.instance.shareUrl(0, activity,url)
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * 提现成功
     */
    fun showCashSuccessDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.cash_success_dialog, null)
        dialog.setContentView(view)
        // Shown after a successful withdrawal; the close icon is its only control and it just
        // dismisses.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * 声明成功
     */
    fun showComplainSuccessDialog(activity: ComplainDetailsActivity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(activity, R.layout.complain_success_dialog, null)
        dialog.setContentView(view)
        // The OK button dismisses and then calls backFinish() on the complaint screen; a system
        // back press cancels the dialog without reaching this handler, so backFinish() runs only
        // from this button.
        view.findViewById<RelativeLayout>(R.id.btn_ok).setOnClickListener {
            dialog.dismiss()
            activity.backFinish()
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        dialog.show()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.anim_wx_login)
    }

}
