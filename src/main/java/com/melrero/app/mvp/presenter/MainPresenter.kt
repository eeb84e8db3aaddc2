/*
 * Turns requests from the main screen into calls on a MainModel and routes each server reply back
 * to the attached MainContract.View. Most request methods follow one path: show loading, subscribe
 * to the model's stream with RetryWithDelay applied to errors, read the body as text,
 * XXTEA-decrypt it and Base64-decode the result into JSON, then read resultCode and call a typed
 * success callback, showNoUser for code 1, or showError for anything else. Each subscription is
 * handed to addSubscription from BasePresenter. The one piece of mutable state here is conn, which
 * startUpdate sets when binding DownloadService and unbind later releases.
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
import com.melrero.app.model.bean.DoubleReward
import com.melrero.app.model.bean.HttpResult
import com.melrero.app.model.bean.InviteList
import com.melrero.app.model.bean.MusicPrize
import com.melrero.app.model.bean.User
import com.melrero.app.model.bean.UserInfo
import com.melrero.app.model.bean.VideoReward
import com.melrero.app.mvp.contract.MainContract
import com.melrero.app.mvp.model.MainModel
import com.melrero.app.utils.Base64
import com.melrero.app.utils.DownloadService
import com.melrero.app.utils.XXTEA
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import java.io.File

/**
 * Presenter for the main screen; mView comes from BasePresenter and may be null, so every stream
 * callback except the download ones goes through mView?. and does nothing when no view is
 * attached.
 */
class MainPresenter : BasePresenter<MainContract.View>(), MainContract.Presenter {

    /**
     * Created on the first request that needs it, so a presenter that never requests anything
     * never builds a MainModel.
     */
    private val model by lazy { MainModel() }

    /**
     * Fetches the user's profile; on code 0 the reply is parsed a second time with a TypeToken so
     * data arrives as a UserInfo rather than Gson's untyped maps.
     */
    override fun getUserInfo(json: String) {
        // Loading is shown before subscribing and hidden on both the success and the error path
        // below.
        mView?.showLoading()
        // retryWhen sits before subscribe, so a failed request is first handled by RetryWithDelay
        // and only reaches the error lambda once that stops resubscribing.
        val subscribe = model.getUserInfo(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        // string() reads the whole ResponseBody and closes it, so the body can be
                        // read only once per response.
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            // Decryption happens before Base64 decoding; reversing the order would
                            // hand the cipher the wrong bytes.
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            Log.i("Home", "success json=$decoded")
                            // Parsing against the raw HttpResult class is enough to read
                            // resultCode and resultInfo; data is left as generic maps and lists at
                            // this stage.
                            val httpResult = Gson().fromJson(decoded, HttpResult::class.java)
                            Log.i("Home", "success httpResult=" + httpResult)
                            // Code 0 is success, 1 means the server has no such user, and any
                            // other value is shown to the user through resultInfo.
                            when (httpResult.resultCode) {
                                0 -> {
                                    // The anonymous TypeToken subclass keeps the generic argument
                                    // UserInfo, which the raw class above cannot carry.
                                    val type = object : TypeToken<HttpResult<UserInfo>>() {}.type
                                    val success = Gson().fromJson<HttpResult<UserInfo>>(decoded, type)
                                    val userInfo = success.data
                                    val appUser = userInfo.appUser
                                    Log.i("Home", "success=" + appUser.userLogo)
                                    getUserInfoSuccess(userInfo)
                                }
                                1 -> showNoUser()
                                else -> showError(httpResult.resultInfo)
                            }
                        } else {
                            // An empty body is reported with the string resource
                            // no_network_view_hint rather than a server message.
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                        // Runs after every branch of the when and after the empty-body case, so
                        // loading is hidden however the reply was classified.
                        hideLoading()
                    }

                }, {
                    // ExceptionHandle.handleException converts the Throwable into the text passed
                    // to showError.
                    mView?.apply {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        // Handing the subscription to the base class lets it be tracked together with the others
        // this presenter starts.
        addSubscription(subscribe)
    }

    /**
     * Loads the invite list; unlike getUserInfo it neither shows nor hides loading, so it can run
     * without a progress indicator.
     */
    override fun getFriendList(json: String) {
        val subscribe = model.getFriendList(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            val httpResult = Gson().fromJson(decoded, HttpResult::class.java)
                            when (httpResult.resultCode) {
                                0 -> {
                                    val type = object : TypeToken<HttpResult<InviteList>>() {}.type
                                    val success = Gson().fromJson<HttpResult<InviteList>>(decoded, type)
                                    val inviteList = success.data
                                    // relationAppList is read here, so a success reply whose data
                                    // has no relationAppList fails at this line before
                                    // getFriendListSuccess is called.
                                    Log.i("Home", "success=" + inviteList.relationAppList.size)
                                    getFriendListSuccess(inviteList)
                                }
                                1 -> showNoUser()
                                else -> showError(httpResult.resultInfo)
                            }
                        } else {
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                    }

                }, {
                    mView?.showError(ExceptionHandle.handleException(it))
                })
        addSubscription(subscribe)
    }

    /**
     * Sends a status update and gives no callback on success; only code 1, other non-zero codes,
     * an empty body and stream errors reach the view.
     */
    override fun updateUserStatus(json: String) {
        val subscribe = model.updateUserStatus(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            val httpResult = Gson().fromJson(decoded, HttpResult::class.java)
                            when (httpResult.resultCode) {
                                // Code 0 needs no view change, so this branch is left empty.
                                0 -> {
                                }
                                1 -> showNoUser()
                                else -> showError(httpResult.resultInfo)
                            }
                        } else {
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                    }
                }, {
                    mView?.showError(ExceptionHandle.handleException(it))
                })
        addSubscription(subscribe)
    }

    /**
     * Claims the new-user prize and passes the data on as a User on code 0.
     */
    override fun getNewUserPrize(json: String) {
        mView?.showLoading()
        val subscribe = model.getNewUserPrize(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            val httpResult = Gson().fromJson(decoded, HttpResult::class.java)
                            when (httpResult.resultCode) {
                                0 -> {
                                    Log.i("Home", "success=" + httpResult.data)
                                    // The data field is untyped after the raw parse, so its JSON
                                    // form is parsed a second time as User.
                                    val user = Gson().fromJson(Gson().toJson(httpResult.data), User::class.java)
                                    getNewUserPrizeSuccess(user)
                                }
                                1 -> showNoUser()
                                else -> showError(httpResult.resultInfo)
                            }
                        } else {
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                        hideLoading()
                    }

                }, {
                    mView?.apply {
                        // The error path hides loading before showing the message, matching the
                        // order used in the success lambda.
                        hideLoading();showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * Requests a music card; besides 0, the codes -5 and -6 also reach getMusicCardSuccess.
     */
    override fun getMusicCard(json: String) {
        mView?.showLoading()
        val subscribe = model.getMusicCard(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            val httpResult = Gson().fromJson(decoded, HttpResult::class.java)
                            when (httpResult.resultCode) {
                                // All three codes carry a MusicPrize in data, so they share one
                                // branch and are told apart only through resultCode on the object.
                                0, -5, -6 -> {
                                    Log.i("Home", "success=" + httpResult.data)
                                    val musicPrize = Gson().fromJson(Gson().toJson(httpResult.data), MusicPrize::class.java)
                                    // Copies the server code onto the prize so the view can react
                                    // differently, for example to -6 versus 0, with a single
                                    // callback.
                                    musicPrize.resultCode = httpResult.resultCode
                                    getMusicCardSuccess(musicPrize)
                                }

                                1 -> {
                                    showNoUser()
                                }

                                else -> {
                                    showError(httpResult.resultInfo)
                                }
                            }
                        } else {
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                        hideLoading()
                    }

                }, {
                    mView?.apply {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * Claims the share prize; codes 0 and -5 count as success here, while -6, which getMusicCard
     * accepts, falls to showError.
     */
    override fun getSharePrize(json: String) {
        mView?.showLoading()
        val subscribe = model.getSharePrize(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            // Parses straight into HttpResult<MusicPrize> in one pass, since data
                            // is needed for the success branch anyway.
                            val type = object : TypeToken<HttpResult<MusicPrize>>() {}.type
                            val httpResult: HttpResult<MusicPrize> = Gson().fromJson(decoded, type)
                            when (httpResult.resultCode) {
                                // For -5 the same MusicPrize is passed on, with resultCode set so
                                // the view can tell it apart from a plain success.
                                0, -5 -> {
                                    Log.i("Home", "success=" + httpResult.data.toString())
                                    val musicPrize = httpResult.data
                                    musicPrize.resultCode = httpResult.resultCode
                                    getSharePrizeSuccess(musicPrize)
                                }

                                1 -> {
                                    showNoUser()
                                }

                                else -> {
                                    showError(httpResult.resultInfo)
                                }
                            }
                        } else {
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                        hideLoading()
                    }

                }, {
                    mView?.apply {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * Fetches quiz topic data; the reply's data is read as UserInfo and given to
     * getTopicInfoSuccess on code 0.
     */
    override fun getTopicInfo(json: String) {
        mView?.showLoading()
        val subscribe = model.getTopicInfo(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            // Typed in one pass like getSharePrize, so no separate untyped parse
                            // is done.
                            val type = object : TypeToken<HttpResult<UserInfo>>() {}.type
                            val httpResult: HttpResult<UserInfo> = Gson().fromJson(decoded, type)
                            when (httpResult.resultCode) {
                                0 -> {
                                    val userInfo = httpResult.data
                                    Log.i("获取题目", "success=" + httpResult.data.toString())
                                    getTopicInfoSuccess(userInfo)
                                }

                                1 -> {
                                    showNoUser()
                                }

                                else -> {
                                    showError(httpResult.resultInfo)
                                }
                            }
                        } else {
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                        hideLoading()
                    }

                }, {
                    mView?.apply {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * Submits an answer; unlike the other requests it has no when on resultCode and leaves the
     * meaning of every code to commitResultSuccess.
     */
    override fun commitResult(json: String) {
        mView?.showLoading()
        val subscribe = model.commitResult(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            Log.i("提交答案", "success=" + decoded)
                            val httpResult = Gson().fromJson(decoded, HttpResult::class.java)
                            // Same round trip as in getNewUserPrize: data is written back to JSON
                            // and read as User, for whatever code the server returned.
                            val user = Gson().fromJson(Gson().toJson(httpResult.data), User::class.java)
                            // The raw resultCode is passed alongside the user, so any code,
                            // including 1, reaches this callback instead of showNoUser or
                            // showError.
                            commitResultSuccess(httpResult.resultCode, user)
                        } else {
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                        hideLoading()
                    }

                }, {
                    mView?.apply {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * Holds the connection from the latest startUpdate; it is null until the first call and is
     * replaced on each later call.
     */
    private var conn: ServiceConnection? = null

    /**
     * Releases the binding made by startUpdate; conn must have been set by an earlier startUpdate
     * before this is called.
     */
    override fun unbind(context: Context) {
        context.unbindService(conn!!)
    }

    /**
     * Binds DownloadService and, once connected, asks it to download the file at url, forwarding
     * progress and the outcome to the view.
     */
    override fun startUpdate(context: Context, url: String) {
        // Loading is shown only on the first startUpdate, while conn is still null. Later calls
        // unbind the earlier conn and replace it without showing loading again.
        if (conn == null) {
            mView?.showLoading()
        } else {
            // The previous binding is released before conn is overwritten, because after the
            // assignment it could no longer be passed to unbindService.
            context.unbindService(conn!!)
        }
        // A fresh connection is built per call so each one captures its own url.
        conn = object : ServiceConnection {

            // The IBinder is cast to DownloadService.DownloadBinder, so this connection works only
            // with a service returning that binder type.
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                (service as DownloadService.DownloadBinder).service.downApk(url,
                        object : DownloadService.DownloadCallback {
                            override fun onPrepare() {
                            }

                            // Progress values from the service go straight to the view without
                            // scaling.
                            override fun onProgress(progress: Int) {
                                mView!!.showProgress(progress)
                            }

                            // A finished download passes the file to the view and then clears the
                            // loading state shown at the first startUpdate.
                            override fun onComplete(file: File?) {
                                mView!!.showComplete(file!!)
                                mView!!.hideLoading()
                            }

                            // A failure hides loading too, so the spinner ends whether the
                            // download succeeds or fails.
                            override fun onFail(msg: String?) {
                                mView!!.showError(msg!!)
                                mView!!.hideLoading()
                            }
                        })
            }

            // Called when the bound service goes away unexpectedly; the view gets a fixed error
            // text and loading is hidden.
            override fun onServiceDisconnected(name: ComponentName) {
                mView!!.showError("下载异常")
                mView!!.hideLoading()
            }
        }
        val intent = Intent(context, DownloadService::class.java)
        // BIND_AUTO_CREATE starts DownloadService if it is not already running; the download
        // begins only in onServiceConnected, after the bind completes.
        context.bindService(intent, conn!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * Claims the video reward and passes a VideoReward to the view on code 0.
     */
    override fun getVideoMusic(json: String) {
        mView?.showLoading()
        val subscribe = model.getVideoMusic(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            Log.i("领取视频音符", "json=" + decoded)
                            val httpResult = Gson().fromJson(decoded, HttpResult::class.java)
                            when (httpResult.resultCode) {
                                0 -> {
                                    // Reparsed with a TypeToken so data is a VideoReward rather
                                    // than the generic maps from the first parse.
                                    val type = object : TypeToken<HttpResult<VideoReward>>() {}.type
                                    val success = Gson().fromJson<HttpResult<VideoReward>>(decoded, type)
                                    val reward = success.data
                                    getVideoMusicSuccess(reward)
                                }
                                1 -> showNoUser()
                                else -> showError(httpResult.resultInfo)
                            }
                        } else {
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                        hideLoading()
                    }

                }, {
                    mView?.apply {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * Claims the double reward, following the same decode, check and reparse steps as
     * getVideoMusic.
     */
    override fun getDoubleReward(json: String) {
        mView?.showLoading()
        val subscribe = model.getDoubleReward(json)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        val string = it.string()
                        if (!TextUtils.isEmpty(string)) {
                            val decoded = Base64.getFromBase64(XXTEA.decryptStr(string))
                            Log.i("领取双倍奖励", "json=" + decoded)
                            val httpResult = Gson().fromJson(decoded, HttpResult::class.java)
                            when (httpResult.resultCode) {
                                0 -> {
                                    // The second, typed parse runs only on code 0, so replies with
                                    // other codes are read once.
                                    val type = object : TypeToken<HttpResult<DoubleReward>>() {}.type
                                    val success = Gson().fromJson<HttpResult<DoubleReward>>(decoded, type)
                                    val reward = success.data
                                    getDoubleRewardSuccess(reward)
                                }
                                1 -> showNoUser()
                                else -> showError(httpResult.resultInfo)
                            }
                        } else {
                            val msg = App.context.resources.getString(R.string.no_network_view_hint)
                            showError(msg)
                        }
                        hideLoading()
                    }

                }, {
                    mView?.apply {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(subscribe)
    }

}
