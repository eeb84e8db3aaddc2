/*
 * Holds the attached view and every subscription the presenter starts. detachView disposes them
 * all and drops the view, so callbacks that check mView for null stop reaching a finished screen.
 */
package com.melrero.app.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<T : IView> : IPresenter<T> {

    var mView: T? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(view: T) {
        this.mView = view
    }

    override fun detachView() {
        // Unlike dispose, clear leaves the container usable, so the presenter can be attached
        // again.
        compositeDisposable.clear()
        mView = null
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
