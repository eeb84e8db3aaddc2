/*
 * Gives the main screen one method per endpoint. Each method passes its JSON string unchanged to
 * RetrofitHelper.service, composes SchedulerUtils.ioToMain() onto the result and returns the raw
 * ResponseBody observable, so turning responses into beans happens in the caller. The class
 * declares no state of its own, so its methods can be called in any order.
 */
package com.melrero.app.mvp.model

import com.melrero.app.base.BaseModel
import com.melrero.app.http.RetrofitHelper
import com.melrero.app.rx.SchedulerUtils
import io.reactivex.Observable
import okhttp3.ResponseBody

class MainModel : BaseModel() {

    fun getUserInfo(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getUserInfo(json)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getFriendList(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getFriendList(json)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Maps to the service's syncMiniProgram call, not to a service method with a matching name.
     */
    fun updateUserStatus(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.syncMiniProgram(json)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getNewUserPrize(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getNewUserPrize(json)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Backed by the service's getAnswerCard call.
     */
    fun getMusicCard(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getAnswerCard(json)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getSharePrize(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getSharePrize(json)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getTopicInfo(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getTopicInfo(json)
                .compose(SchedulerUtils.ioToMain())
    }

    fun commitResult(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.commitResult(json)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Backed by the service's getVideoReward call.
     */
    fun getVideoMusic(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getVideoReward(json)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getDoubleReward(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getDoubleReward(json)
                .compose(SchedulerUtils.ioToMain())
    }

}
