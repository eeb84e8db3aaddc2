/*
 * Bound service that downloads an APK through the shared OkHttp client on a plain new thread,
 * writing it into the app's external files directory, or internal storage when that directory is
 * missing. Clients bind, take the service from DownloadBinder and call downApk. Callbacks come in
 * order: prepare, then progress, then either complete or fail.
 */
package com.melrero.app.utils

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.melrero.app.http.RetrofitHelper
import okhttp3.Request
import java.io.File

/** 下载新版本 apk；回调都在主线程 */
class DownloadService : Service() {

    interface DownloadCallback {
        fun onPrepare()
        fun onProgress(progress: Int)
        fun onComplete(file: File?)
        fun onFail(msg: String?)
    }

    inner class DownloadBinder : Binder() {
        val service: DownloadService
            get() = this@DownloadService
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder = DownloadBinder()

    fun downApk(url: String, callback: DownloadCallback) {
        callback.onPrepare()
        // The name is the same every time, and outputStream truncates the file, so a new download
        // replaces the last one.
        val file = File(getExternalFilesDir(null) ?: filesDir, "melrero.apk")
        Thread {
            try {
                // execute blocks until the reply arrives, which is why the whole transfer runs off
                // the main thread.
                val response = RetrofitHelper.client.newCall(Request.Builder().url(url).build()).execute()
                response.use {
                    val body = it.body()
                    if (!it.isSuccessful || body == null) {
                        mainHandler.post { callback.onFail("下载失败：" + it.code()) }
                        return@Thread
                    }
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported at all.
                    val total = body.contentLength()
                    var done = 0L
                    var lastPercent = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val len = input.read(buffer)
                                if (len == -1) break
                                output.write(buffer, 0, len)
                                done += len
                                if (total > 0) {
                                    // For example, 3 MB done out of 12 MB gives 25; done is a
                                    // Long, so done * 100 does not overflow for large files.
                                    val percent = (done * 100 / total).toInt()
                                    // Posting only when the whole percentage changes limits the
                                    // progress callbacks to about 101.
                                    if (percent != lastPercent) {
                                        lastPercent = percent
                                        mainHandler.post { callback.onProgress(percent) }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only after the streams have closed, so the file is complete when
                // onComplete sees it; the early return above skips it.
                mainHandler.post { callback.onComplete(file) }
            } catch (e: Exception) {
                mainHandler.post { callback.onFail("下载失败：" + e.message) }
            }
        }.start()
    }
}
