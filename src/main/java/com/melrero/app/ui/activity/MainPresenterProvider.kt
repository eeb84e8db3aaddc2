/*
 * Each invoke returns a new MainPresenter.
 */
package com.melrero.app.ui.activity

import com.melrero.app.mvp.presenter.MainPresenter

/**
 * MainPresenter提供者
 */
object MainPresenterProvider : () -> MainPresenter {
    override fun invoke() = MainPresenter()
}
