/*
 * Each call builds a new UpdateVersionDialog whose listener reaches the activity through this
 * factory.
 */
package com.melrero.app.ui.activity

import com.melrero.app.utils.UpdateVersionDialog

/**
 * 更新版本提示
 */
class UpdateVersionDialogFactory(val activity: MainActivity) : () -> UpdateVersionDialog {
    override fun invoke() = UpdateVersionDialog(activity, UpdateVersionListener(this))
}
