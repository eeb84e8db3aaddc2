/*
 * Runs the visitor login: it shows loading, sends the JSON with up to three delayed retries, then
 * decodes and parses the reply. A resultCode of 0 passes the new user's id to the view; any other
 * code reports failure along with the server's message. The subscription is added to the base
 * presenter so that detachView disposes it.
 */
package com.melrero.app.mvp.presenter

import android.text.TextUtils
import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.base.BasePresenter
import com.melrero.app.http.exception.ExceptionHandle
import com.melrero.app.http.function.RetryWithDelay
import com.melrero.app.model.bean.HttpResult
import com.melrero.app.model.bean.User
import com.melrero.app.mvp.contract.SplashContract
import com.melrero.app.mvp.model.SplashModel
import com.melrero.app.utils.Base64
import com.melrero.app.utils.XXTEA
import com.google.gson.Gson

class SplashPresenter : BasePresenter<SplashContract.View>(), SplashContract.Presenter {
    private val model: SplashModel by lazy { SplashModel() }

    override fun visitorLogin(json: String) {
        mView?.showLoading()
        val disposable = model.visitorLogin(json).retryWhen(RetryWithDelay()).subscribe({ response ->
            mView?.let {
                val result = response.string()
                if (!TextUtils.isEmpty(result)) {
                    // The reply is decrypted first and then Base64-decoded, the reverse of how
                    // requests are built.
                    val bean = Gson().fromJson(Base64.getFromBase64(XXTEA.decryptStr(result)), HttpResult::class.java)
                    if (bean.resultCode != 0) {
                        it.visitorLoginFail()
                        it.showError(bean.resultInfo)
                    } else {
                        // data is a generic map because HttpResult is raw, so it is turned back
                        // into JSON and parsed again as User.
                        it.visitorLoginSuccess(Gson().fromJson(Gson().toJson(bean.data), User::class.java).id)
                    }
                } else {
                    // An empty body is reported as a network problem.
                    it.showError(App.context.resources.getString(R.string.no_network_view_hint))
                }
                it.hideLoading()
            }
        }, { e ->
            mView?.let {
                it.hideLoading()
                it.showError(ExceptionHandle.handleException(e))
            }
        })
        addSubscription(disposable)
    }
}
