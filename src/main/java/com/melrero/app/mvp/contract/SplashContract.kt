/*
 * The presenter sends a JSON visitor login; the view gets a user id on success, or a bare failure
 * call.
 */
package com.melrero.app.mvp.contract

import com.melrero.app.base.IPresenter
import com.melrero.app.base.IView
import java.io.IOException

object SplashContract {

    interface View : IView {

        @Throws(IOException::class)
        fun visitorLoginSuccess(userId: Int)

        fun visitorLoginFail()

    }

    interface Presenter : IPresenter<View> {

        fun visitorLogin(json: String)

    }

}
