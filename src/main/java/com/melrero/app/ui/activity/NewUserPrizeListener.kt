/*
 * Claiming the new-user prize calls the activity's netRequest with 14, reached through the
 * factory.
 */
package com.melrero.app.ui.activity

import com.melrero.app.utils.NewUserDialog

class NewUserPrizeListener(private val factory: NewUserDialogFactory) : NewUserDialog.OnItemClickListener {

    override fun getNewUserPrize() {
        //领取新用户奖励
        factory.activity.netRequest(14)
    }
}
