/*
 * Wraps nine calls on the shared RetrofitHelper.service, and each one passes its JSON string
 * argument through unchanged and returns the raw ResponseBody stream. Every method applies
 * SchedulerUtils.ioToMain() to its call with compose before returning it, so callers get an
 * Observable that has already been configured and must parse the body themselves. The model keeps
 * no state of its own.
 */
package com.melrero.app.mvp.model

import com.melrero.app.base.BaseModel
import com.melrero.app.http.RetrofitHelper
import com.melrero.app.rx.SchedulerUtils
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * Holds no fields, so one instance can be reused for any number of requests; no method here
 * catches errors or inspects the response body, so the subscriber handles both.
 */
class HomeModel : BaseModel() {

    /**
     * 获取用户
     */
    fun getUserInfo(json: String): Observable<ResponseBody> {
        // The json argument is forwarded as is; building a valid request string is left to the
        // caller.
        return RetrofitHelper.service.getUserInfo(json)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取答题卡
     */
    fun getAnswerCard(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getAnswerCard(json)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取分享奖励
     */
    fun getSharePrize(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getSharePrize(json)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取新用户奖励
     */
    fun getNewUserPrize(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getNewUserPrize(json)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 同步小程序
     */
    fun syncMiniProgram(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.syncMiniProgram(json)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取视频奖励信息
     */
    fun getVideoReward(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getVideoReward(json)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取题目信息
     */
    fun getTopicInfo(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getTopicInfo(json)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 提交答题结果
     */
    fun commitResult(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.commitResult(json)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取好友列表
     */
    fun getFriendList(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getFriendList(json)
            .compose(SchedulerUtils.ioToMain())
    }
}
