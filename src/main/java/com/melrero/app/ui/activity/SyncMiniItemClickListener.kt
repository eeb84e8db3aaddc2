package com.melrero.app.ui.activity

import com.melrero.app.utils.MFGT
import com.melrero.app.utils.SyncMiniProgram

/**
 * [SyncMiniProgram] 弹窗点击监听
 * 同步小程序
 */
class SyncMiniItemClickListener(private val factory: SyncMiniDialogFactory) : SyncMiniProgram.OnItemClickListener {

    /**
     * 区分是跳转小程序还是显示新用户弹窗
     * status为0的时候跳转小程序
     * 其他情况显示新用户弹窗
     * @param status 0：goto mini program 其他：show new user dialog
     */
    override fun onSyncMini(status: Int) {
        // Only exactly 0 opens the mini program; any other value, negatives included, shows the
        // new user dialog.
        if (status == 0) {
            MFGT.gotoMiniProgram(factory.activity.mUserId)
        } else {
            factory.activity.showNewUserDialog()
        }
    }
}
