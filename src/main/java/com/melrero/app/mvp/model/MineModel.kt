/*
 * Wraps the profile endpoints. Each method hands its JSON string to the RetrofitHelper.service
 * call with the same name and returns the raw ResponseBody observable composed with
 * SchedulerUtils.ioToMain(), so the caller does the parsing.
 */
package com.melrero.app.mvp.model

import com.melrero.app.base.BaseModel
import com.melrero.app.http.RetrofitHelper
import com.melrero.app.rx.SchedulerUtils
import io.reactivex.Observable
import okhttp3.ResponseBody

class MineModel: BaseModel() {

    fun getMineInfo(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getMineInfo(json)
                .compose(SchedulerUtils.ioToMain())
    }

    fun requestCash(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.requestCash(json)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getRevenueRecords(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getRevenueRecords(json)
                .compose(SchedulerUtils.ioToMain())
    }

}
