/*
 * The presenter sends a JSON login through wxLogin; the view gets a user id on success, or a bare
 * failure call.
 */
package com.melrero.app.mvp.contract

import com.melrero.app.base.IPresenter
import com.melrero.app.base.IView
import java.io.IOException

object LoginContract {

    interface View : IView {

        @Throws(IOException::class)
        fun wxLoginSuccess(userId: Int)

        fun wxLoginFail()

    }

    interface Presenter : IPresenter<View> {

        fun wxLogin(json: String)

    }

}
