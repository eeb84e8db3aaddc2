/*
 * Confirming the sync-success dialog marks the user with isNew = 3 and sends it, with fixed device
 * properties, to the presenter's updateUserStatus as Gson JSON, Base64-encoded and then
 * XXTEA-encrypted.
 */
package com.melrero.app.ui.activity

import com.melrero.app.model.bean.DeviceProperties
import com.melrero.app.model.bean.User
import com.melrero.app.utils.Base64
import com.melrero.app.utils.NetRequestBean
import com.melrero.app.utils.SyncSuccessDialog
import com.melrero.app.utils.XXTEA
import com.google.gson.Gson

class SyncSuccessListener(private val factory: SyncSuccessDialogFactory) : SyncSuccessDialog.OnItemClickListener {

    override fun onSyncSuccess() {
        val user = User(factory.activity.mUserId).apply { this.isNew = 3 }
        val bean = NetRequestBean(user, DeviceProperties("2.0.1", "YOUR_WX_APP_ID"))
        val encrypt = XXTEA.encryptStr(Base64.getBase64(Gson().toJson(bean).toString()))
        factory.activity.mPresenter.updateUserStatus(encrypt)
    }
}
