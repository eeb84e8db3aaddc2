/*
 * Forwards a JSON visitor-login string to RetrofitHelper.service.visitorLogin and returns its raw
 * ResponseBody observable composed with SchedulerUtils.ioToMain().
 */
package com.melrero.app.mvp.model

import com.melrero.app.base.BaseModel
import com.melrero.app.http.RetrofitHelper
import com.melrero.app.rx.SchedulerUtils
import io.reactivex.Observable
import okhttp3.ResponseBody

class SplashModel : BaseModel() {

    fun visitorLogin(json: String): Observable<ResponseBody> {
        return RetrofitHelper.service.visitorLogin(json)
                .compose(SchedulerUtils.ioToMain())
    }

}
