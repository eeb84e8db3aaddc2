/*
 * Pairs a complaint presenter, which uploads image parts and sends a JSON complaint, with a view
 * told of each success.
 */
package com.melrero.app.mvp.contract

import com.melrero.app.base.IPresenter
import com.melrero.app.base.IView
import okhttp3.MultipartBody

object ComplainContract {

    interface View : IView {

        fun uploadImageSuccess(path: String)

        fun complainSuccess()

    }

    interface Presenter : IPresenter<View> {

        fun uploadImage(parts: List<MultipartBody.Part>)

        fun complain(json: String)

    }

}
