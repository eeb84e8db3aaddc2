/*
 * Each call builds a new SyncSuccessDialog whose listener reaches the activity through this
 * factory.
 */
package com.melrero.app.ui.activity

import com.melrero.app.utils.SyncSuccessDialog

/**
 * 同步成功弹窗
 */
class SyncSuccessDialogFactory(val activity: MainActivity) : () -> SyncSuccessDialog {
    override fun invoke() = SyncSuccessDialog(activity, SyncSuccessListener(this))
}
