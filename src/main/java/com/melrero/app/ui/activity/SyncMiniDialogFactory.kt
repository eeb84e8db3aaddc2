/*
 * Each call builds a new SyncMiniProgram dialog whose listener reaches the activity through this
 * factory.
 */
package com.melrero.app.ui.activity

import com.melrero.app.utils.SyncMiniProgram

/**
 * 同步小程序提示弹窗
 */
class SyncMiniDialogFactory(val activity: MainActivity) : () -> SyncMiniProgram {
    override fun invoke() = SyncMiniProgram(activity, SyncMiniItemClickListener(this))
}
