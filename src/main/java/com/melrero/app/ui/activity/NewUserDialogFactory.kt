/*
 * Each call builds a new NewUserDialog whose listener reaches the activity through this factory.
 */
package com.melrero.app.ui.activity

import com.melrero.app.utils.NewUserDialog

/**
 * 新用户触发弹窗
 */
class NewUserDialogFactory(val activity: MainActivity) : () -> NewUserDialog {
    override fun invoke() = NewUserDialog(activity, NewUserPrizeListener(this))
}
