/*
 * Shows a screen of five complaint categories and loads two native ads from the ad SDK: a banner
 * that sits in banner_container and an interstitial that appears in a dialog. Each category row
 * opens the details flow with its own fixed index. Both ad loads use mTTAdNative, which initData
 * creates; if it is still null when initView runs, the safe calls skip the requests without any
 * error. For the banner, loadBannerAd inflates native_ad and then setAdData and bindDislikeAction
 * fill it. For the interstitial, showAd builds the dialog and binds its views, and loadAdImage
 * calls showAdv to show the dialog only after the image has arrived. onDestroy dismisses the
 * dialog and drops the view and SDK references.
 */
package com.melrero.app.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.melrero.app.R
import com.melrero.app.base.BaseActivity
import com.melrero.app.utils.MFGT
import com.melrero.app.utils.TTAdManagerHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd

import kotlinx.android.synthetic.main.activity_complain_kinds.*

import java.io.ByteArrayOutputStream

/**
 * 建言投诉种类页面
 */
class ComplainKindsActivity : BaseActivity() {
    /**
     * Log tag for the interstitial path only; the banner path logs under its own literal tags.
     */
    internal val TAG ="ComplainKindsActivity"
    //广告相关
    private var mRequestManager: RequestManager? = null
    /**
     * Creative button of the current banner; it is cleared on every banner load and reassigned in
     * setAdData from the newly inflated view.
     */
    private var mCreativeButton: Button? = null
    private var mDislikeView: TextView? = null
    private var mTTAdNative: TTAdNative? = null
    /**
     * The fields from here to mAdImageView are looked up from the insert_ad layout in showAd;
     * bindViewInteraction dereferences mRootView and mDislikeView with !!, so it must not run
     * before showAd has assigned them.
     */
    private var mRootView: ViewGroup? = null
    private var mCloseImageView: ImageView? = null
    private var mAdBtnTextView: TextView? = null
    internal var mAdImageView: ImageView? = null
    /**
     * Interstitial dialog; it stays hidden until showAdv calls show().
     */
    private var mAdDialog: Dialog? = null

    override fun start() {

    }

    /**
     * The request manager created here serves the interstitial logo and image requests, while
     * setAdData calls Glide.with(this) directly.
     */
    override fun initData() {//广告相关
        mRequestManager = Glide.with(this)
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        TTAdManagerHolder.get().requestPermissionIfNecessary(this)

    }

    override fun initView() {
        tv_title.text = getText(R.string.complain_kinds_title)
        //建言投诉
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The rows pass indices 0 to 4 in order from type_one to type_five; changing a number
        // changes which category the details screen receives.
        layout_complain_type_one.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MFGT.gotoComplainDetails(this@ComplainKindsActivity,0)
            }
        })
        layout_complain_type_two.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MFGT.gotoComplainDetails(this@ComplainKindsActivity,1)
            }
        })
        layout_complain_type_three.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MFGT.gotoComplainDetails(this@ComplainKindsActivity,2)
            }
        })
        layout_complain_type_four.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MFGT.gotoComplainDetails(this@ComplainKindsActivity,3)
            }
        })
        layout_complain_type_five.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MFGT.gotoComplainDetails(this@ComplainKindsActivity,4)
            }
        })
        //广告
        loadBannerAd("928358081")
        // The banner request and the interstitial request run independently, so their results can
        // arrive in either order.
        loadInteractionAd("928358390")
    }


    /**
     * Requests one banner with an accepted image size of 360x100; on success the ad replaces
     * anything already in banner_container, while errors are only logged and leave the container
     * as it was.
     */
    private fun loadBannerAd(codeId:String){
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(360, 100)
            .setNativeAdType(AdSlot.TYPE_BANNER)
            .setAdCount(1)
            .build()

        mTTAdNative?.loadNativeAd(adSlot,object : TTAdNative.NativeAdListener{
            override fun onError(code: Int, message: String) {
                Log.i("load error1", "load error : $code, $message")
            }
            override fun onNativeAdLoad(ads: List<TTNativeAd>) {
                Log.i("load error2", "load error : ${ads.size}")
                // Inflated with attachToRoot false and added explicitly below, after
                // removeAllViews, so the container never holds more than one banner.
                val adView = LayoutInflater.from(this@ComplainKindsActivity).inflate(R.layout.native_ad, banner_container, false)
                if(adView != null) {
                    if(mCreativeButton != null) mCreativeButton = null
                    Log.i("load error4", "load error : ${ads.size}")
                    banner_container.removeAllViews()
                    banner_container.addView(adView)
                    // Only the first ad is used, matching setAdCount(1).
                    setAdData(adView,ads[0])
                }
            }
        })
    }

    /**
     * Fills title, description, image and icon from the ad, shapes the creative button by
     * interaction type, then registers the views with the SDK so it can report clicks and
     * impressions.
     */
    private fun setAdData(nativeView:View,nativeAd:TTNativeAd){
        Log.i("load error3", "setAdData")
        //标题
        val tvTitle = nativeView.findViewById<TextView>(R.id.tv_native_ad_title)
        tvTitle.text = nativeAd.title
        //描述
        val tvDesc = nativeView.findViewById<TextView>(R.id.tv_native_ad_desc)
        tvDesc.text = nativeAd.description

        //不喜欢图标
        val ivDislike = nativeView.findViewById<ImageView>(R.id.img_native_dislike)
        // The same ivDislike is passed to registerViewForInteraction below, so it acts as the
        // dislike view for both the dialog and the SDK.
        bindDislikeAction(nativeAd,ivDislike)

        //图片
        val imageList = nativeAd.imageList //获取素材中的图片信息
        // The image is loaded only when the list is non-empty and its first entry is valid;
        // otherwise iv_native_image keeps whatever the layout gives it.
        if (imageList != null && !imageList.isEmpty()) {
            val image = imageList[0]
            if (image != null && image.isValid) {
                val ivImage = nativeView.findViewById<ImageView>(R.id.iv_native_image)
                Glide.with(this).load(image.imageUrl).into(ivImage)
            }
        }

        val icon = nativeAd.icon //获取广告中的icon信息
        if (icon != null && icon.isValid) {
            val ivIcon = nativeView.findViewById<ImageView>(R.id.iv_native_icon)
            Glide.with(this).load(icon.imageUrl).into(ivIcon)
        }
        mCreativeButton = nativeView.findViewById<Button>(R.id.btn_native_creative) //获取广告中的创意按钮
        // Download ads get the activity for the download and keep the layout's button text, dial
        // ads show "立即拨打", landing-page and browser ads show "查看详情", and any other type hides the
        // button.
        when(nativeAd.interactionType){
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> {
                nativeAd.setActivityForDownloadApp(this)
                if (mCreativeButton != null) {//非点击创意类广告，当下载时，设置按钮
                    mCreativeButton!!.visibility = View.VISIBLE
                }
            }
            TTAdConstant.INTERACTION_TYPE_DIAL ->{
                if(mCreativeButton != null){
                    mCreativeButton!!.visibility = View.VISIBLE
                }
                mCreativeButton?.text = "立即拨打"
            }
            TTAdConstant.INTERACTION_TYPE_LANDING_PAGE,
            TTAdConstant.INTERACTION_TYPE_BROWSER ->{
                if(mCreativeButton != null){
                    mCreativeButton!!.visibility = View.VISIBLE
                    mCreativeButton!!.text = "查看详情"
                }
            }
            else -> {
                mCreativeButton?.visibility = View.GONE
                Log.i("load error", "交互类型异常")
            }
        }

        //可点击的view
        val clickViewList = ArrayList<View>()
        // The whole banner is clickable, while the creative button sits in its own list so the SDK
        // reports it through onAdCreativeClick rather than onAdClicked.
        clickViewList.add(nativeView)
        //触发创意广告的view（点击下载或拨打电话）
        val creativeViewList = ArrayList<View>()
        if(mCreativeButton != null) creativeViewList.add(mCreativeButton!!)

        nativeAd.registerViewForInteraction(nativeView as ViewGroup,
            clickViewList,creativeViewList,ivDislike,object : TTNativeAd.AdInteractionListener{
                override fun onAdClicked(view: View, ad: TTNativeAd?) {
                    if(ad != null) Log.i("load ad", "广告${ad.title}被点击")
                }

                override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                    if(ad != null) Log.i("load ad", "广告${ad.title}被创意按钮被点击")
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    if(ad != null) Log.i("load ad", "广告${ad.title}展示")
                }
            })
    }

    //绑定广告不喜欢事件
    private fun bindDislikeAction(
        ad: TTNativeAd,
        dislikeView: View
    ) {
        Log.i("load error2", "bindDislikeAction")
        //使用默认模板中默认dislike弹出样式
        val dislikeDialog = ad.getDislikeDialog(this)
        // When getDislikeDialog returns null, no callback is set and tapping the dislike icon does
        // nothing; choosing an option empties banner_container, removing the banner, and
        // cancelling keeps it.
        dislikeDialog?.setDislikeInteractionCallback(object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                //移除广告
                banner_container.removeAllViews()
            }

            override fun onCancel() {

            }
        })
        dislikeView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                 dislikeDialog?.showDislikeDialog()
            }
        })

    }

    //销毁
    override fun onDestroy() {
        // Closes the dialog if it is still showing, so the activity does not go away with its
        // window open, and then clears every ad reference.
        super.onDestroy()
        if(mCreativeButton != null){
            mCreativeButton = null
        }
        if(mTTAdNative != null){
            mTTAdNative = null
        }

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
     * Requests an interstitial with an accepted image size of 600x900 and no explicit ad count;
     * the first ad returned goes to showAd.
     */
    private fun loadInteractionAd(codeId:String){

        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(600, 900)
            .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
            .build()

        mTTAdNative?.loadNativeAd(adSlot,object : TTAdNative.NativeAdListener{
            override fun onError(code: Int, message: String) {
                Log.i(TAG, "load error : $code, $message")
            }

            override fun onNativeAdLoad(ads: List<TTNativeAd>) {
                Log.i(TAG, "load right")
                showAd(ads[0])
            }

        })
    }

    private fun showAd(ad:TTNativeAd){
        Log.i(TAG, "showAd()")
        // Not cancelable, so the back key does not close it; only the close icon or a click on the
        // ad dismisses it.
        mAdDialog = Dialog(this, R.style.native_insert_dialog)

        mAdDialog?.setCancelable(false)
        val view = View.inflate(this, R.layout.insert_ad, null)
        mAdDialog?.setContentView(view)
        mRootView = view.findViewById(R.id.native_insert_ad_root)
        mAdImageView = view.findViewById(R.id.native_insert_ad_img)

        // 屏幕宽度
        val screenWidth = resources.displayMetrics?.widthPixels ?: 0
        // Integer division runs before the multiply, so a width of 1080 gives 180*5 = 900 and 1079
        // gives 179*5 = 895; the fallback width of 0 gives 0.
        val adViewHeight = screenWidth / 6 * 5

        mAdImageView?.maxWidth = screenWidth
        mAdImageView?.minimumHeight = adViewHeight

        mCloseImageView = view.findViewById(R.id.native_insert_close_icon_img)
        mDislikeView = view.findViewById(R.id.native_insert_dislike_text)
        mAdBtnTextView = view.findViewById(R.id.ad_btn_text)
        val imgLogo = view.findViewById<ImageView>(R.id.native_insert_ad_logo)

        // The logo bitmap is encoded as PNG bytes so that Glide can load it as a byte array; any
        // failure is logged and leaves the logo empty, and the stream is closed in finally either
        // way.
        val outputStream = ByteArrayOutputStream()
        try {
            ad.adLogo.compress(Bitmap.CompressFormat.PNG,100,outputStream)
            mRequestManager?.load(outputStream.toByteArray())?.into(imgLogo)
        }catch (e:Exception){
            Log.i(TAG, "图片加载异常"+e.message)
        }finally {
            try{
                outputStream.close()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        // Binding comes after every findViewById above, and loadAdImage comes last because its
        // callback is what finally shows the dialog.
        bindCloseAction()
        //绑定交互事件
        bindViewInteraction(ad)
        //加载图片素材（包括Gif图）
        loadAdImage(ad)

    }

    /**
     * The root view is registered as both a click view and a creative view, so either callback may
     * fire for a tap; both dismiss the dialog.
     */
    private fun bindViewInteraction(ad:TTNativeAd){
        val clickViewList = ArrayList<View>()
        clickViewList.add(mRootView!!)
        val creativeViewList = ArrayList<View>()
        creativeViewList.add(mRootView!!)

        ad.registerViewForInteraction(mRootView!!,clickViewList,
            creativeViewList,mDislikeView!!,object:TTNativeAd.AdInteractionListener{
                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                    Log.i(TAG, "广告${ad?.title}被点击")
                    if(mAdDialog != null) mAdDialog?.dismiss()
                }

                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                    if(ad != null) Log.i(TAG, "广告${ad.title}被创意按钮被点击")
                    if(mAdDialog != null) mAdDialog?.dismiss()
                }

                override fun onAdShow(ad: TTNativeAd?) {
                }
            })
    }

    /**
     * The first request draws the image straight into mAdImageView; the second, described below,
     * only drives the showing of the dialog.
     */
    @SuppressLint("CheckResult")
    private fun loadAdImage(ad:TTNativeAd){
        val imageList = ad.imageList
        if (imageList != null && !imageList.isEmpty()) {
            val image = imageList[0]
            if (image != null && image.isValid) {
                mRequestManager?.load(image.imageUrl)?.into(mAdImageView!!)

            }
        }

        // This second request has no view target because submit() is used. Its only job is to
        // drive showAdv through the listener once the image has arrived; an ad with no image
        // shows nothing.
        val image = imageList?.firstOrNull() ?: return
        val picUrl = image.imageUrl
        Log.i(TAG, "广告图片加载start$picUrl")
        mRequestManager?.load(picUrl)?.listener(object:RequestListener<Drawable>{
            // Returning true marks the failure as handled, so no target receives it; showAdv is
            // never reached and the dialog stays hidden.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                Log.i(TAG, "广告图片加载error")
                return true
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                Log.i(TAG, "广告图片加载RIGHT")
                // Posted to the UI thread because showAdv throws when it is called off the main
                // looper; returning false lets Glide finish delivering the result as usual.
                this@ComplainKindsActivity.runOnUiThread(object:Runnable{
                    override fun run() {
                        Log.i(TAG, "广告图片加载RIGHT thread:" + Thread.currentThread())
                        mAdImageView?.setImageDrawable(resource)
                        showAdv(ad)
                    }
                })
                return false
            }

        })?.submit()

    }

    /**
     * Does nothing once the activity is finishing, so no dialog opens over a closing screen; on
     * the main thread it sets the texts and then shows the dialog.
     */
    private fun showAdv(ad:TTNativeAd){
        if(this.isFinishing){
            return
        }
        if(Looper.getMainLooper()!=Looper.myLooper()){
            throw IllegalStateException("不能在子线程调用 TTInteractionAd.showInteractionAd")
        }
        // The dislike text view receives the ad description rather than a fixed label.
        mDislikeView?.text = ad.description
        mAdBtnTextView?.text = ad.buttonText
        mAdDialog?.show()
    }

    private fun bindCloseAction(){
        mCloseImageView?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Only dismisses; mAdDialog keeps its reference until onDestroy clears it.
                mAdDialog?.dismiss()
            }
        })
    }


    //设置在此页面显示的布局
    override fun attachLayoutRes(): Int {
        return R.layout.activity_complain_kinds;
    }

}
