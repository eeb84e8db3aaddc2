package com.melrero.app.base

interface IPresenter<in V : IView> {

    fun attachView(mRootView: V)

    fun detachView()
}
