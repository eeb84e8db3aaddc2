/*
 * Drives the complaint screen: each call shows loading, subscribes to a ComplainModel request
 * retried through RetryWithDelay, and reports the outcome to the attached view. Image upload
 * passes the raw response text straight to the view, while a complaint submission first undoes the
 * server encoding (XXTEA decryption, then Base64 decoding, then Gson parsing into HttpResult). A
 * resultCode of 0 counts as success; any other code shows resultInfo. If mView is null when a
 * result arrives, the result is dropped.
 */
package com.melrero.app.mvp.presenter

import android.text.TextUtils
import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.base.BasePresenter
import com.melrero.app.http.exception.ExceptionHandle
import com.melrero.app.http.function.RetryWithDelay
import com.melrero.app.model.bean.HttpResult
import com.melrero.app.mvp.contract.ComplainContract
import com.melrero.app.mvp.model.ComplainModel
import com.melrero.app.utils.Base64
import com.melrero.app.utils.XXTEA
import com.google.gson.Gson
import okhttp3.MultipartBody

class ComplainPresenter : BasePresenter<ComplainContract.View>(), ComplainContract.Presenter {

    /**
     * Built on first use, so a presenter that never sends a request never creates a ComplainModel.
     */
    private val model: ComplainModel by lazy { ComplainModel() }

    override fun uploadImage(parts: List<MultipartBody.Part>) {
        mView?.showLoading()
        val disposable = model.uploadImage(parts).retryWhen(RetryWithDelay()).subscribe({ response ->
            mView?.let {
                // The body is read as one string; an empty body is treated like a network failure.
                val result = response.string()
                if (!TextUtils.isEmpty(result)) {
                    it.uploadImageSuccess(result)
                } else {
                    it.showError(App.context.resources.getString(R.string.no_network_view_hint))
                }
                it.hideLoading()
            }
        }, { e ->
            mView?.let {
                it.hideLoading()
                val errorMsg = ExceptionHandle.handleException(e)
                it.showError(errorMsg)
            }
        })
        // The disposable goes to addSubscription from BasePresenter, which holds it for the rest
        // of this presenter's lifecycle.
        addSubscription(disposable)
    }

    override fun complain(json: String) {
        mView?.showLoading()
        val disposable = model.commitComplain(json).retryWhen(RetryWithDelay()).subscribe({ response ->
            mView?.let {
                val result = response.string()
                if (!TextUtils.isEmpty(result)) {
                    // The order matters: decryption first, then Base64 decoding, yields the JSON
                    // text.
                    val decryptStr = XXTEA.decryptStr(result)
                    val decryptStrJson = Base64.getFromBase64(decryptStr)
                    val bean = Gson().fromJson<HttpResult<*>>(decryptStrJson, HttpResult::class.java)
                    // resultCode 0 is success; for example, a code of 1 sends resultInfo to
                    // showError instead.
                    if (bean.resultCode != 0) {
                        it.showError(bean.resultInfo)
                    } else {
                        it.complainSuccess()
                    }
                } else {
                    it.showError(App.context.resources.getString(R.string.no_network_view_hint))
                }
                it.hideLoading()
            }
        }, { e ->
            mView?.let {
                it.hideLoading()
                val errorMsg = ExceptionHandle.handleException(e)
                it.showError(errorMsg)
            }
        })
        addSubscription(disposable)
    }
}
