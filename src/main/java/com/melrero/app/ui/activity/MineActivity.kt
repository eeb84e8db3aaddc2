/*
 * Shows the user's account screen (ID, nickname, avatar, balance) with actions to withdraw money,
 * list revenue records and open a support page, plus a banner ad and a pop-up ad that repeats on a
 * timer. Every server request is built the same way: a NetRequestBean of DeviceProperties and a
 * payload goes through Gson, Base64.getBase64 and XXTEA.encryptStr, then to MinePresenter, which
 * answers through the MineContract.View callbacks below. userMoney, filled by getMineInfoSuccess,
 * and cashType, picked in the cash dialog, are shared by the withdrawal checks and goCash. For the
 * pop-up, loadTask schedules loadInteractionAd; showAd builds the dialog, and loadAdImage shows it
 * once the image is ready. Closing the dialog schedules the next load.
 */
package com.melrero.app.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.base.BaseActivity
import com.melrero.app.ext.showToast
import com.melrero.app.model.bean.DeviceProperties
import com.melrero.app.model.bean.Extract
import com.melrero.app.model.bean.RecordItem
import com.melrero.app.model.bean.User
import com.melrero.app.mvp.contract.MineContract
import com.melrero.app.mvp.presenter.MinePresenter
import com.melrero.app.ui.widget.CashTypeDialog
import com.melrero.app.utils.AppUtils
import com.melrero.app.utils.Base64
import com.melrero.app.utils.HelperDialog
import com.melrero.app.utils.ImageLoader
import com.melrero.app.utils.MFGT
import com.melrero.app.utils.MathUtils
import com.melrero.app.utils.NetRequestBean
import com.melrero.app.utils.TTAdManagerHolder
import com.melrero.app.utils.XXTEA
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_mine.*

import java.io.ByteArrayOutputStream
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the MineContract.View that MinePresenter reports to after initView attaches it.
 */
class MineActivity : BaseActivity(), MineContract.View {
    /**
     * These views belong to the pop-up ad dialog built in showAd and are cleared in onDestroy.
     */
    private var mDislikeView: TextView? = null
    private var mAdBtnTextView: TextView? = null
    private var mAdImageView: ImageView? = null
    private var mCloseImageView: ImageView? = null
    private var mRootView: ViewGroup? = null
    /**
     * Stays null until initData runs; both ad loaders do nothing while it is null.
     */
    private var mTTAdNative: TTAdNative? = null
    private var mAdDialog: Dialog? = null
    private var mRequestManager: RequestManager? = null
    /**
     * Holds at most one pending pop-up load, because loadTask cancels the previous timer before
     * replacing it.
     */
    private var adTimer: Timer? = null
    /**
     * Belongs to the banner ad, not the pop-up; setAdData reassigns it for each banner.
     */
    private var mCreativeButton: Button? = null
    val TAG = "MineActivity"

    private val mPresenter: MinePresenter by lazy { MinePresenter() }
    /**
     * The amount sent in a withdrawal, indexed by cashType; for example, cashType 1 sends 350000.
     */
    private val moneys = arrayListOf(100000, 350000, 1000000)
    /**
     * The minimum userMoney the dialog requires for cashType 1 and 2; index 0 is never checked.
     * For example, cashType 2 needs userMoney of at least 1000000.
     */
    private var levelMoneys = arrayListOf(500000, 700000, 1000000)
    /**
     * Starts at 0 and keeps its value between dialog openings, so confirming without a new pick
     * withdraws moneys[0] or the last choice.
     */
    internal var cashType = 0
    /**
     * The raw amount from the server, not the divided value shown in tv_balance; it stays 0 until
     * the first getMineInfoSuccess.
     */
    private var userMoney = 0

    override fun initData() {
        // Tied to this activity, so the pop-up ad's Glide loads go through this manager until
        // onDestroy clears it.
        mRequestManager = Glide.with(this)
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)

        TTAdManagerHolder.get().requestPermissionIfNecessary(this)

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_mine
    }


    /**
     * Pull-to-refresh reissues the account request; hideLoading stops the spinner when the
     * presenter finishes.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener { initUserInfo() }

    /**
     * Lazy, so the dialog is created the first time showCashTypeDialog or goCash touches it.
     */
    private val cashTypeDialog: CashTypeDialog by lazy {
        CashTypeDialog(
            this@MineActivity,
            object : CashTypeDialog.OnItemClickListener {
                override fun onCashType(type: Int) {
                    // Type 3 is the confirm action; any other value only records the selection.
                    // Example: with cashType 1 and userMoney 400000, 400000 < 500000 shows hint
                    // one and returns, so the dialog stays open. With 600000 it goes on to goCash.
                    if (type == 3) {
                        if (cashType == 1) {
                            if (userMoney < levelMoneys[cashType]) {
                                showToast(this@MineActivity, getString(R.string.cash_unenough_hint_one))
                                return
                            }
                        }

                        if (cashType == 2) {
                            if (userMoney < levelMoneys[cashType]) {
                                showToast(this@MineActivity, getString(R.string.cash_unenough_hint_two))
                                return
                            }
                        }
                        goCash()
                    } else {
                        cashType = type
                    }
                }
            })
    }

    /**
     * Sends the withdrawal for the selected tier; a successful reply arrives in
     * requestCashSuccess.
     */
    internal fun goCash() {
        cashTypeDialog.dismiss()
        val deviceProperties = DeviceProperties("2.0.1", "your_wx_app_id")
        val money = moneys[cashType]
        val extract = Extract(money, getMUserId())
        val bean = NetRequestBean(deviceProperties, extract)
        // The order is JSON, then Base64, then XXTEA, and the receiving side must undo the steps
        // in reverse.
        val encrypt = XXTEA.encryptStr(Base64.getBase64(Gson().toJson(bean).toString()))
        mPresenter.requestCash(encrypt)
    }

    override fun initView() {
        // Attached before initUserInfo, so the reply to the first request reaches this view.
        mPresenter.attachView(this)
        // The spinner starts on because the account request below is already in flight.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        tv_title.text = getText(R.string.cash_tv)
        back.setOnClickListener { finish() }

        initUserInfo()

        // Only the first page of records is requested; the result opens a dialog in
        // getRevenueRecordsSuccess.
        layout_revenue_records.setOnClickListener {
            val deviceProperties = DeviceProperties("2.0.1", "your_wx_app_id")
            //设置app版本
            deviceProperties.setVersionName(AppUtils.getInstance().getLocalVersionName(this@MineActivity))
            val user = User(getMUserId())

            user.setPage(1)
            val bean = NetRequestBean(user, deviceProperties)
            val encrypt = XXTEA.encryptStr(Base64.getBase64(Gson().toJson(bean).toString()))
            mPresenter.getRevenueRecords(encrypt)
        }

        layout_btn_cash.setOnClickListener {
            // The gate reads the displayed balance, the output of MathUtils.division, and not
            // userMoney; below 50 a helper dialog appears instead of the tier picker.
            if (tv_balance.text.toString().toFloat() < 50) {
                HelperDialog.getInstance().showBalanceUnenoughDialog(this@MineActivity)
            } else {
                showCashTypeDialog()
            }
        }

        layout_contact.setOnClickListener {
            val uri = Uri.parse("https://xiaokefu.com.cn/s/your_kefu_id")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        // The banner loads at once; the first pop-up is scheduled one second later.
        loadBannerAd("928358081")
        loadTask(1000)
    }


    /**
     * The background is set before show() and the full-screen layout attributes after it, on the
     * window the dialog already shows.
     */
    private fun showCashTypeDialog() {
        cashTypeDialog.window?.setBackgroundDrawableResource(R.color.alpha_bg_dialog)
        cashTypeDialog.show()
        val window = cashTypeDialog.window
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.setWindowAnimations(R.style.anim_wx_login)
    }

    /**
     * Shared by the first load, pull-to-refresh and the refresh that follows a successful
     * withdrawal.
     */
    private fun initUserInfo() {
        val deviceProperties = DeviceProperties("2.0.1", "your_wx_app_id")
        //设置app版本
        deviceProperties.setVersionName(AppUtils.getInstance().getLocalVersionName(this))
        val bean = NetRequestBean(User(getMUserId()), deviceProperties)
        val encrypt = XXTEA.encryptStr(Base64.getBase64(Gson().toJson(bean).toString()))
        mPresenter.getMineInfo(encrypt)
    }


    override fun start() {

    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The presenter calls this when the server reports no user, which sends the user to the login
     * screen.
     */
    override fun showNoUser() {
        MFGT.gotoLoginActivity(this)
    }

    override fun showError(errMsg: String) {
        showToast(this, errMsg)
    }

    /**
     * Sets the displayed balance (divided) and userMoney (raw) together, so the two withdrawal
     * checks stay consistent with each other.
     */
    @SuppressLint("SetTextI18n")
    override fun getMineInfoSuccess(user: User) {
        tv_id.text = "ID:${getMUserId()}"
        tv_nick.text = user.realName
        tv_balance.text = MathUtils.division(user.money).toString()
        userMoney = user.money
        ImageLoader.loadCircle(App.context, user.userLogo, iv_my_avatar)
    }

    /**
     * Reloads the account so the balance reflects the withdrawal.
     */
    override fun requestCashSuccess() {
        HelperDialog.getInstance().showCashSuccessDialog(this)
        initUserInfo()
    }

    override fun getRevenueRecordsSuccess(records: MutableList<RecordItem>) {
        Log.i("Mine", "size == ${records.size}")
        HelperDialog.getInstance().showRevenueRecordsDialog(this, records, 2)
    }

    /**
     * Cancelling the timer stops further pop-up loads, and dismissing a visible dialog keeps it
     * from outliving the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        adTimer?.cancel()
        mCreativeButton = null
        mTTAdNative = null
        mRootView = null
        mCloseImageView = null
        mDislikeView = null
        mAdBtnTextView = null
        mAdImageView = null
        if (mAdDialog != null) {
            if (mAdDialog!!.isShowing) {
                mAdDialog!!.dismiss()
            }
            mAdDialog = null
        }
        mRequestManager = null
    }

    /**
     * Requests one 360x100 banner. On success, native_ad is inflated into banner_container,
     * replacing any earlier banner, and ads[0] is bound to it.
     */
    private fun loadBannerAd(codeId: String) {
        //feed广告请求类型参数
        val adSlot =
            AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
                .setImageAcceptedSize(360, 100)
                .setNativeAdType(AdSlot.TYPE_BANNER).setAdCount(1)
                .build()

        //调用feed广告异步请求接口
        mTTAdNative?.loadNativeAd(adSlot, object : TTAdNative.NativeAdListener {
            override fun onError(code: Int, message: String) {
                Log.i("load error1", "load error : $code, $message")
            }

            override fun onNativeAdLoad(ads: List<TTNativeAd>) {
                Log.i("load error2", "load error : ${ads.size}")

                val nativeView = LayoutInflater.from(this@MineActivity)
                    .inflate(R.layout.native_ad, banner_container, false)

                if (nativeView == null) {
                    return
                }

                // Drops the old banner's button reference before setAdData looks up the new one.
                if (mCreativeButton != null) {
                    mCreativeButton = null
                }
                Log.i("load error4", "load error : ${ads.size}")
                banner_container.removeAllViews()
                banner_container.addView(nativeView)
                setAdData(nativeView, ads[0])
            }
        })
    }

    /**
     * 设置广告的样式
     *
     * @param ad 广告数据
     */
    private fun setAdData(nativeView: View, ad: TTNativeAd) {
        Log.i("load error3", "setAdData")

        val title =
            nativeView.findViewById<TextView>(R.id.tv_native_ad_title)
        title.text = ad.title

        val desc =
            nativeView.findViewById<TextView>(R.id.tv_native_ad_desc)
        desc.text = ad.description

        val dislike = nativeView.findViewById<ImageView>(R.id.img_native_dislike)

        // Glide loads an image only when the list has a first entry that reports itself valid;
        // otherwise the image view keeps its layout default.
        if (ad.imageList != null && !ad.imageList.isEmpty()) {
            val image = ad.imageList[0]
            if (image != null && image.isValid) {
                val imageView =
                    nativeView.findViewById<ImageView>(R.id.iv_native_image)
                Glide.with(this).load(image.imageUrl).into(imageView)
            }
        }
        val adLogoView =
            nativeView.findViewById<ImageView>(R.id.iv_native_icon)
        val icon = ad.icon
        if (icon != null && icon.isValid) {
            Glide.with(this)
                .load(icon.imageUrl)
                .into(adLogoView)
        }

        mCreativeButton = nativeView.findViewById(R.id.btn_native_creative)
        //可根据广告的交互类型设置
        when (ad.interactionType) {
            TTAdConstant.INTERACTION_TYPE_BROWSER, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE -> {
                mCreativeButton?.visibility = View.VISIBLE
                mCreativeButton?.text = "查看详情"
            }
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> {
                ad.setActivityForDownloadApp(this)
                mCreativeButton?.visibility = View.VISIBLE
            }
            TTAdConstant.INTERACTION_TYPE_DIAL -> {
                mCreativeButton?.visibility = View.VISIBLE
                mCreativeButton?.text = "立即拨打"
            }
            else -> {
                mCreativeButton?.visibility = View.GONE
                Log.i("load error", "交互类型异常")
            }

        }

        // Separate lists let the SDK tell a click on the banner body from a click on the creative
        // button.
        val clickViewList = ArrayList<View>()
        clickViewList.add(nativeView)
        val creativeViewList = ArrayList<View>()

        // The creative button is registered as a creative view only when it exists; the whole
        // banner stays clickable through clickViewList.
        mCreativeButton?.let {
            creativeViewList.add(it)
        }

        //触发创意广告的view（点击下载或拨打电话）
        ad.registerViewForInteraction(
            nativeView as ViewGroup,
            clickViewList,
            creativeViewList,
            dislike,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ad: TTNativeAd?) {
                    ad?.let {
                        Log.i("load ad", "广告${ad.title}被点击")
                    }

                }

                override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                    ad?.let {
                        Log.i("load ad", "广告${ad.title}被创意按钮被点击")
                    }

                }

                override fun onAdShow(ad: TTNativeAd?) {
                    ad?.let {
                        Log.i("load ad", "广告${ad.title}展示")
                    }
                }
            })


    }

    /**
     * Runs on the Timer thread that loadTask starts. It requests one 600x900 interaction ad and
     * passes the first result to showAd.
     */
    private fun loadInteractionAd(codeId: String) {
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(600, 900)
            .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
            .build()

        mTTAdNative?.loadNativeAd(adSlot, object : TTAdNative.NativeAdListener {
            override fun onError(code: Int, message: String) {
                Log.i(TAG, "load error : $code, $message")
            }

            override fun onNativeAdLoad(ads: List<TTNativeAd>) {
                Log.i(TAG, "load right")
                showAd(ads[0])
            }
        })
    }

    /**
     * Builds a new non-cancelable dialog on each load and replaces mAdDialog. The dialog is not
     * shown here; showAdv shows it after the image arrives. The image is at least 5/6 of the
     * screen width, with integer division first: 1080 px gives 1080/6*5 = 900, and 1000 px gives
     * 166*5 = 830.
     */
    private fun showAd(ad: TTNativeAd) {
        Log.i(TAG, "showAd()")
        mAdDialog = Dialog(this, R.style.native_insert_dialog)
        mAdDialog?.setCancelable(false)
        val view = View.inflate(this, R.layout.insert_ad, null)

        mAdDialog?.setContentView(view)

        mRootView = view.findViewById(R.id.native_insert_ad_root)
        mAdImageView = view.findViewById(R.id.native_insert_ad_img)

        // 根据屏幕宽度设置广告图片宽度
        val metrics = resources.displayMetrics
        var screenWidth = 0
        if (metrics != null) {
            screenWidth = metrics.widthPixels
        }
        val imageWidth = screenWidth / 6 * 5
        mAdImageView?.maxWidth = screenWidth
        mAdImageView?.minimumWidth = imageWidth

        mCloseImageView = view.findViewById(R.id.native_insert_close_icon_img)
        mDislikeView = view.findViewById(R.id.native_insert_dislike_text)
        mAdBtnTextView = view.findViewById(R.id.ad_btn_text)

        val logo = view.findViewById<ImageView>(R.id.native_insert_ad_logo)

        // The SDK's logo bitmap is turned into PNG bytes so Glide can load it like any other
        // image; the stream is closed in finally either way.
        val baos = ByteArrayOutputStream()
        try {
            ad.adLogo.compress(Bitmap.CompressFormat.PNG, 100, baos)

            mRequestManager?.load(baos.toByteArray())?.into(logo)
        } catch (e: Exception) {
            Log.i(TAG, "图片加载异常" + e.message)
        } finally {
            try {
                baos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // Close and click bindings must come after the views above are looked up, because both
        // read those fields.
        bindCloseAction()
        bindViewInteraction(ad)
        loadAdImage(ad)
    }

    /**
     * The dialog root serves as both the click view and the creative view, and mDislikeView is
     * passed as the dislike view; either kind of click dismisses the dialog.
     */
    private fun bindViewInteraction(ad: TTNativeAd) {

        val clickViewList = mutableListOf<View>()
        clickViewList.add(mRootView!!)
        val creativeViewList = mutableListOf<View>()
        creativeViewList.add(mRootView!!)
        ad.registerViewForInteraction(mRootView!!, clickViewList, creativeViewList, mDislikeView!!,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                    Log.i(TAG, "广告" + ad?.title + "被点击")
                    mAdDialog?.dismiss()
                }

                override fun onAdShow(ad: TTNativeAd?) {

                }

                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                    ad?.let {
                        Log.i(TAG, "广告" + ad.title + "被创意按钮被点击")
                    }
                    mAdDialog?.dismiss()
                }
            })
    }

    /**
     * The first block puts the image into the view. The separate submit() below carries the
     * listener that decides whether the dialog appears at all.
     */
    @SuppressLint("CheckResult")
    private fun loadAdImage(ad: TTNativeAd) {
        if (ad.imageList != null && !ad.imageList.isEmpty()) {
            val image = ad.imageList[0]
            if (image != null && image.isValid) {
                mRequestManager?.load(image.imageUrl)?.into(mAdImageView!!)
            }
        }


        // This second read of imageList[0] is what drives showing the dialog; the earlier block
        // only loads the image into the view. An ad with no image shows nothing.
        val image = ad.imageList?.firstOrNull() ?: return

        val imgUrl = image.imageUrl
        Log.i(TAG, "广告图片加载start" + imgUrl)
        mRequestManager
            ?.load(imgUrl)
            ?.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning true marks the failure as handled. The dialog is then never shown,
                    // and because only the close button reschedules, no further pop-up is loaded.
                    Log.i(TAG, "广告图片加载error")
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<Drawable>?,
                    dataSource: com.bumptech.glide.load.DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.i(TAG, "广告图片加载RIGHT")
                    // Showing is posted to the UI thread, because showAdv throws when it is not on
                    // the main looper.
                    runOnUiThread {
                        Log.i(TAG, "广告图片加载RIGHT thread:" + Thread.currentThread())
                        mAdImageView?.setImageDrawable(resource)
                        showAdv(ad)
                    }
                    // Returning false lets Glide also deliver the drawable to its own target.
                    return false
                }
            })
            ?.submit()


    }

    /**
     * Does nothing once the activity is finishing, so no dialog is shown over a closing screen.
     */
    internal fun showAdv(ad: TTNativeAd) {

        if (!isFinishing) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw IllegalStateException("不能在子线程调用 TTInteractionAd.showInteractionAd")
            }

            mDislikeView?.text = ad.description
            mAdBtnTextView?.text = ad.buttonText
            mAdDialog?.show()
        }
    }


    /**
     * Closing is the only path that schedules the next pop-up, 60000 ms after the close.
     */
    private fun bindCloseAction() {
        mCloseImageView?.setOnClickListener(View.OnClickListener {
            mAdDialog?.dismiss()
            Log.i(TAG, "bindCloseAction()")
            loadTask(60000)
        })
    }


    /**
     * The delay is in milliseconds: 1000 at start and 60000 after each close. The task runs on the
     * Timer's own background thread, not the main thread.
     */
    private fun loadTask(delayed: Long) {
        adTimer?.cancel()
        adTimer = Timer()
        adTimer!!.schedule(object : TimerTask() {
            override fun run() {
                loadInteractionAd("928358390")
            }
        }, delayed)
        Log.i(TAG, "计时time:${delayed}")
    }

}
