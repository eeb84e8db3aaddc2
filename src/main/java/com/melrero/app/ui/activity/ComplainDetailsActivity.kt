/*
 * Lets the user describe a complaint, attach up to four gallery images and submit both, while a
 * single native banner ad is shown in the page. On commit the trimmed text is checked first. With
 * images, each selected file becomes a multipart part and the parts go to the presenter's
 * uploadImage; the presenter then calls uploadImageSuccess with a path, which is stored in
 * complainImage before commitComplain runs. Without images, commitComplain runs at once.
 * commitComplain turns the request into JSON, Base64-encodes it, XXTEA-encrypts it and hands it to
 * the presenter. selectList is the one image list shared by the picker result, the adapter, the
 * preview and the upload.
 */
package com.melrero.app.ui.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.adapter.ImagesAdapter
import com.melrero.app.base.BaseActivity
import com.melrero.app.constant.Constant
import com.melrero.app.ext.showToast
import com.melrero.app.model.bean.Complain
import com.melrero.app.model.bean.DeviceProperties
import com.melrero.app.mvp.contract.ComplainContract
import com.melrero.app.mvp.presenter.ComplainPresenter
import com.melrero.app.utils.AppUtils
import com.melrero.app.utils.Base64
import com.melrero.app.utils.DialogUtil
import com.melrero.app.utils.HelperDialog
import com.melrero.app.utils.MFGT
import com.melrero.app.utils.NetRequestBean
import com.melrero.app.utils.TTAdManagerHolder
import com.melrero.app.utils.XXTEA
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ComplainDetailsActivity : BaseActivity(),  ComplainContract.View {

    private val TAG = "ComplainDetailsActivity"

    /**
     * Created lazily; it is attached in initView and detached in onDestroy, so calls to the view
     * are made only between those two points.
     */
    private val mPresenter: ComplainPresenter by lazy  { ComplainPresenter()}
    /**
     * Built on the first showLoading call, then reused by showLoading and hideLoading.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this,getString(R.string.login_ing))
    }

    /***
     * 申诉类型
     * */
    private var complainType = 0

    override fun initData() {


        // loadBannerAd calls this through a safe call, so if it is still null at that point, no ad
        // is requested.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        TTAdManagerHolder.get().requestPermissionIfNecessary(this)
        // Defaults to 0 when the extra is absent; it indexes COMPLAIN_TYPES here, so it must be
        // within that array's bounds, and it is sent as complainType+1 (for example, 0 becomes 1).
        complainType =  intent.getIntExtra("complain_type" ,0)
        findViewById<TextView>(R.id.tv_complain_type).text = Constant.COMPLAIN_TYPES[complainType]

    }
    @SuppressLint("WrongConstant")
    override fun initView() {
        Log.i(TAG,"initView()")
        mPresenter.attachView(this)
        findViewById<TextView>(R.id.tv_title).text = getText(R.string.complain_type_one)

        findViewById<RelativeLayout>(R.id.back).setOnClickListener{ finish() }

        //显示图片选择器
        findViewById<ImageView>(R.id.iv_add_pic).setOnClickListener{ showAlbum() }

        //显示图片列表
        val rclView = findViewById<RecyclerView>(R.id.rcl_select_pic)
        // A horizontal strip of thumbnails that is not reversed.
        rclView.layoutManager = LinearLayoutManager(rclView.context,OrientationHelper.HORIZONTAL,false)
        rclView.adapter = mAdapter
        rclView.setHasFixedSize(true)
        mAdapter.setOnItemChildClickListener(onPictureItemClickListener)

        //提交申述内容
        findViewById<RelativeLayout>(R.id.btn_commit).setOnClickListener{
            // Trimmed, so text made only of whitespace counts as empty and shows the toast instead
            // of submitting.
            complainContent = findViewById<EditText>(R.id.et_complain_content).text.toString().trim()
            if (!TextUtils.isEmpty(complainContent)){
                if (selectList.size >0){
                    //图片资源列表
                    val paths = ArrayList<String>()
                    for(i in 0 until selectList.size){
                        // showAlbum asks the picker to compress, so the compressed file is
                        // preferred when there is one; otherwise the original path is used.
                        if (selectList[i].isCompressed){
                            Log.i(TAG,"path=${selectList[i].compressPath}")
                            paths.add(selectList[i].compressPath)
                        }else{
                            paths.add(selectList[i].path)
                        }
                    }
                    // Every file goes under the same key "base64file" with its own file name; only
                    // the built parts are handed on, not the whole body.
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    // 遍历paths中的所有图片绝对路径到builder，key为“base64file”
                    for (path in paths){
                        val file = File(path)
                        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),file)
                        builder.addFormDataPart("base64file",file.name,requestBody)
                    }
                    //上传到服务器
                    val parts = builder.build().parts()
                    Log.i(TAG,"parts=${parts.size}")
                    // Submission continues in uploadImageSuccess, so commitComplain is not called
                    // here.
                    mPresenter.uploadImage(parts)
                }else{
                    commitComplain()
                }

            }else{
                showToast(resources.getString(R.string.please_input_complain))
            }
        }

        loadBannerAd("YOUR_AD_CODE_ID")

    }

    /**
     * versionName starts from the literal given to the constructor and is then overwritten with
     * the installed app's version name. The complaint carries the trimmed text, complainType+1,
     * complainImage and mUserId. It is serialized with Gson, Base64-encoded and then
     * XXTEA-encrypted, in that order.
     */
    private fun commitComplain(){
        val deviceProperties = DeviceProperties("2.0.1","YOUR_WX_APP_ID")
        deviceProperties.versionName = AppUtils.getInstance().getLocalVersionName(this)
        val netBean = NetRequestBean(deviceProperties)
        netBean.complaint = Complain(complainContent,complainType+1,complainImage,mUserId)
        val encrypt = XXTEA.encryptStr(Base64.getBase64(Gson().toJson(netBean).toString()))
        mPresenter.complain(encrypt)
    }

    /*** 申诉图片，描述说明*/
    private var complainContent = ""
    /**
     * Set only in uploadImageSuccess; when no images were chosen it keeps its initial empty value
     * at submission.
     */
    private var complainImage = ""
    /**
     * The same list instance is given to the adapter, so changing it and calling
     * notifyDataSetChanged is enough to refresh the thumbnails.
     */
    private val selectList = mutableListOf<LocalMedia>()
    private val mAdapter by lazy { ImagesAdapter(App.context, selectList) }
    private fun showAlbum(){
        Log.i(TAG,"showAlbum()")
        // The remaining slots out of four. For example, with 3 images already chosen only 1 more
        // may be picked. With 4 chosen, the add button is hidden and the picker is not opened.
        val selectSize = 4 - selectList.size
        if (selectSize<=0){
            findViewById<ImageView>(R.id.iv_add_pic).visibility = View.GONE
            return
        }
        // Request code 188 must match the check in onActivityResult, or the picked images are
        // dropped.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(selectSize)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .isZoomAnim(true)
            .compress(true)
            .glideOverride(160, 160)
            .forResult(188)
    }

    /***
     * 选择图片回调
     * */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 188){
            val images = PictureSelector.obtainMultipleResult(data)
            // New picks are appended. maxSelectNum was limited to the free slots, so the total
            // stays at four or fewer. For example, 1 existing plus 3 new gives 4, which hides the
            // add button and shows "4/4".
            selectList.addAll(images)
            if (selectList.size >=4) findViewById<ImageView>(R.id.iv_add_pic).visibility = View.GONE
            findViewById<TextView>(R.id.tv_progress).text = "${selectList.size}/4"
            Log.i(TAG,"update")
            mAdapter.notifyDataSetChanged()
        }
    }

    /***
     *
     * 图片监听
     */
    private val onPictureItemClickListener = object :BaseQuickAdapter.OnItemChildClickListener{
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            // Only taps on the thumbnail child open the preview; position indexes selectList, the
            // same list the adapter shows.
            if (view.id == R.id.iv_picture){
                PictureSelector.create(this@ComplainDetailsActivity)
                    .themeStyle(R.style.picture_default_style)
                    .openExternalPreview(position, selectList)
            }
        }
    }

    override fun showLoading() {
      mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errMsg: String) {
        showToast(errMsg)
    }

    /**
     * Second step of a submission with images: the returned path is stored and the complaint is
     * then sent with it.
     */
    override fun uploadImageSuccess(path: String) {
        complainImage = path
        commitComplain()
    }

    //申诉成功回调
    override fun complainSuccess() {
        HelperDialog.getInstance().showComplainSuccessDialog(this)
    }

    /**
     * Sends the user to the login screen.
     */
    override fun showNoUser() {
        MFGT.gotoLoginActivity(this)
    }

    fun backFinish(){
        finish()
    }



    /**
     * Assigned in initData and cleared in onDestroy.
     */
    private var mTTAdNative: TTAdNative? = null

    // 穿山甲广告创意按钮
    private var mCreativeButton: Button? = null

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_complain_details
    }

    /**
     * The presenter lets go of this view, the image list is cleared and the ad references are
     * dropped so they do not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        selectList.clear()
        if (null != mCreativeButton){
            mCreativeButton = null
        }
        if (null != mTTAdNative){
            mTTAdNative = null;
        }
    }

    /**
     * Requests one banner-type native ad with a 360x100 accepted image size and deep links
     * enabled. The result is inflated into banner_container.
     */
    private fun loadBannerAd(codeId: String) {
        val adSlot = AdSlot.Builder().setCodeId(codeId) //id

            .setSupportDeepLink(true)
            .setImageAcceptedSize(360, 100) //广告长宽
            .setNativeAdType(AdSlot.TYPE_BANNER)
            .setAdCount(1) //请求广告数量为1条
            .build()
        mTTAdNative?.loadNativeAd(adSlot, object : TTAdNative.NativeAdListener {
            override fun onError(code: Int, message: String) {
                Log.i("load error1", "load error : $code, $message")
            }

            // Only the first ad in the list is bound.
            override fun onNativeAdLoad(ads: List<TTNativeAd>) {
                Log.i("load error2", "load error : " + ads.size)
                // Inflated against banner_container so it gets layout params, but it is not
                // attached. The container is then emptied and the view added, so only one ad is
                // shown at a time.
                val view = LayoutInflater.from(this@ComplainDetailsActivity).inflate(R.layout.native_ad, findViewById<FrameLayout>(R.id.banner_container), false)
                if (view != null) {
                    if (null != mCreativeButton){
                        mCreativeButton = null
                    }
                    Log.i("load error4", "load error : " + ads.size)
                    findViewById<FrameLayout>(R.id.banner_container).removeAllViews()
                    findViewById<FrameLayout>(R.id.banner_container).addView(view)
                    setAdData(view, ads[0])
                }
            }
        })

    }

    /**
     * Fills the ad view's title and description. The cover image and icon are loaded through Glide
     * only when the SDK marks them valid. The creative button is configured for the interaction
     * type, and the views are then registered so the SDK handles clicks and dislike.
     */
    private fun setAdData(nativeView: View, nativeAd: TTNativeAd) {
        Log.i("load error3", "setAdData")
        nativeView.findViewById<TextView>(R.id.tv_native_ad_title).text = nativeAd.title
        nativeView.findViewById<TextView>(R.id.tv_native_ad_desc).text = nativeAd.description
        // 可以被点击的view
        val clickViewList: MutableList<View> = ArrayList()
        // The whole ad view is a click target; the creative button is registered separately as a
        // creative view.
        clickViewList.add(nativeView)
        // 创意按钮
        val creativeViewList: MutableList<View> = ArrayList()
        val dislikeView = nativeView.findViewById<ImageView>(R.id.img_native_dislike)
        if (nativeAd.imageList != null && !nativeAd.imageList.isEmpty()) {
            val image = nativeAd.imageList[0]
            if (image != null && image.isValid) {
                val imageView = nativeView.findViewById<ImageView>(R.id.iv_native_image)
                Glide.with(this).load(image.imageUrl).into(imageView)
            }
        }
        val icon = nativeAd.icon
        if (icon != null && icon.isValid) {
            val iconView = nativeView.findViewById<ImageView>(R.id.iv_native_icon)
            Glide.with(this).load(icon.imageUrl).into(iconView)
        }
        mCreativeButton = nativeView.findViewById(R.id.btn_native_creative)

        //根据交互类型设置文案
        when (nativeAd.interactionType) {
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> {
                nativeAd.setActivityForDownloadApp(this)
                mCreativeButton!!.visibility = View.VISIBLE
            }
            TTAdConstant.INTERACTION_TYPE_DIAL -> {
                mCreativeButton!!.visibility = View.VISIBLE
                mCreativeButton!!.text = "立即拨打"
            }
            TTAdConstant.INTERACTION_TYPE_LANDING_PAGE, TTAdConstant.INTERACTION_TYPE_BROWSER -> {
                mCreativeButton!!.visibility = View.VISIBLE
                mCreativeButton!!.text = "查看详情"
            }
            else -> {
                mCreativeButton!!.visibility = View.GONE
                Log.i("load error", "交互类型异常")
            }
        }

        // The button is still registered after being hidden in the fallback branch.
        if (mCreativeButton != null) {
            creativeViewList.add(mCreativeButton!!)
        }

        // The cast requires native_ad to have a ViewGroup as its root.
        nativeAd.registerViewForInteraction(nativeView as ViewGroup, clickViewList, creativeViewList, dislikeView, object : TTNativeAd.AdInteractionListener{
            // The interaction callbacks only log the ad title.
            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                if (ad != null) {
                    Log.i("load ad", "广告" + ad.title + "被点击")
                }
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                if (ad != null) {
                    Log.i("load ad", "广告" + ad.title + "被创意按钮被点击")
                }
            }

            override fun onAdShow(ad: TTNativeAd?) {
                if (ad != null) {
                    Log.i("load ad", "广告" + ad.title + "展示")
                }
            }
        })
    }



}
