package com.melrero.app.base

/**
 * The attach and detach contract every presenter implements for its view.
 */
interface IPresenter<in V : IView> {

    fun attachView(view: V)

    fun detachView()
}
