/*
 * Keeps one shared object that runs a single looping MediaPlayer and starts APK installation.
 * playFromRawFile replaces any current player with a new one that prepares asynchronously and
 * starts looping when ready; if setup throws, it falls back to MainActivity.playVideo(1). Pause,
 * resume and stop all act on that same player, and stopPlayFromRawFile releases it and clears it.
 * installProcess stores the file, and on Android O and later it first checks whether
 * unknown-source installs are allowed. It then either shows a dialog that leads to that setting or
 * passes the file to an ACTION_VIEW intent.
 */
package com.melrero.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import com.melrero.app.ui.activity.MainActivity
import java.io.File
import java.io.IOException

class AppUtils private constructor() {

    companion object {
        /**
         * Created eagerly with the companion object, and getInstance returns this same object, so
         * every caller shares one player.
         */
        @JvmField val instance = AppUtils()
        fun getInstance() = instance
    }
    /**
     * The last file passed to installProcess or installApk; it stays set when installProcess
     * returns early to show the permission dialog.
     */
    private var apk: File? = null

    private var mPlayer: MediaPlayer? = null

    fun getPlayerStatus(): Boolean {
        // False when no player exists, and also when one exists but is paused or still preparing.
        return mPlayer?.isPlaying ?:false
    }

    fun playFromRawFile(activity: MainActivity, musicPath: String) {
        Log.i("音频播放", "musicPath=$musicPath")
        // Any earlier track, playing, paused or still preparing, is stopped and released first, so
        // only one player sounds at a time.
        if (mPlayer != null) {
            stopPlayFromRawFile()
        }
        try {
            mPlayer = MediaPlayer()
            try {
                mPlayer?.setDataSource(musicPath)
                // A freshly created player is not playing yet, so this branch is taken each time a
                // data source is set.
                if (mPlayer?.isPlaying == false) {
                    Log.i("音频播放", "开始加载")
                    mPlayer?.prepareAsync()
                    // Once prepared, the track starts and loops until it is paused or stopped.
                    mPlayer?.setOnPreparedListener {
                        Log.i("音频播放", "加载完成")
                        mPlayer?.start()
                        mPlayer?.isLooping = true
                    }
                    // Errors reported while preparing or playing go to errorListener.
                    mPlayer?.setOnErrorListener(errorListener)
                }
            } catch (e: IOException) {
                // If the source cannot be set, playVideo(1) runs instead and the player is released
                // and dropped.
                activity.playVideo(1)
                Log.i("音频error one", "season:" + e.message)
                mPlayer?.release()
                mPlayer = null
            }

        } catch (e: Exception) {
            // Any other exception also falls back to playVideo(1), but unlike the IOException
            // branch it leaves mPlayer as it is.
            activity.playVideo(1)
            Log.i("音频error two", "season" + e.message)
            e.printStackTrace()
        }


    }

    fun pausePlayMusic() {
        // Does nothing when no player exists, or when it is already paused or still preparing.
        if (mPlayer?.isPlaying == true) {
            mPlayer?.pause()
        }
    }

    //恢复播放
    fun resetPlayMusic() {
        // When mPlayer is null, null == false is false, so nothing runs.
        if (mPlayer?.isPlaying == false) {
            mPlayer?.start()
        }
    }

    fun stopPlayFromRawFile() {
        Log.i("音频", "fun stopPlayFromRawFile()")
        if (mPlayer?.isPlaying == true) {
            mPlayer?.stop()
        }
        // Released and cleared in every case, so getPlayerStatus reports false afterwards.
        mPlayer?.release()
        mPlayer = null
    }

    /**
     * Only logs the what and extra codes; returning true reports the error as handled.
     */
    private val errorListener = MediaPlayer.OnErrorListener { player, what, extra ->
        Log.i("音频error three", "player:$player,what:$what,extra:$extra")
        true
    }

    /**
     * 获取本地软件版本号
     */
    fun getLocalVersionName(ctx: Context): String {
        // Stays empty when the package lookup throws NameNotFoundException, so the caller gets an
        // empty string instead of an exception.
        var localVersion = ""
        try {
            val packageInfo = ctx.applicationContext
                .packageManager
                .getPackageInfo(ctx.packageName, 0)
            localVersion = packageInfo.versionName
            Log.d("TAG", "本软件的版本号。。$localVersion")
        }catch (e:PackageManager.NameNotFoundException){
            e.printStackTrace()
        }
        return localVersion
    }

    fun installProcess(file: File, context: Activity) {
        apk = file
        // Below Android O no permission check is made, and installation goes ahead directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canInstall = context.packageManager.canRequestPackageInstalls()
            if (!canInstall) {
                // The dialog button cancels the dialog and opens the settings page; installApk is
                // not called on this path.
                DialogUtil.getMessageDialog(context, "安装应用需要打开未知来源权限，请去设置中开启权限") { dialog, which ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        dialog.cancel()
                        startInstallPermissionSettingActivity(context);
                    }
                }.show()
                return
            }
        }
        installApk(apk!!, context)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity(context: Activity) {
        val uri = Uri.parse("package:" + context.packageName)
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
        // The outcome comes back to the activity's onActivityResult with request code 10086.
        context.startActivityForResult(intent, 10086)
    }

    private fun installApk(file: File, context: Activity) {
        apk = file;
        val intent = Intent(Intent.ACTION_VIEW)
        // Before Android N a plain file URI is used; from N on, a FileProvider URI is used, with
        // read permission granted to the receiving installer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                getUriFromFile(apk!!, context),
                "application/vnd.android.package-archive"
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return
    }

    private fun getUriFromFile(file: File, context: Activity): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared in the app manifest, or getUriForFile
            // throws IllegalArgumentException.
            FileProvider.getUriForFile(context, "com.melrero.app.fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
    }
}
