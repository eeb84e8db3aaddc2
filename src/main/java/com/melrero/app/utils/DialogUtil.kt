/*
 * Factories for a progress dialog and an alert builder. Neither is shown here, so the caller must
 * show the progress dialog and must call create or show on the returned builder.
 */
package com.melrero.app.utils

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

object DialogUtil {
    /** 等待框 */
    fun getWaitDialog(context: Context, msg: String): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(msg)
        return dialog
    }

    /** 提示框，确定按钮交给 listener */
    fun getMessageDialog(context: Context, msg: String, listener: DialogInterface.OnClickListener): AlertDialog.Builder {
        return AlertDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton("确定", listener)
    }
}
