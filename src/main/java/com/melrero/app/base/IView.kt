/*
 * Callbacks every screen offers its presenter for loading, for errors and for a missing user.
 */
package com.melrero.app.base

interface IView {

    fun showLoading()

    fun hideLoading()

    fun showError(errMsg: String)

    fun showNoUser()
}
