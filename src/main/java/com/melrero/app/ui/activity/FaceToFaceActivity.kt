/*
 * Shows a QR code for a fixed URL that carries the current mUserId. The code's size and position
 * depend on the screen height. All the work happens in initView. It picks a width in dp and a top
 * margin from the height bracket, converts the width to pixels, and renders a square bitmap with
 * ZXingUtils. It then centers that bitmap horizontally in iv_code.
 */
package com.melrero.app.ui.activity

import android.util.Log
import android.widget.RelativeLayout
import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.base.BaseActivity
import com.melrero.app.utils.CommonUtil
import com.melrero.app.utils.DisplayManager
import com.melrero.app.utils.ZXingUtils
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_face_to_face.*

class FaceToFaceActivity :BaseActivity(){
    override fun start() {
    }

    override fun initView() {
        StatusBarUtil.setColor(this, App.context.resources.getColor(R.color.trans));
        back.setOnClickListener { finish() }
        val codeUrl = "http://qr.example/wxAuthorization/wxAuthor.shtml?userId=$mUserId"
        //计算图片比例
        val relativeParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        val codeWidth: Float
        // Heights up to 1920 get 140dp and a 41% margin, heights up to 2030 get 150dp and 43%, and
        // taller screens get 160dp and 43%. For example, a height of 1920 gives topMargin
        // 1920*41/100 = 787 by integer division. The !! throws if getScreenHeight returns null.
        if (DisplayManager.getScreenHeight()!! <= 1920) {
            codeWidth = 140f
            relativeParams.topMargin = DisplayManager.getScreenHeight()!!.times(41).div(100)
        } else if (DisplayManager.getScreenHeight()!! <= 2030) {
            codeWidth = 150f
            relativeParams.topMargin = DisplayManager.getScreenHeight()!!.times(43).div(100)
        } else {
            relativeParams.topMargin = DisplayManager.getScreenHeight()!!.times(43).div(100)
            codeWidth = 160f
        }
        Log.i("FaceToFace", "codeWidth:$codeWidth")
        val width = CommonUtil.dp2px(App.instance.applicationContext, codeWidth)
        // The same pixel value is passed as both width and height, so the generated code is
        // square.
        val code = ZXingUtils.createQRImage(codeUrl, width, width)
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        Log.i("FaceToFace", "iv_bg.height:" + DisplayManager.getScreenHeight())
        iv_code.layoutParams = relativeParams
        iv_code.setImageBitmap(code)
    }

    override fun initData() {
    }

    override fun attachLayoutRes(): Int {
       return R.layout.activity_face_to_face
    }

}
