/*
 * Wraps the complaint endpoints of RetrofitHelper.service. Image parts or a JSON string go
 * straight to the service, and the raw ResponseBody observable comes back with
 * SchedulerUtils.ioToMain() composed onto it, so the caller does the parsing.
 */
package com.melrero.app.mvp.model

import com.melrero.app.base.BaseModel
import com.melrero.app.http.RetrofitHelper
import com.melrero.app.rx.SchedulerUtils
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class ComplainModel: BaseModel() {

    fun uploadImage(parts: List<MultipartBody.Part>): Observable<ResponseBody> {
        return RetrofitHelper.service.uploadImage(parts)
                .compose(SchedulerUtils.ioToMain())
    }

    fun commitComplain(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.commitComplain(json)
                .compose(SchedulerUtils.ioToMain())
    }

}
