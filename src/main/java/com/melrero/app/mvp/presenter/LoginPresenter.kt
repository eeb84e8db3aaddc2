/*
 * Handles WeChat login: the JSON request goes through LoginModel with RetryWithDelay retries, and
 * the response is decrypted with XXTEA, Base64-decoded and parsed as HttpResult. On resultCode 0
 * the data is read as a User and only its id reaches the view; other codes show resultInfo. An
 * empty body calls wxLoginFail rather than a generic error message.
 */
package com.melrero.app.mvp.presenter

import android.text.TextUtils
import android.util.Log
import com.melrero.app.base.BasePresenter
import com.melrero.app.http.exception.ExceptionHandle
import com.melrero.app.http.function.RetryWithDelay
import com.melrero.app.model.bean.HttpResult
import com.melrero.app.model.bean.User
import com.melrero.app.mvp.contract.LoginContract
import com.melrero.app.mvp.model.LoginModel
import com.melrero.app.utils.Base64
import com.melrero.app.utils.XXTEA
import com.google.gson.Gson

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {
    private val model: LoginModel by lazy { LoginModel() }

    override fun wxLogin(json: String) {
        mView?.showLoading()
        val disposable = model.wxLogin(json).retryWhen(RetryWithDelay()).subscribe({ response ->
            mView?.let {
                val result = response.string()
                if (!TextUtils.isEmpty(result)) {
                    val decryptStr = XXTEA.decryptStr(result)
                    val decryptStrJson = Base64.getFromBase64(decryptStr)
                    // Logs the fully decoded login response, which can include user data.
                    Log.i("微信登录返回json",decryptStrJson)
                    // This is parsed with the raw HttpResult class, so data has no element type.
                    // It is turned back into JSON and parsed again as User below.
                    val bean = Gson().fromJson(decryptStrJson, HttpResult::class.java)
                    if (bean.resultCode != 0) {
                        it.showError(bean.resultInfo)
                    } else {
                        val user = Gson().fromJson(Gson().toJson(bean.data), User::class.java)
                        Log.i("Splash", "success=" + user.id)
                        // Only the id is handed on; the rest of the User fields are discarded
                        // here.
                        it.wxLoginSuccess(user.id)
                    }
                } else {
                    // An empty response here takes the login failure callback instead of
                    // showError.
                    it.wxLoginFail()
                }
                it.hideLoading()
            }
        }, { e ->
            mView?.let {
                // Loading is hidden before the error message is shown.
                it.hideLoading()
                val errorMsg = ExceptionHandle.handleException(e)
                it.showError(errorMsg)
            }

        })
        addSubscription(disposable)
    }
}
