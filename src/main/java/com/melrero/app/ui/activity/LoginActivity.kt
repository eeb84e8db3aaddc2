/*
 * Runs a WX-based login. A click sends an auth request through App.mWxApi, but only if the
 * agreement box is checked and the WX app is installed. onResume reads App.openId and
 * App.access_token, which this activity only ever clears. When both are set, it packs them with
 * device data into a request and hands it to LoginPresenter. The presenter answers through the
 * LoginContract.View callbacks.
 */
package com.melrero.app.ui.activity

import android.text.TextUtils
import android.util.Log
import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.base.BaseActivity
import com.melrero.app.event.ChangeView
import com.melrero.app.event.DataChange
import com.melrero.app.ext.showToast
import com.melrero.app.model.bean.DeviceProperties
import com.melrero.app.model.bean.User
import com.melrero.app.mvp.contract.LoginContract
import com.melrero.app.mvp.presenter.LoginPresenter
import com.melrero.app.utils.Base64
import com.melrero.app.utils.DialogUtil
import com.melrero.app.utils.MFGT
import com.melrero.app.utils.NetRequestBean
import com.melrero.app.utils.UUID
import com.melrero.app.utils.XXTEA
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.io.IOException
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity(), LoginContract.View {
    /**
     * Attached in initView and detached in onDestroy, so presenter callbacks only reach a live
     * view.
     */
    private val mPresenter by lazy { LoginPresenter() }
    /**
     * Built lazily, so the wait dialog exists only after the first showLoading.
     */
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, getString(R.string.login_ing))
    }

    override fun start() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeEvent(event: ChangeView) {
    }

    override fun initView() {
        mPresenter.attachView(this)
        iv_close_login.setColorFilter(App.context.resources.getColor(R.color.white))
        StatusBarUtil.setColor(this, App.context.resources.getColor(R.color.trans));
        iv_close_login.setOnClickListener {
            finish()
        }
        tv_user_agreement.setOnClickListener {
            MFGT.gotoUserAgreementActivity(this)
        }
        layout_wx_login.setOnClickListener {
            getWxInfo()
        }
    }

    /**
     * The agreement check runs before the install check. Either failure shows a toast and sends no
     * request.
     */
    private fun getWxInfo() {
        if (!check_agree.isChecked) {
            showToast(this, App.context.resources.getString(R.string.please_agree_user_agreement))
            return;
        }
        if (!App.mWxApi.isWXAppInstalled()) {
            showToast(this, App.context.resources.getString(R.string.no_unload_wx))
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "diandi_wx_login"
        App.mWxApi.sendReq(req)
    }

    override fun onResume() {
        super.onResume()
        Log.i("LoginActivity", "onResume()")
        // Runs on every resume, including the return from the WX app. Both success and failure
        // clear the two values, so a later resume does not resend the same pair once a result has
        // come back.
        if (!TextUtils.isEmpty(App.openId) && !TextUtils.isEmpty(App.access_token)) {
            setOpenId(App.openId)
            val deviceProperties = DeviceProperties(App.access_token, "2.0.1", "YOUR_WX_APP_ID")
            deviceProperties.deviceParams = UUID.getUUID()
            val user = User(App.openId)
            val bean = NetRequestBean(user, deviceProperties)
            // The request is serialized to JSON, then Base64-encoded, then XXTEA-encrypted, and
            // only the encrypted string reaches the presenter.
            val encryptStr = XXTEA.encryptStr(Base64.getBase64(Gson().toJson(bean).toString()))
            mPresenter.wxLogin(encryptStr)
        }
    }

    override fun initData() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_login
    }

    @Throws(IOException::class)
    override fun wxLoginSuccess(userId: Int) {
        // Clears the consumed credentials, stores the returned user id, and marks the WX login. It
        // then posts DataChange(true) so subscribers refresh before this screen closes.
        App.openId = ""
        App.access_token = ""
        mUserId = userId
        setWxLogin(true)
        EventBus.getDefault().post(DataChange(true))
        finish()
    }

    override fun showNoUser() {
    }

    /**
     * Only the stored credentials are cleared. The screen stays open and no message is shown here,
     * so the user can tap login again.
     */
    override fun wxLoginFail() {
        App.openId = ""
        App.access_token = ""
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errMsg: String) {
        showToast(this, errMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


}
