/*
 * Central place for screen navigation. Each goto method starts one activity from the given
 * activity with a plain Intent, and only gotoMainActivity also finishes the caller.
 * gotoComplainDetails passes the chosen type as the complain_type extra, and gotoMiniProgram sends
 * a launch request through the WeChat API set up in App.
 */
package com.melrero.app.utils

import android.app.Activity
import android.content.Intent
import com.melrero.app.App
import com.melrero.app.ui.activity.ComplainDetailsActivity
import com.melrero.app.ui.activity.ComplainKindsActivity
import com.melrero.app.ui.activity.FaceToFaceActivity
import com.melrero.app.ui.activity.LoginActivity
import com.melrero.app.ui.activity.MainActivity
import com.melrero.app.ui.activity.MineActivity
import com.melrero.app.ui.activity.UserAgreementActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

/** 页面跳转 */
object MFGT {
    private fun startActivity(activity: Activity, cls: Class<*>) {
        activity.startActivity(Intent(activity, cls))
    }

    fun gotoLoginActivity(activity: Activity) = startActivity(activity, LoginActivity::class.java)

    /** 从欢迎页进入首页，并关闭欢迎页 */
    fun gotoMainActivity(activity: Activity) {
        startActivity(activity, MainActivity::class.java)
        // The caller finishes after the new screen starts, so it leaves the back stack and Back
        // from the main screen does not return to it.
        activity.finish()
    }

    fun gotoMineActivity(activity: Activity) = startActivity(activity, MineActivity::class.java)

    fun gotoComplainKindsActivity(activity: Activity) = startActivity(activity, ComplainKindsActivity::class.java)

    fun gotoComplainDetails(activity: Activity, type: Int) {
        activity.startActivity(Intent(activity, ComplainDetailsActivity::class.java).putExtra("complain_type", type))
    }

    fun gotoUserAgreementActivity(activity: Activity) = startActivity(activity, UserAgreementActivity::class.java)

    fun gotoFaceToFace(activity: Activity) = startActivity(activity, FaceToFaceActivity::class.java)

    /** 打开微信小程序，路径带上用户id用于同步 */
    fun gotoMiniProgram(userId: Int) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = "gh_mini_program_id"
        req.path = "pages/index/index?userId=$userId"
        // App.mWxApi is lateinit, so this works only after App.onCreate has run.
        App.mWxApi.sendReq(req)
    }
}
