/*
 * Runs the main quiz screen. It shows the user's money, note count and correct-answer total, plays
 * a music clip for the current question, takes an A to D answer, and lists an invite ranking
 * padded to 100 rows. Every server call goes through netRequest or commitSelectResult, which
 * serialize a payload with Gson, Base64-encode it and XXTEA-encrypt it before handing it to
 * mPresenter; results come back through the MainContract.View overrides. getUserInfoSuccess fans
 * out into status dialogs, the claim countdown, topic setup and the friend-list request, and the
 * state it writes (ruId, correctOption, musicPath, collarNum, differDate) is read by onClick. A
 * banner ad, a Timer-driven interstitial dialog and rewarded video run alongside, and lifecycle
 * methods pause or resume the clip and cancel both timers on destroy.
 */
package com.melrero.app.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.adapter.InviteAdapter
import com.melrero.app.base.BaseActivity
import com.melrero.app.constant.Constant
import com.melrero.app.event.DataChange
import com.melrero.app.http.RetrofitHelper
import com.melrero.app.ext.showToast
import com.melrero.app.model.bean.AnswerContent
import com.melrero.app.model.bean.DeviceProperties
import com.melrero.app.model.bean.DoubleReward
import com.melrero.app.model.bean.InviteList
import com.melrero.app.model.bean.MusicPrize
import com.melrero.app.model.bean.RankItem
import com.melrero.app.model.bean.SongUser
import com.melrero.app.model.bean.User
import com.melrero.app.model.bean.UserInfo
import com.melrero.app.model.bean.VideoReward
import com.melrero.app.mvp.contract.MainContract
import com.melrero.app.utils.AppUtils
import com.melrero.app.utils.Base64
import com.melrero.app.utils.HelperDialog
import com.melrero.app.utils.ImageLoader
import com.melrero.app.utils.MFGT
import com.melrero.app.utils.MathUtils
import com.melrero.app.utils.NetRequestBean
import com.melrero.app.utils.TTAdManagerHolder
import com.melrero.app.utils.UpdateProgressDialog
import com.melrero.app.utils.WxShare
import com.melrero.app.utils.XXTEA
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), MainContract.View, View.OnClickListener {

    val TAG: String = "MainActivity"
    /**
     * Round id from the latest topic; commitSelectResult sends it with the chosen letter, so
     * getTopicInfoSuccess must have set it before an answer is submitted.
     */
    var ruId = ""
    /**
     * Letter of the right option for the current topic. checkResult compares the tapped letter
     * with it only to pick the right or error background; the server's verdict arrives separately.
     */
    private var correctOption = ""
    /**
     * Clip for the current question, taken from the question title. While it is empty, onResume
     * does not restart playback.
     */
    private var musicPath = ""

    /**
     * Backing list handed to InviteAdapter. getFriendListSuccess clears and refills this same list
     * in place and then notifies the adapter, so the list must not be reassigned.
     */
    private val datas = mutableListOf<RankItem>()
    private val mAdapter by lazy { InviteAdapter(App.context, datas) }
    /**
     * Child clicks on an invite row are forwarded to onClick, so they pass the same login check as
     * the buttons.
     */
    private val onItemClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            when (view.id) {
                R.id.layout_invite -> onClick(view)
            }
        }
    }

    /**
     * Presenter created on first use; initView attaches this activity as its view before the first
     * request is sent.
     */
    internal val mPresenter by lazy(MainPresenterProvider)

    //refresh listener
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener { netRequest(3) }

    /**
     * Claim countdown; null means none is running. setTimer checks this, so a second positive
     * differDate does not start a second countdown.
     */
    var timer: CountDownTimer? = null

    /**
     * Sets up Glide and the ad loader. The banner, interstitial and video loaders call mTTAdNative
     * with ?., so they load nothing if this has not run.
     */
    override fun initData() {
        mRequestManager = Glide.with(this)
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        TTAdManagerHolder.get().requestPermissionIfNecessary(this)
    }

    @SuppressLint("WrongConstant")
    override fun initView() {
        mPresenter.attachView(this)
        // Allows the update dialog to appear once; updateUserStatus clears the flag after the
        // first show.
        isShowUpdate = true
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.main_swipeRefresh)
        // The spinner is switched on before the first request, so the screen shows loading until
        // hideLoading turns it off.
        swipeRefresh.isRefreshing = true
        swipeRefresh.setOnRefreshListener(onRefreshListener)

        val rankRecycler = findViewById<RecyclerView>(R.id.rcl_invite_list)
        rankRecycler.layoutManager = LinearLayoutManager(rankRecycler.context, LinearLayoutManager.VERTICAL, false)
        rankRecycler.adapter = mAdapter
        rankRecycler.setHasFixedSize(true)
        mAdapter.setOnItemChildClickListener(onItemClickListener)
        // The first interstitial is scheduled 30 s after start; closing it schedules the next one
        // 60 s later.
        loadTask(30000L)
        createScrollMsg()
        initListener()
        // Request code 3 fetches user info. Its success handler also sets up the topic and then
        // requests the friend list.
        netRequest(3)
        loadBannerAd("BANNER_AD_CODE_ID")
    }

    override fun onClick(v: View?) {
        // Every click, including forwarded invite-row clicks, is gated on login. Without login the
        // user is sent to the login screen and nothing else runs.
        if (!isWxLogin()) {
            //not wx login
            MFGT.gotoLoginActivity(this)
            return
        }
        when (v?.id) {
            R.id.iv_btn_cash -> MFGT.gotoMineActivity(this)
            R.id.iv_complain -> MFGT.gotoComplainKindsActivity(this)
            R.id.iv_rule -> HelperDialog.getInstance().showRuleDialog(this)
            R.id.iv_btn_get_music -> {
                // A positive differDate means the countdown from setTimer is still running, so the
                // card cannot be claimed yet.
                if (differDate > 0) {
                    HelperDialog.getInstance().showGetCardFailDialog(this)
                } else {
                    netRequest(4)
                }
            }
            R.id.layout_invite, R.id.btn_goto_invite -> HelperDialog.getInstance().showShareSelectDialog(this, getMUserId())
            R.id.btn_share_friend -> WxShare.getInstance().shareUrl(0, this, "https://share.example/vdownload.html?userId=" + getMUserId())
            R.id.iv_friend_music -> {
                // collarNum comes from user info and is zeroed in getSharePrizeSuccess after a
                // successful claim. With nothing pending, the share link is opened instead.
                if (collarNum > 0) {
                    netRequest(12)
                } else {
                    WxShare.getInstance().shareUrl(0, this, "https://share.example/vdownload.html?userId=" + getMUserId())
                }
            }
            // Reward video for notes; loadVideoAd turns the spinner on while it loads.
            R.id.btn_video_get_music -> loadVideoAd("REWARD_VIDEO_AD_CODE_ID", 1)
            R.id.btn_result_a -> commitResult("A")
            R.id.btn_result_b -> commitResult("B")
            R.id.btn_result_c -> commitResult("C")
            R.id.btn_result_d -> commitResult("D")
            R.id.contract_music_status -> {
                // Toggles by the player's actual state rather than by a field here, so the icon
                // follows AppUtils even after lifecycle pauses.
                if (AppUtils.getInstance().getPlayerStatus()) {
                    //播放中
                    changeMusicStatus(false)
                } else {
                    changeMusicStatus(true)
                }
            }
            // Code 6 requests the next topic.
            R.id.btn_continue -> netRequest(6)
        }
    }

    /**
     * Submits only while at least one note is left. For example, a label reading 0 opens the
     * no-card dialog and sends nothing.
     */
    private fun commitResult(result: String) {
        val noteNum = findViewById<TextView>(R.id.tv_music_num)
        // The count is read back from the label, which the success callbacks rewrite with the
        // server's noteNum; the label is the only local copy of that number.
        if (Integer.parseInt(noteNum.text.toString()) > 0) {
            when(result) {
                "A" -> checkResult(findViewById<Button>(R.id.btn_result_a), result)
                "B" -> checkResult(findViewById<Button>(R.id.btn_result_b), result)
                "C" -> checkResult(findViewById<Button>(R.id.btn_result_c), result)
                "D" -> checkResult(findViewById<Button>(R.id.btn_result_d), result)
            }
        } else {
            HelperDialog.getInstance().showNoCardDialog(this, getMUserId())
        }
    }

    /**
     * Colors the tapped button by comparing it with correctOption, then sends the answer. The
     * local color and the server's code in commitResultSuccess are decided independently.
     */
    private fun checkResult(btnResult: Button?, result: String) {
        Log.i("正确答案：", "correctOption:"+correctOption)
        if (result == correctOption) {
            btnResult?.background = resources.getDrawable(R.drawable.result_right_bg)
        } else {
            btnResult?.background = resources.getDrawable(R.drawable.result_error_bg)
        }
        btnResult?.setTextColor(resources.getColor(R.color.white))
        commitSelectResult(result)
    }

    /**
     * Each id registered here needs a matching case in onClick; a listener without one only
     * triggers the login check.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_btn_cash).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_complain).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_rule).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_friend_music).setOnClickListener(this)
        findViewById<Button>(R.id.btn_goto_invite).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_btn_get_music).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.contract_music_status).setOnClickListener(this)
        findViewById<Button>(R.id.btn_result_a).setOnClickListener(this)
        findViewById<Button>(R.id.btn_result_b).setOnClickListener(this)
        findViewById<Button>(R.id.btn_result_c).setOnClickListener(this)
        findViewById<Button>(R.id.btn_result_d).setOnClickListener(this)
        findViewById<Button>(R.id.btn_share_friend).setOnClickListener(this)
        findViewById<Button>(R.id.btn_continue).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_video_get_music).setOnClickListener(this)
    }

    /**
     * Adds one inflated row per entry in Constant.SCROLL_MSGS to the flipper, in array order. An
     * empty array leaves the flipper with no children.
     */
    private fun createScrollMsg() {
        val infoLength = Constant.SCROLL_MSGS.size
        for (i in 0 until infoLength) {
            val view = View.inflate(App.context, R.layout.notify_msg_item, null)
            val msg = view.findViewById<TextView>(R.id.tv_notify_msg)
            msg.text = Constant.SCROLL_MSGS[i]
            val flipper = findViewById<ViewFlipper>(R.id.textSwitcher)
            flipper.addView(view)
        }
    }

    /**
     * Interstitial dialog and its views. showAd fills them in and onDestroy nulls them.
     */
    private var mAdDialog: Dialog? = null
    var mAdImageView: ImageView? = null
    private var mCloseImageView: ImageView? = null
    private var mDislikeView: TextView? = null
    private var mAdBtnTextView: TextView? = null
    private var mRootView: ViewGroup? = null
    /**
     * Pending interstitial timer; loadTask replaces it on each call.
     */
    private var adTimer: Timer? = null
    var mttRewardVideoAd: TTRewardVideoAd? = null

    //延时加载插屏广告
    private fun loadTask(delay: Long) {
        // Cancelling first keeps at most one scheduled interstitial. For example, if the ad is
        // closed while another task is pending, only the new 60 s task remains.
        adTimer?.cancel()
        adTimer = Timer()
        // The task runs on the Timer's own thread, not the main thread, so loadInteractionAd
        // starts from a background thread.
        val task = object : TimerTask() {
            override fun run() {
                loadInteractionAd("INTERACTION_AD_CODE_ID")
            }
        }
        Log.i(TAG, "计时time:" + delay)
        adTimer?.schedule(task, delay)
    }

    private var mTTAdNative: TTAdNative? = null
    private var mRequestManager: RequestManager? = null

    private fun loadInteractionAd(codeId: String) {
        // Asks for an interaction-type native ad with an accepted image size of 600 by 900.
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 900)
                .setNativeAdType(AdSlot.TYPE_INTERACTION_AD) //插屏广告
                .build()
        if (mTTAdNative != null) {
            mTTAdNative?.loadNativeAd(adSlot, object : TTAdNative.NativeAdListener {
                override fun onError(code: Int, message: String) {
                    Log.i(TAG, "load error : $code, $message")
                }

                override fun onNativeAdLoad(ads: List<TTNativeAd>) {
                    Log.i(TAG, "load right")
                    // Only the first returned ad is shown.
                    showAd(ads[0])
                }
            })
        }
    }

    private fun showAd(ad: TTNativeAd) {
        Log.i(TAG, "showAd()")
        // The dialog is not cancelable, so back or outside taps do not close it. Only the close
        // icon, an ad click or a dislike selection dismiss it.
        mAdDialog = Dialog(this, R.style.native_insert_dialog)
        mAdDialog?.setCancelable(false)
        val inflate = View.inflate(this, R.layout.insert_ad, null)
        mAdDialog?.setContentView(inflate)
        mRootView = inflate.findViewById(R.id.native_insert_ad_root)
        mAdImageView = inflate.findViewById(R.id.native_insert_ad_img)
        val metrics = resources.displayMetrics

        val width = metrics?.widthPixels ?: 0
        // Integer division runs before the multiply. A 1080 px screen gives 1080/6*5 = 900; a 1000
        // px screen gives 166*5 = 830.
        val minWidth = width / 6 * 5
        mAdImageView?.maxWidth = width
        mAdImageView?.minimumWidth = minWidth
        mCloseImageView = inflate.findViewById(R.id.native_insert_close_icon_img)
        mDislikeView = inflate.findViewById(R.id.native_insert_dislike_text)
        mAdBtnTextView = inflate.findViewById(R.id.ad_btn_text)
        val appLogoView = inflate.findViewById<ImageView>(R.id.native_insert_ad_logo)
        // The ad logo is a Bitmap. It is compressed to PNG bytes so Glide can load it from a byte
        // array, and the stream is closed in finally whether loading worked or not.
        val stream = ByteArrayOutputStream()
        try {
            ad.adLogo.compress(Bitmap.CompressFormat.PNG, 100, stream)
            mRequestManager?.load(stream.toByteArray())?.into(appLogoView)
        } catch (e: Exception) {
            Log.i(TAG, "图片加载异常" + e.message)
        } finally {
            try {
                stream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // These bind calls expect the views found above; bindViewInteraction dereferences
        // mRootView and mDislikeView with !!.
        bindCloseAction()
        bindDislikeAction(ad)
        bindViewInteraction(ad)
        loadAdImage(ad)
    }

    private fun bindCloseAction() {
        // Closing is the only path here that reschedules the next interstitial, 60 s out.
        mCloseImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mAdDialog?.dismiss()
                Log.i(TAG, "bindCloseAction()")
                loadTask(60000L)
            }
        })
    }

    private fun bindDislikeAction(ad: TTNativeAd) {
        val dislikeDialog = ad.getDislikeDialog(this)
        // Picking a dislike reason dismisses the dialog without scheduling another ad.
        dislikeDialog?.setDislikeInteractionCallback(object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String?) {
                mAdDialog?.dismiss()
            }

            override fun onCancel() {

            }

        })
    }

    private fun bindViewInteraction(ad: TTNativeAd) {
        val clickViewList = ArrayList<View>()
        // The root view is both the click area and the creative area, so any tap on the dialog
        // counts as an ad click and dismisses it.
        clickViewList.add(mRootView!!)


        val creativeViewList = ArrayList<View>()
        creativeViewList.add(mRootView!!)

        ad.registerViewForInteraction(mRootView!!, clickViewList, creativeViewList, mDislikeView!!, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                Log.i(TAG, "广告" + ad?.title + "被点击")
                mAdDialog?.dismiss()
            }

            override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                if (ad != null) {
                    Log.i(TAG, "广告" + ad.title + "被创意按钮被点击")
                }
                mAdDialog?.dismiss()
            }

            override fun onAdShow(ad: TTNativeAd?) {

            }

        })
    }

    @SuppressLint("CheckResult")
    private fun loadAdImage(ad: TTNativeAd) {
        // Draws the first valid image straight into the dialog's image view.
        if (ad.imageList != null && ad.imageList.isNotEmpty()) {
            val image = ad.imageList[0]
            if (image != null && image.isValid) {
                mRequestManager?.load(image.imageUrl)?.into(mAdImageView!!)
            }
        }
        // an ad with no image shows nothing
        val image = ad.imageList?.firstOrNull() ?: return
        val imageUrl = image.imageUrl

        Log.i(TAG, "广告图片加载start$imageUrl")

        // show the dialog once the ad image is ready
        mRequestManager?.load(imageUrl)?.listener(AdImageRequestListener(this, ad))?.submit()
    }

    override fun onPause() {
        super.onPause()
        Log.i("MainActivity", "onPause()")
    }

    /**
     * Skips a finishing activity and requires the main thread; it throws IllegalStateException if
     * called from any other thread, such as the Timer thread.
     */
    fun showAdv(ad: TTNativeAd) {
        if (this.isFinishing) {
            return
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("不能在子线程调用 TTInteractionAd.showInteractionAd")
        }
        // Fills the dislike and button labels from the ad just before showing the dialog that
        // showAd prepared.
        mDislikeView?.text = ad.description
        mAdBtnTextView?.text = ad.buttonText
        mAdDialog?.show()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the clip only when the player is idle and a topic has supplied musicPath;
        // before the first topic arrives nothing plays.
        if (!AppUtils.getInstance().getPlayerStatus() && !TextUtils.isEmpty(musicPath)) {
            changeMusicStatus(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops references to the ad views and dialogs, dismisses a showing ad dialog, and cancels
        // both timers so that no interstitial load or countdown tick runs after destruction, then
        // stops playback.
        if (mRootView != null) {
            mRootView = null
        }
        if (mCloseImageView != null) {
            mCloseImageView = null
        }
        if (mDislikeView != null) {
            mDislikeView = null
        }
        if (mAdBtnTextView != null) {
            mAdBtnTextView = null
        }
        if (mAdImageView != null) {
            mAdImageView = null
        }
        if (mAdDialog != null) {
            if (mAdDialog!!.isShowing) {
                mAdDialog!!.dismiss()
            }
            mAdDialog = null
        }
        if (mCreativeButton != null) {
            mCreativeButton = null
        }
        mRequestManager = null
        adTimer?.cancel()
        timer?.cancel()
        AppUtils.getInstance().stopPlayFromRawFile()
        Log.i(TAG, "销毁主界面")
    }

    private var apk: File? = null
    /**
     * Retries installation with the apk saved by showComplete when the result is OK for request
     * code 10086. If no apk has been saved yet, nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult-----$requestCode")
        // install the downloaded apk
        if (Activity.RESULT_OK == resultCode && 10086 == requestCode) {
            if (apk != null) {
                AppUtils.getInstance().installProcess(apk!!, this)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onResume: leaving the screen pauses the clip and stops the CD animation.
        changeMusicStatus(false)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun showError(errMsg: String) {
        showToast(errMsg)
    }

    /**
     * showLoading and hideLoading drive the same spinner that initView turned on, looking it up
     * again on each call.
     */
    override fun showLoading() {
        val mainSwipe = findViewById<SwipeRefreshLayout>(R.id.main_swipeRefresh)
        mainSwipe.isRefreshing = true
    }

    override fun hideLoading() {
        val mainSwipe = findViewById<SwipeRefreshLayout>(R.id.main_swipeRefresh)
        mainSwipe.isRefreshing = false
    }

    override fun start() {

    }

    @Throws(IOException::class)
    override fun showNoUser() {
        // Marks the user as not logged in, so the next click in onClick goes to the login screen.
        setWxLogin(false)
    }

    override fun getMusicCardSuccess(musicPrize: MusicPrize) {
        // Result 0 updates the label and starts a 7200 countdown. Result -6 starts the countdown
        // from the server's differDate and reports failure, and -5 shows the limit dialog. Other
        // codes change nothing.
        when (musicPrize.resultCode) {
            0 -> {
                val noteNum = findViewById<TextView>(R.id.tv_music_num)
                noteNum.text = musicPrize.noteNum.toString()
                HelperDialog.getInstance().showGetCardSuccessDialog(musicPrize.num, this)
                // setTimer only starts this countdown if none is already running.
                setTimer(7200)
            }
            -5 -> HelperDialog.getInstance().showGetCardLimitDialog(this)
            -6 -> {
                setTimer(musicPrize.differDate)
                HelperDialog.getInstance().showGetCardFailDialog(this)
            }
        }
    }

    override fun getSharePrizeSuccess(musicPrize: MusicPrize) {
        when (musicPrize.resultCode) {
            0 -> {
                // Zeroing collarNum makes the next tap on the friend-music icon open the share
                // link instead of claiming again.
                collarNum = 0
                val noteNum = findViewById<TextView>(R.id.tv_music_num)
                noteNum.text = musicPrize.noteNum.toString()
                HelperDialog.getInstance().showSharePrizeDialog(this, musicPrize)
            }
            -5 -> WxShare.getInstance().shareUrl(0, this, "https://share.example/vdownload.html?userId=" + getMUserId())
        }
    }

    override fun getTopicInfoSuccess(userInfo: UserInfo) {
        // The question title serves as the clip path for playback.
        musicPath = userInfo.question.title
        val gson = Gson()
        // answerContent is itself a JSON string, parsed here into the option list.
        val answerContent = gson.fromJson(userInfo.question.answerContent, AnswerContent::class.java)
        val arr = answerContent.arr
        ruId = userInfo.ruId
        correctOption = userInfo.question.correctOption
        // Exactly four options fill the buttons in A to D order. Any other size keeps the previous
        // labels, though styling and playback are still reset below.
        if (arr.size == 4) {
            findViewById<Button>(R.id.btn_result_a).text = arr[0].content
            findViewById<Button>(R.id.btn_result_b).text = arr[1].content
            findViewById<Button>(R.id.btn_result_c).text = arr[2].content
            findViewById<Button>(R.id.btn_result_d).text = arr[3].content
        }
        initBtnResult()
    }

    /**
     * Clears the right or error coloring left from the last answer, restarts the CD spin and plays
     * the clip at musicPath. It must therefore run after musicPath is updated.
     */
    private fun initBtnResult() {
        findViewById<Button>(R.id.btn_result_a).setTextColor(resources.getColor(R.color.black3))
        findViewById<Button>(R.id.btn_result_a).background = resources.getDrawable(R.drawable.result_bg)
        findViewById<Button>(R.id.btn_result_b).setTextColor(resources.getColor(R.color.black3))
        findViewById<Button>(R.id.btn_result_b).background = resources.getDrawable(R.drawable.result_bg)
        findViewById<Button>(R.id.btn_result_c).setTextColor(resources.getColor(R.color.black3))
        findViewById<Button>(R.id.btn_result_c).background = resources.getDrawable(R.drawable.result_bg)
        findViewById<Button>(R.id.btn_result_d).setTextColor(resources.getColor(R.color.black3))
        findViewById<Button>(R.id.btn_result_d).background = resources.getDrawable(R.drawable.result_bg)
        val animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        animation.interpolator = LinearInterpolator()
        findViewById<ImageView>(R.id.iv_cd).startAnimation(animation)
        findViewById<ImageView>(R.id.iv_cd_play).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_cd_stop).visibility = View.GONE
        AppUtils.getInstance().playFromRawFile(this, musicPath)
    }

    /**
     * true spins the CD, shows the play icon and resumes through resetPlayMusic; false stops the
     * spin, shows the stop icon and pauses.
     */
    private fun changeMusicStatus(flag: Boolean) {
        Log.i(TAG, "changeMusicStatus$flag")
        if (flag) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
            animation.interpolator = LinearInterpolator()
            findViewById<ImageView>(R.id.iv_cd).startAnimation(animation)
            findViewById<ImageView>(R.id.iv_cd_play).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_cd_stop).visibility = View.GONE
            AppUtils.getInstance().resetPlayMusic()
        } else {
            findViewById<ImageView>(R.id.iv_cd).clearAnimation()
            findViewById<ImageView>(R.id.iv_cd_play).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_cd_stop).visibility = View.VISIBLE
            AppUtils.getInstance().pausePlayMusic()
        }
    }

    //视频广告获取音符
    override fun getVideoMusicSuccess(videoReward: VideoReward) {
        val noteNum = findViewById<TextView>(R.id.tv_music_num)
        noteNum.text = videoReward.noteNum.toString()
        HelperDialog.getInstance().showGetCardSuccessDialog(videoReward.num, this)
        // At 20 or more videos the video button is hidden; getUserInfoSuccess applies the same
        // threshold on load, and the two must stay in step.
        if (videoReward.videoNum >= 20) {
            findViewById<LinearLayout>(R.id.btn_video_get_music).visibility = View.GONE
        }
    }

    //回答问题结果
    override fun commitResultSuccess(code: Int, user: User?) {
        // The note label is updated for every code whenever the user carries a noteNum.
        if (user?.noteNum != null) {
            val noteNum = findViewById<TextView>(R.id.tv_music_num)
            noteNum.text = user!!.noteNum.toString()
        }
        // Code 0 updates money and the correct count and shows the success dialog. Code -9 opens
        // the no-card dialog, -6 means already answered and fetches the next topic, and -10 shows
        // the error dialog. Other codes only update the note label.
        when (code) {
            0 -> {
                findViewById<TextView>(R.id.tv_user_money).text = if (user?.userMoney != null) MathUtils.division(user!!.userMoney) else null
                findViewById<TextView>(R.id.tv_right_num).text = user?.totalNum.toString()
                HelperDialog.getInstance().showAnswerCorrectDialog(this, user!!)
            }
            -9 -> HelperDialog.getInstance().showNoCardDialog(this, getMUserId())
            -6 -> {
                showToast(resources.getString(R.string.this_is_answered))
                netRequest(6)
            }
            -10 -> HelperDialog.getInstance().showAnswerErrorDialog(this, user)
        }
    }

    //获取翻倍奖励
    override fun getDoubleRewardSuccess(doubleReward: DoubleReward) {
        // The dialog receives the current note count read from the label, before the money label
        // is rewritten.
        HelperDialog.getInstance().showDoubleDialog(this, doubleReward.doubleMoney, findViewById<TextView>(R.id.tv_music_num).text.toString())
        findViewById<TextView>(R.id.tv_user_money).text = MathUtils.division(doubleReward.money).toString()
    }

    /**
     * Pending share rewards from user info, checked in onClick for the friend-music icon.
     */
    private var collarNum = 0
    /**
     * Remaining countdown as last passed to setTimer; 0 or less means a card can be claimed.
     */
    var differDate: Int = 0

    /**
     * Fills the header, then runs these steps in order: status dialogs, the countdown, topic setup
     * from the same payload, the video-button check, and finally a friend-list request with code
     * 10. A pull-to-refresh or a DataChange event repeats the whole chain.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        ImageLoader.loadCircle(App.context, userInfo.appUser.userLogo, findViewById<ImageView>(R.id.iv_avatar))
        findViewById<TextView>(R.id.tv_user_money).text = MathUtils.division(userInfo.appUser.money).toString()
        findViewById<TextView>(R.id.tv_music_num).text = userInfo.appUser.noteNum.toString()
        findViewById<TextView>(R.id.tv_right_num).text = userInfo.appUser.totalNum.toString()
        collarNum = userInfo.appUser.collarNum

        updateUserStatus(userInfo.appUser.isNew, userInfo.appUser.money, userInfo.isUpdate)

        setTimer(userInfo.differDate)
        getTopicInfoSuccess(userInfo)
        if (userInfo.videoNum >= 20) {
            findViewById<LinearLayout>(R.id.btn_video_get_music).visibility = View.GONE
        }
        netRequest(10)
    }

    /**
     * Stores the value for onClick and starts a countdown only when the value is positive and no
     * timer exists. Otherwise it cancels and clears the timer and shows the claimable text. For
     * example, 0 stops a running countdown, while 3600 during a running one only updates
     * differDate.
     */
    private fun setTimer(differDate: Int) {
        this.differDate = differDate
        if (differDate > 0) {
            if (timer == null) {
                Log.i(TAG, "启动定时器")
                startTimer(differDate)
            }
        } else {
            timer?.cancel()
            timer = null
            findViewById<TextView>(R.id.tv_timer_status).text = resources.getText(R.string.status_get_tv)
        }
    }

    private fun updateUserStatus(isNew: Int, money: Int, isUpdate: Int) {
        // isNew values 0, 1 and 2 each open their own dialog. Any other value shows the update
        // dialog only if isUpdate is 1 and the dialog has not yet been shown in this activity.
        when (isNew) {
            0 -> showSyncMiniDialog()
            1 -> showSyncSuccessDialog(money)
            2 -> showNewUserDialog()
            else ->
                if (isUpdate == 1) {
                    if (isShowUpdate) {
                        isShowUpdate = false
                        showUpdateVersionDialog()
                    }
                }
        }
    }

    /**
     * Set true in initView and cleared after the first update dialog, so repeated refreshes show
     * it at most once.
     */
    private var isShowUpdate: Boolean = false
    override fun getFriendListSuccess(inviteList: InviteList) {
        // Rebuilds the ranking: real friends get ranks from 1, then placeholder rows fill up to
        // 100 using inviteList.noteNum. For example, 3 friends give real ranks 1 to 3 and
        // placeholders 4 to 100, while 120 friends give 120 rows with no padding.
        datas.clear()
        for (i in 0 until inviteList.relationAppList.size) {
            datas.add(RankItem((i + 1).toString(), inviteList.relationAppList[i].getuLogo(), inviteList.relationAppList[i].noteNum))
        }
        if (datas.size < 100) {
            for (i in datas.size until 100) {
                datas.add(RankItem((i + 1).toString(), "http://cdn.example/answer/touxiang.png", inviteList.noteNum))
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun getNewUserPrizeSuccess(appUser: User) {
        findViewById<TextView>(R.id.tv_user_money).text = MathUtils.division(appUser.money).toString()
        findViewById<TextView>(R.id.tv_music_num).text = appUser.noteNum.toString()
    }

    /**
     * Builds the same payload for every code: the user id plus device properties carrying the
     * local version name. That payload is turned into JSON, then Base64, then XXTEA in that order,
     * and only the presenter method differs. An unknown code builds the string and sends nothing.
     */
    internal fun netRequest(requestCode: Int) {
        val deviceProperties = DeviceProperties("2.0.1", "WX_APP_ID")
        //版本号
        deviceProperties.versionName = AppUtils.getInstance().getLocalVersionName(this)
        val netRequestBean = NetRequestBean(User(getMUserId()), deviceProperties)
        val json = Gson().toJson(netRequestBean)
        Log.i(TAG, "请求json:" + json)
        val base64 = Base64.getBase64(json.toString())
        val encrypt = XXTEA.encryptStr(base64)

        when (requestCode) {
            3 -> mPresenter.getUserInfo(encrypt) //用户信息
            6 -> mPresenter.getTopicInfo(encrypt) //题目信息
            10 -> mPresenter.getFriendList(encrypt) //好友列表
            4 -> mPresenter.getMusicCard(encrypt) //获取音符
            14 -> mPresenter.getNewUserPrize(encrypt) //获取新用户奖励
            12 -> mPresenter.getSharePrize(encrypt) //获取好友分享奖励
            13 -> mPresenter.getVideoMusic(encrypt) //获取视频广告奖励
        }
    }

    /**
     * Uses the same encoding as netRequest, but the payload carries ruId and the chosen letter
     * instead of the user id.
     */
    private fun commitSelectResult(result: String) {
        val deviceProperties = DeviceProperties("2.0.1", "WX_APP_ID")
        //版本号
        deviceProperties.versionName = AppUtils.getInstance().getLocalVersionName(this)
        val netRequestBean = NetRequestBean(SongUser(ruId, result), deviceProperties)
        val encrypt = XXTEA.encryptStr(Base64.getBase64(Gson().toJson(netRequestBean).toString()))
        mPresenter.commitResult(encrypt)
    }

    @SuppressLint("CheckResult")
    internal fun checkWritePermission() {
        // Requests write storage. When granted, it starts the download and opens the progress
        // dialog; otherwise it shows a toast.
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Boolean?> {
                    override fun accept(granted: Boolean?) {
                        if (granted!!) {
                            mPresenter.startUpdate(this@MainActivity, RetrofitHelper.filesUrl() + "song/apk/melrero.apk")
                            showUpdateProgressDialog()
                        } else {
                            showToast("没有权限将无法完成版本更新哦")
                        }
                    }

                })
    }

    /**
     * Closes the progress dialog, keeps the file so onActivityResult can retry, and starts
     * installation.
     */
    override fun showComplete(file: File) {
        Log.i(TAG, "showComplete()")
        if (updateProgressDialog.isShowing) {
            updateProgressDialog.dismiss()
        }
        apk = file
        AppUtils.getInstance().installProcess(file, this)
    }

    override fun showProgress(progress: Int) {
        Log.i(TAG, "progress:$progress")
        // Progress values are ignored unless the dialog is showing.
        if (updateProgressDialog.isShowing) {
            updateProgressDialog.setProgress(progress)
        }
    }

    /**
     * Each dialog is created on first use and reused afterwards.
     */
    private val syncSuccessDialog by lazy(SyncSuccessDialogFactory(this))
    private val syncMiniDialog by lazy(SyncMiniDialogFactory(this))
    private val updateProgressDialog by lazy { UpdateProgressDialog(this) }
    private val newUserDialog by lazy(NewUserDialogFactory(this))
    private val updateVersionDialog by lazy(UpdateVersionDialogFactory(this))

    /**
     * All five show methods share the same sequence: transparent background, show, then centered
     * full-screen attributes and the entry animation. A change in one should be mirrored in the
     * others.
     */
    private fun showUpdateProgressDialog() {
        updateProgressDialog.window?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        updateProgressDialog.show()
        val attributes = updateProgressDialog.window?.attributes
        attributes?.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        updateProgressDialog.window?.attributes = attributes
        updateProgressDialog.window?.setWindowAnimations(R.style.anim_wx_login)
    }

    internal fun showNewUserDialog() {
        newUserDialog.window?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        newUserDialog.show()
        val attributes = newUserDialog.window?.attributes
        attributes?.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        newUserDialog.window?.attributes = attributes
        newUserDialog.window?.setWindowAnimations(R.style.anim_wx_login)
    }

    private fun showSyncMiniDialog() {
        syncMiniDialog.window?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        syncMiniDialog.show()
        val attributes = syncMiniDialog.window?.attributes
        attributes?.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        syncMiniDialog.window?.attributes = attributes
        syncMiniDialog.window?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * setMoney runs after show and receives the amount from user info.
     */
    private fun showSyncSuccessDialog(money: Int) {
        syncSuccessDialog.window?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        syncSuccessDialog.show()
        val attributes = syncSuccessDialog.window?.attributes
        attributes?.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        syncSuccessDialog.window?.attributes = attributes
        syncSuccessDialog.window?.setWindowAnimations(R.style.anim_wx_login)
        syncSuccessDialog.setMoney(money)
    }

    private fun showUpdateVersionDialog() {
        updateVersionDialog.window?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        updateVersionDialog.show()
        val attributes = updateVersionDialog.window?.attributes
        attributes?.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        updateVersionDialog.window?.attributes = attributes
        updateVersionDialog.window?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * Any DataChange event posted on the bus reloads user info on the main thread, which restarts
     * the chain in getUserInfoSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeEvent(dataChange: DataChange) {
        netRequest(3)
    }

    @SuppressLint("SetTextI18n")
    private fun startTimer(time: Int) {
        // time*1000L scales the count by 1000, so 7200 becomes 7,200,000, with a tick argument of
        // 1000; the callback also receives this activity and the raw value.
        timer = CountdownTimerCallback(this, time, time * 1000L, 1000)
        timer?.start()
    }

    /**
     * Pads to two digits for display: 7 gives "07" and 12 gives "12".
     */
    internal fun formatTime(time: Long): String {
        return if (time < 10) "0$time" else time.toString()
    }

    fun playVideo(flag: Int) {
        // Flags 0 and 2 load reward videos from different ad slots, and flag 1 requests the next
        // topic. Other values do nothing.
        when (flag) {
            0 -> loadVideoAd("REWARD_VIDEO_AD_CODE_ID", 1)
            1 -> netRequest(6)
            2 -> loadVideoAd("928358692", 1)
        }
    }

    /**
     * Creative button of the current banner; it is replaced on each load and cleared in onDestroy.
     */
    private var mCreativeButton: Button? = null

    /**
     * 加载原生banner广告
     *
     * @param codeId 广告位id
     */
    private fun loadBannerAd(codeId: String) {
        // Requests one banner ad with an accepted image size of 360 by 100.
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(360, 100)
                .setNativeAdType(AdSlot.TYPE_BANNER) //banner广告
                .setAdCount(1)
                .build()
        mTTAdNative?.loadNativeAd(adSlot, object : TTAdNative.NativeAdListener {
            override fun onError(code: Int, message: String) {
                Log.i("load error1", "load error : $code, $message")
            }

            override fun onNativeAdLoad(ads: List<TTNativeAd>) {
                Log.i("load error2", "load error : ${ads.size}")
                // Inflated against the container for its layout params but not attached. The
                // container is then emptied and given this view, so only one banner shows at a
                // time.
                val nativeView = LayoutInflater.from(this@MainActivity).inflate(R.layout.native_ad, findViewById<FrameLayout>(R.id.banner_container), false)
                if (nativeView == null) {
                    return
                }
                if (mCreativeButton != null) {
                    mCreativeButton = null
                }
                Log.i("load error4", "load error : ${ads.size}")
                findViewById<FrameLayout>(R.id.banner_container).removeAllViews()
                findViewById<FrameLayout>(R.id.banner_container).addView(nativeView)
                setAdData(nativeView, ads[0])
            }
        })
    }

    private fun setAdData(nativeView: View, nativeAd: TTNativeAd) {
        Log.i("load error3", "setAdData")
        //setting title;
        val titleView = nativeView.findViewById<TextView>(R.id.tv_native_ad_title)
        titleView.text = nativeAd.title

        //setting description;
        val descriptionTextView = nativeView.findViewById<TextView>(R.id.tv_native_ad_desc)
        descriptionTextView.text = nativeAd.description

        //dislike button
        val dislike = nativeView.findViewById<ImageView>(R.id.img_native_dislike)
        // Wires the dislike icon to the SDK's dislike dialog; choosing a reason there removes the
        // banner.
        bindDislikeAction(nativeAd, dislike)

        //pangle pic
        if (nativeAd.imageList != null && !nativeAd.imageList.isEmpty()) {

            val image = nativeAd.imageList[0]
            if (image != null && image.isValid) {
                val imageView = nativeView.findViewById<ImageView>(R.id.iv_native_image)
                Glide.with(this).load(image.imageUrl).into(imageView)
            }
        }

        //icon
        val icon = nativeAd.icon
        if (icon != null && icon.isValid) {
            val logoImg = nativeView.findViewById<ImageView>(R.id.iv_native_icon)
            Glide.with(this).load(icon.imageUrl).into(logoImg)
        }

        //bind view
        mCreativeButton = nativeView.findViewById(R.id.btn_native_creative)
        //可根据广告类型，为交互区域设置不同提示信息
        when (nativeAd.interactionType) {
            // Button visibility and text follow the interaction type. Download ads also receive
            // this activity for the download flow, and unknown types hide the button.
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> { //下载
                mCreativeButton?.visibility = View.VISIBLE
                nativeAd.setActivityForDownloadApp(this)
            }
            TTAdConstant.INTERACTION_TYPE_DIAL -> { //拨打电话
                mCreativeButton?.visibility = View.VISIBLE
                mCreativeButton?.text = "立即拨打"
            }
            TTAdConstant.INTERACTION_TYPE_BROWSER, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE -> { //浏览器或落地页
                mCreativeButton?.visibility = View.VISIBLE
                mCreativeButton?.text = "查看详情"
            }
            else -> {
                mCreativeButton?.visibility = View.GONE
                Log.i("load error", "交互类型异常")
            }
        }
        //可以被点击的view, 也可以把convertView放进来意味item可被点击
        val clickViewList = ArrayList<View>()
        // The whole banner view is clickable, while only the creative button, when found, triggers
        // the creative action.
        clickViewList.add(nativeView)

        //触发创意广告的view（点击下载或拨打电话）
        val creativeViewList = ArrayList<View>()
        mCreativeButton?.let { creativeViewList.add(it) }
        //注册广告的交互区域
        nativeAd.registerViewForInteraction(nativeView as ViewGroup, clickViewList, creativeViewList, dislike, AdInteractionLogger())
    }

    /**
     * Banner variant of the dislike binding: a selected reason empties the banner container, and
     * the icon opens the dialog through DislikeClickListener.
     */
    private fun bindDislikeAction(ad: TTNativeAd, dislikeView: View) {
        Log.i("load error2", "bindDislikeAction")
        val dislikeDialog: TTAdDislike? = ad.getDislikeDialog(this)
        dislikeDialog?.setDislikeInteractionCallback(object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                //用户选择不喜欢原因后，移除广告展示
                findViewById<FrameLayout>(R.id.banner_container).removeAllViews()
            }

            override fun onCancel() {

            }

        })
        dislikeView.setOnClickListener(DislikeClickListener(dislikeDialog))
    }

    private fun loadVideoAd(codeId: String, orientation: Int) {
        // Shows the spinner while the video loads.
        showLoading()
        // Asks for a rewarded video worth two notes for the current open id, in the given
        // orientation.
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("音符") //奖励的名称
                .setRewardAmount(2)  //奖励的数量
                .setUserID(getOpenId())//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build()
        // The load result goes to VideoAdLoadListener, which receives this activity and the slot
        // id.
        mTTAdNative?.loadRewardVideoAd(adSlot, VideoAdLoadListener(this, codeId))
    }

}
