/*
 * Backs the profile screen with three requests (profile info, cash withdrawal and revenue records)
 * that share one pattern. Each shows loading, calls MineModel with RetryWithDelay retries, and
 * decodes the response by XXTEA decryption, then Base64 decoding, then Gson parsing into
 * HttpResult. A resultCode of 0 counts as success and sends the data to the view; any other code
 * shows resultInfo. An empty body shows the no-network string, and a stream error is mapped to
 * text by ExceptionHandle. Each disposable is passed to addSubscription.
 */
package com.melrero.app.mvp.presenter

import android.text.TextUtils
import android.util.Log
import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.base.BasePresenter
import com.melrero.app.http.exception.ExceptionHandle
import com.melrero.app.http.function.RetryWithDelay
import com.melrero.app.model.bean.HttpResult
import com.melrero.app.model.bean.Record
import com.melrero.app.model.bean.User
import com.melrero.app.mvp.contract.MineContract
import com.melrero.app.mvp.model.MineModel
import com.melrero.app.utils.Base64
import com.melrero.app.utils.XXTEA
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {
    private val model: MineModel by lazy { MineModel() }

    override fun getMineInfo(json: String) {
        mView?.showLoading()
        val disposable = model.getMineInfo(json).retryWhen(RetryWithDelay()).subscribe({ response ->
            mView?.let {
                // The body string is read once here and then reused for every decoding step.
                val result = response.string()
                if (!TextUtils.isEmpty(result)) {
                    val decryptStr = XXTEA.decryptStr(result)
                    val decryptStrJson = Base64.getFromBase64(decryptStr)
                    // The TypeToken keeps the generic argument, so data is parsed directly as a
                    // User with no second JSON round trip.
                    val type = object : TypeToken<HttpResult<User>>() {}.type
                    val bean = Gson().fromJson<HttpResult<User>>(decryptStrJson, type)
                    Log.i("Mine", "success=" + bean)
                    if (bean.resultCode != 0) {
                        it.showError(bean.resultInfo)
                    } else {
                        it.getMineInfoSuccess(bean.data)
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
        // The request stays tied to this presenter through addSubscription.
        addSubscription(disposable)
    }

    override fun requestCash(json: String) {
        mView?.showLoading()
        val disposable = model.requestCash(json).retryWhen(RetryWithDelay()).subscribe({ response ->
            mView?.let {
                val result = response.string()
                if (!TextUtils.isEmpty(result)) {
                    val decryptStr = XXTEA.decryptStr(result)
                    val decryptStrJson = Base64.getFromBase64(decryptStr)
                    // Parsed with the raw class because only resultCode and resultInfo are used;
                    // the data field is never read.
                    val bean = Gson().fromJson<HttpResult<*>>(decryptStrJson, HttpResult::class.java)
                    Log.i("Mine", "success=" + bean.toString())
                    if (bean.resultCode != 0) {
                        it.showError(bean.resultInfo)
                    } else {
                        // A successful withdrawal carries no payload to the view.
                        it.requestCashSuccess()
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

    override fun getRevenueRecords(json: String) {
        mView?.showLoading()
        val disposable = model.getRevenueRecords(json).retryWhen(RetryWithDelay()).subscribe({ response ->
            mView?.let {
                val result = response.string()
                if (!TextUtils.isEmpty(result)) {
                    val decryptStr = XXTEA.decryptStr(result)
                    val decryptStrJson = Base64.getFromBase64(decryptStr)
                    // The TypeToken lets Gson build a Record for data instead of a generic map.
                    val type = object : TypeToken<HttpResult<Record>>() {}.type
                    val bean = Gson().fromJson<HttpResult<Record>>(decryptStrJson, type)
                    Log.i("Mine", "success=" + bean)
                    if (bean.resultCode != 0) {
                        it.showError(bean.resultInfo)
                    } else {
                        // Only the songUserList inside the Record reaches the view; the other
                        // Record fields are not passed on.
                        val songUserList = bean.data.songUserList
                        it.getRevenueRecordsSuccess(songUserList)
                    }
                } else {
                    it.showError(App.context.resources.getString(R.string.no_network_view_hint))
                }
                it.hideLoading()
            }
        }, { e ->
            mView?.let {
                // On a stream error, loading is hidden first, then the mapped message is shown.
                it.hideLoading()
                val errorMsg = ExceptionHandle.handleException(e)
                it.showError(errorMsg)
            }
        })
        addSubscription(disposable)
    }
}
