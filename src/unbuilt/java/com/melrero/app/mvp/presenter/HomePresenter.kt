/*
 * Runs the home screen's network requests and the app-update download for a HomeContract.View.
 * Each request method shows loading and calls the matching HomeModel method with the caller's JSON
 * string, retrying through RetryWithDelay. On a response it passes the body through
 * XXTEA.decryptStr and then Base64.getFromBase64, and Gson reads the result as an HttpResult whose
 * resultCode picks the view callback. The success handlers call hideLoading on every branch, and
 * the Throwable consumers do the same for errors; each Disposable goes to addSubscription.
 * startUpdate and unbind share the conn field, so unbind depends on startUpdate having set it
 * first.
 */
package com.melrero.app.mvp.presenter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import android.util.Log

import com.melrero.app.App
import com.melrero.app.R
import com.melrero.app.base.BasePresenter
import com.melrero.app.http.exception.ExceptionHandle
import com.melrero.app.http.function.RetryWithDelay
import com.melrero.app.model.bean.Card
import com.melrero.app.model.bean.HttpResult
import com.melrero.app.model.bean.Share
import com.melrero.app.model.bean.User
import com.melrero.app.model.bean.UserInfo
import com.melrero.app.model.bean.VideoReward
import com.melrero.app.mvp.contract.HomeContract
import com.melrero.app.mvp.model.HomeModel
import com.melrero.app.utils.Base64
import com.melrero.app.utils.DownloadService
import com.melrero.app.utils.XXTEA
import com.google.gson.Gson

import io.reactivex.functions.Consumer

import java.io.File

import okhttp3.ResponseBody

/**
 * mView comes from BasePresenter and is read with ?.let in every network callback, so a response
 * that arrives while no view is set is dropped without its body being read.
 */
class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {

    /**
     * Built lazily on first use, so a presenter that never issues a request never constructs a
     * HomeModel.
     */
    private val model by lazy { HomeModel() }
    /**
     * Binding to DownloadService: null until the first startUpdate, then replaced on each later
     * call and read by unbind.
     */
    private var conn: ServiceConnection? = null

    /**
     * Loads user info: resultCode 0 gives a UserInfo for getUserInfoSuccess, -3 goes to
     * getUserInfoFail, and any other code shows the server's resultInfo.
     */
    override fun getUserInfo(json: String) {
        mView?.showLoading()
        val disposable = model.getUserInfo(json)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<ResponseBody> { body ->
                mView?.let { view ->
                    val response: String = body.string()
                    // An empty body is not parsed; it is shown as the no_network_view_hint string
                    // instead.
                    if (!TextUtils.isEmpty(response)) {
                        // Decrypt first, then Base64-decode; Gson can only read the text left
                        // after both steps, so the order cannot be swapped.
                        var result: String = XXTEA.decryptStr(response)
                        result = Base64.getFromBase64(result)
                        // If Gson throws here, RxJava's lambda observer sends the exception to the
                        // Throwable consumer below, so malformed text still ends in hideLoading
                        // and showError.
                        val httpResult: HttpResult =
                            Gson().fromJson(result, HttpResult::class.java)
                        if (httpResult.resultCode == 0) {
                            Log.i("Home", "success=${httpResult.data}")
                            // data is turned back into JSON and parsed a second time, this time
                            // into the typed bean for this call.
                            val bean = Gson().fromJson(
                                Gson().toJson(httpResult.data),
                                UserInfo::class.java
                            )
                            view.getUserInfoSuccess(bean)
                        } else if (httpResult.resultCode == -3) {
                            view.getUserInfoFail()
                        } else {
                            view.showError(httpResult.resultInfo)
                        }

                    } else {
                        val msg: String = App.context.resources.getString(R.string.no_network_view_hint)
                        view.showError(msg)
                    }
                    // Reached after every branch above, so loading closes whether the call
                    // succeeded, failed by code or came back empty.
                    view.hideLoading()
                }

            }, Consumer<Throwable> { t ->
                mView?.let {
                    it.hideLoading()
                    // Errors that get past retryWhen are turned into a display message by
                    // ExceptionHandle.handleException.
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        // The Disposable is kept only through addSubscription; this method holds no other
        // reference to the running request.
        addSubscription(disposable)
    }

    /**
     * Fetches an answer card. Codes 0 and -4 both carry a Card in data: 0 goes to
     * getAnswerCardSuccess and -4 to getAnswerCardFail with the same parsed card, while -3 calls
     * getAnswerCardLimit with no card.
     */
    override fun getAnswerCard(json: String) {
        mView?.showLoading()
        val disposable = model.getAnswerCard(json)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<ResponseBody> { body ->
                mView?.let { view ->
                    val response: String = body.string()
                    if (!TextUtils.isEmpty(response)) {
                        var result: String = XXTEA.decryptStr(response)
                        result = Base64.getFromBase64(result)
                        val httpResult: HttpResult =
                            Gson().fromJson(result, HttpResult::class.java)
                        // The card is parsed before branching on the two codes, so the -4 path
                        // still hands the view a Card built from data.
                        if (httpResult.resultCode == 0 || httpResult.resultCode == -4) {
                            Log.i("Home", "success=${httpResult.data}")
                            val card = Gson().fromJson(
                                Gson().toJson(httpResult.data),
                                Card::class.java
                            )
                            if (httpResult.resultCode == -4) {
                                view.getAnswerCardFail(card)
                            } else {
                                view.getAnswerCardSuccess(card)
                            }
                        } else if (httpResult.resultCode == -3) {
                            view.getAnswerCardLimit()
                        } else {
                            view.showError(httpResult.resultInfo)
                        }
                    } else {
                        // Unlike getUserInfo, an empty body here is reported through
                        // getUserInfoFail rather than as an error message.
                        view.getUserInfoFail()
                    }

                    view.hideLoading()
                }

            }, Consumer<Throwable> { t ->
                mView?.let {
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * Claims the share prize; only resultCode 0 is parsed, into a Share for getSharePrizeSuccess.
     */
    override fun getSharePrize(json: String) {
        mView?.showLoading()
        val disposable = model.getSharePrize(json)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<ResponseBody> { body ->
                mView?.let { view ->
                    val response: String = body.string()
                    if (!TextUtils.isEmpty(response)) {
                        var result: String = XXTEA.decryptStr(response)
                        result = Base64.getFromBase64(result)
                        val httpResult: HttpResult =
                            Gson().fromJson(result, HttpResult::class.java)
                        if (httpResult.resultCode == 0) {
                            Log.i("Home", "success=${httpResult.data}")
                            val share = Gson().fromJson(
                                Gson().toJson(httpResult.data),
                                Share::class.java
                            )
                            view.getSharePrizeSuccess(share)
                        } else {
                            view.showError(httpResult.resultInfo)
                        }
                    } else {
                        view.getUserInfoFail()
                    }

                    view.hideLoading()
                }

            }, Consumer<Throwable> { t ->
                mView?.let {
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * Claims the new-user prize; on code 0 data becomes a User for getNewUserPrizeSuccess, any
     * other code shows resultInfo.
     */
    override fun getNewUserPrize(json: String) {
        mView?.showLoading()
        val disposable = model.getNewUserPrize(json)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<ResponseBody> { body ->
                mView?.let { view ->
                    val response: String = body.string()
                    if (!TextUtils.isEmpty(response)) {
                        var result: String = XXTEA.decryptStr(response)
                        result = Base64.getFromBase64(result)
                        val httpResult: HttpResult =
                            Gson().fromJson(result, HttpResult::class.java)
                        if (httpResult.resultCode == 0) {
                            Log.i("Home", "success=${httpResult.data}")
                            val bean = Gson().fromJson(
                                Gson().toJson(httpResult.data),
                                User::class.java
                            )
                            view.getNewUserPrizeSuccess(bean)
                        } else {
                            view.showError(httpResult.resultInfo)
                        }
                    } else {
                        // An empty body takes the same getUserInfoFail route as in getAnswerCard
                        // and getSharePrize.
                        view.getUserInfoFail()
                    }
                    view.hideLoading()
                }

            }, Consumer<Throwable> { t ->
                mView?.let {
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * Syncs with the mini program; success carries no payload, so data is only logged and
     * syncMiniSuccess takes no argument.
     */
    override fun syncMiniProgram(json: String) {
        mView?.showLoading()
        val disposable = model.syncMiniProgram(json)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<ResponseBody> { body ->
                mView?.let { view ->
                    val response: String = body.string()
                    if (!TextUtils.isEmpty(response)) {
                        var result: String = XXTEA.decryptStr(response)
                        result = Base64.getFromBase64(result)
                        val httpResult: HttpResult =
                            Gson().fromJson(result, HttpResult::class.java)
                        if (httpResult.resultCode == 0) {
                            Log.i("Home sync", "success=${httpResult.data}")
                            view.syncMiniSuccess()
                        } else {
                            view.showError(httpResult.resultInfo)
                        }
                    } else {
                        view.getUserInfoFail()
                    }

                    view.hideLoading()
                }

            }, Consumer<Throwable> { t ->
                mView?.let {
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * Precondition: startUpdate must have run, since conn!! throws NullPointerException while conn
     * is still null; conn is left set after unbinding.
     */
    override fun unbind(context: Context) {
        context.unbindService(conn!!)
    }

    /**
     * Binds DownloadService and, once connected, asks it to download the APK at url, forwarding
     * progress, completion and failure to the view.
     */
    override fun startUpdate(context: Context, url: String) {
        // Loading is shown only when no binding exists yet; on a repeat call the indicator is
        // already up, so the old connection is unbound instead before conn is replaced.
        if (conn == null) {
            mView?.showLoading()
        } else {
            context.unbindService(conn!!)
        }

        // Each call unbinds and replaces conn, so unbind() releases the latest binding.
        conn = object : ServiceConnection {
            // The binder is cast to DownloadService.DownloadBinder, so this connection works only
            // with a service whose onBind returns that type; any other binder throws
            // ClassCastException.
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                (service as DownloadService.DownloadBinder).service.downApk(
                    url, object : DownloadService.DownloadCallback {
                        // Nothing is shown before the download starts; progress reporting begins
                        // with onProgress.
                        override fun onPrepare() {

                        }

                        override fun onProgress(progress: Int) {
                            // These callbacks use mView!!, so the view must still be attached
                            // whenever the service reports; with no view set they throw.
                            mView!!.showProgress(progress)
                        }

                        override fun onComplete(file: File?) {
                            // file!! requires the service to pass a non-null file on completion.
                            mView!!.showComplete(file!!)
                            mView!!.hideLoading()
                        }

                        override fun onFail(msg: String?) {
                            mView!!.showError(msg!!)
                            mView!!.hideLoading()
                        }
                    })
            }

            // A dropped service connection is shown as a fixed error message and closes loading,
            // the same way onFail does.
            override fun onServiceDisconnected(name: ComponentName) {
                mView!!.showError("下载异常")
                mView!!.hideLoading()
            }
        }

        //绑定下载服务
        val intent = Intent(context, DownloadService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected is called
        // later, not during this call.
        context.bindService(intent, conn!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * Fetches the video reward: code 0 gives a VideoReward for getVideoRewardSuccess, and an empty
     * body goes to getVideoRewardFail.
     */
    override fun getVideoReward(json: String) {
        mView?.showLoading()
        val disposable = model.getVideoReward(json)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<ResponseBody> { body ->
                mView?.let { view ->
                    val response: String = body.string()
                    if (!TextUtils.isEmpty(response)) {
                        var result: String = XXTEA.decryptStr(response)
                        result = Base64.getFromBase64(result)
                        val httpResult: HttpResult =
                            Gson().fromJson(result, HttpResult::class.java)
                        if (httpResult.resultCode == 0) {
                            // Parsed before the log line here, so data that Gson cannot map to
                            // VideoReward throws before anything is logged.
                            val bean =
                                Gson().fromJson(
                                    Gson().toJson(httpResult.data),
                                    VideoReward::class.java
                                )
                            Log.i("Home video", "success=${httpResult.data}")
                            view.getVideoRewardSuccess(bean)
                        } else {
                            view.showError(httpResult.resultInfo)
                        }
                    } else {
                        view.getVideoRewardFail()
                    }

                    view.hideLoading()
                }

            }, Consumer<Throwable> { t ->
                mView?.let {
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * Loads topic info; it parses data into UserInfo and uses the same empty-body message as
     * getUserInfo.
     */
    override fun getTopicInfo(json: String) {
        mView?.showLoading()
        val disposable = model.getTopicInfo(json)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<ResponseBody> { body ->
                mView?.let { view ->
                    val response: String = body.string()
                    if (!TextUtils.isEmpty(response)) {
                        var result: String = XXTEA.decryptStr(response)
                        result = Base64.getFromBase64(result)
                        val httpResult: HttpResult =
                            Gson().fromJson(result, HttpResult::class.java)
                        if (httpResult.resultCode == 0) {
                            val bean = Gson().fromJson(
                                Gson().toJson(httpResult.data),
                                UserInfo::class.java
                            )
                            Log.i("获取题目", "success=${httpResult.data}")
                            view.getTopicInfoSuccess(bean)
                        } else {
                            view.showError(httpResult.resultInfo)
                        }
                    } else {
                        val msg: String = App.context.resources.getString(R.string.no_network_view_hint)
                        view.showError(msg)
                    }
                    view.hideLoading()
                }

            }, Consumer<Throwable> { t ->
                mView?.let {
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * Every decoded response goes to commitResultSuccess with the raw resultCode, so the view
     * decides what each code means; data is parsed as User whatever the code.
     */
    override fun commitResult(json: String) {
        mView?.showLoading()
        val disposable = model.commitResult(json)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<ResponseBody> { body ->
                mView?.let { view ->
                    val response: String = body.string()
                    if (!TextUtils.isEmpty(response)) {
                        var result: String = XXTEA.decryptStr(response)
                        result = Base64.getFromBase64(result)
                        val httpResult: HttpResult =
                            Gson().fromJson(result, HttpResult::class.java)
                        val bean =
                            Gson().fromJson(Gson().toJson(httpResult.data), User::class.java)
                        view.commitResultSuccess(httpResult.resultCode, bean)
                    } else {
                        val msg: String = App.context.resources.getString(R.string.no_network_view_hint)
                        view.showError(msg)
                    }
                    view.hideLoading()
                }

            }, Consumer<Throwable> { t ->
                mView?.let {
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * Loads the friend list; on code 0 the parsed UserInfo is not passed to the view, so success
     * only closes loading.
     */
    override fun getFriendList(json: String) {
        mView?.showLoading()
        val disposable = model.getFriendList(json)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<ResponseBody> { body ->
                mView?.let { view ->
                    val response: String = body.string()
                    if (!TextUtils.isEmpty(response)) {
                        // The same decrypt-then-decode order as the other methods, in one
                        // expression, and here the full decoded text is logged before it is
                        // parsed.
                        val result = Base64.getFromBase64(XXTEA.decryptStr(response))
                        Log.i("获取好友列表", "success=$result")
                        val httpResult: HttpResult =
                            Gson().fromJson(result, HttpResult::class.java)
                        if (httpResult.resultCode == 0) {
                            val bean = Gson().fromJson(
                                Gson().toJson(httpResult.data),
                                UserInfo::class.java
                            )
                            //暂时用不见
                        } else {
                            view.showError(httpResult.resultInfo)
                        }
                    } else {
                        val msg: String = App.context.resources.getString(R.string.no_network_view_hint)
                        view.showError(msg)
                    }
                    view.hideLoading()
                }
            }, Consumer<Throwable> { t ->
                mView?.let {
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

}
