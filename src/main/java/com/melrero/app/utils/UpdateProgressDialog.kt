/*
 * Title-less dialog showing download progress. setProgress sets both the bar and a percent label,
 * so 42 is shown as 42%, which fits DownloadService's onProgress values of 0 to 100. Those values
 * arrive on the main thread, where views must be changed.
 */
package com.melrero.app.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import com.melrero.app.R

/** 下载进度弹窗 */
class UpdateProgressDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.update_progress_dialog)
    }

    @SuppressLint("SetTextI18n")
    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.pb_update).progress = progress
        findViewById<TextView>(R.id.tv_update_progress).text = "$progress%"
    }
}
