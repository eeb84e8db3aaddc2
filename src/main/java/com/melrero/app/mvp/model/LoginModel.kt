/*
 * Forwards a JSON login string to RetrofitHelper.service.wxLogin and returns its raw ResponseBody
 * observable composed with SchedulerUtils.ioToMain().
 */
package com.melrero.app.mvp.model

import com.melrero.app.base.BaseModel
import com.melrero.app.http.RetrofitHelper
import com.melrero.app.rx.SchedulerUtils
import io.reactivex.Observable
import okhttp3.ResponseBody

class LoginModel : BaseModel() {

    fun wxLogin(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.wxLogin(json)
                .compose(SchedulerUtils.ioToMain())
    }

}
