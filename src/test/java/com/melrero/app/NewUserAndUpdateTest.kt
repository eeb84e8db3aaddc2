/*
 * Checks what MainActivity shows on start for each isNew value of the user, and the update path
 * from the update dialog through the write permission, the download and the unknown-sources
 * settings to the installer. Each step edits the signed-in user or the server's latestVersion and
 * then launches a fresh MainActivity, so that launch's dialogs come from the state just set. shown
 * waits until a dialog of the asked type is the latest one and still showing, and click taps a
 * TextView in it by id.
 */
package com.melrero.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import com.melrero.app.stub.Host
import com.melrero.app.ui.activity.MainActivity
import com.melrero.app.ui.activity.SplashActivity
import com.melrero.app.utils.DownloadService
import com.melrero.app.utils.MathUtils
import com.melrero.app.utils.NewUserDialog
import com.melrero.app.utils.SyncMiniProgram
import com.melrero.app.utils.SyncSuccessDialog
import com.melrero.app.utils.UpdateProgressDialog
import com.melrero.app.utils.UpdateVersionDialog
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NewUserAndUpdateTest {

    private val server = Host.start()
    private val app = RuntimeEnvironment.getApplication()

    /** A visitor's first start; the account is then on the server. */
    private fun firstMain(): MainActivity = Host.next(Host.launch(SplashActivity::class.java)) as MainActivity

    /** Waits for Main to show a dialog of [type] and answers it. */
    private fun <T : Dialog> shown(type: Class<T>): T {
        // Both checks matter: a dialog stays the latest after it is dismissed, so the type alone
        // could match one left from an earlier step.
        Host.until { type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing }
        return type.cast(ShadowDialog.getLatestDialog())!!
    }

    private fun <T : Dialog> T.click(id: Int) = findViewById<TextView>(id).performClick()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun newUserDialogsFollowIsNew() {
        firstMain()
        val user = server.users.last()
        // isNew 0: the sync dialog's "sync" opens the mini program in WeChat, with the user's id
        val sent = mutableListOf<BaseReq>()
        // Kept so the finally block puts the real api back even when the dialog never shows or the
        // click throws.
        val wxApi = App.mWxApi
        // The proxy plays WeChat: it records every sendReq and answers boolean methods with true
        // and all others with null.
        App.mWxApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as BaseReq)
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IWXAPI
        try {
            shown(SyncMiniProgram::class.java).click(R.id.btn_sync_mini)
        } finally {
            App.mWxApi = wxApi
        }
        // single() fails if the tap sent no request or more than one, and the cast fails if the
        // request was not a mini-program launch.
        val req = sent.single() as WXLaunchMiniProgram.Req
        // The path is the failure message. With user id 7, for example, the path has to end in
        // userId=7.
        assertTrue(req.path, req.path.endsWith("userId=${user.id}"))

        // isNew 2: the new-user dialog's prize updates notes and money, and the server marks the user 3
        user.isNew = 2
        val prizeMain = Host.launch(MainActivity::class.java)
        shown(NewUserDialog::class.java).click(R.id.btn_receive)
        // Waits until the note count on screen equals the server's and the server has moved the
        // user to 3.
        Host.until { text(prizeMain, R.id.tv_music_num) == user.noteNum.toString() && user.isNew == 3 }
        // The expected text comes from the app's own MathUtils.division, so the test does not fix
        // the money format.
        assertEquals(MathUtils.division(user.money), text(prizeMain, R.id.tv_user_money))

        // isNew 0 again: the sync dialog's other button shows the new-user dialog
        user.isNew = 0
        Host.launch(MainActivity::class.java)
        shown(SyncMiniProgram::class.java).click(R.id.btn_new_user)
        shown(NewUserDialog::class.java)

        // isNew 1: the sync success dialog shows the synced money; its button sets isNew 3 on the server
        user.isNew = 1
        // Any amount would do; the dialog must show whatever MathUtils.division makes of 12345.
        user.money = 12345
        Host.launch(MainActivity::class.java)
        val success = shown(SyncSuccessDialog::class.java)
        assertEquals(MathUtils.division(12345), success.findViewById<TextView>(R.id.tv_sync_money).text.toString())
        success.click(R.id.btn_sync_ok)
        Host.until { user.isNew == 3 }
    }

    @Test
    fun updateAsksWritePermissionDownloadsAndInstalls() {
        server.latestVersion = "2.0.2"
        try {
            firstMain()
            val user = server.users.last()
            shown(SyncMiniProgram::class.java) // a new user sees the new-user dialogs, not the update
            // With isNew 3 the new-user dialogs are skipped, so the next Main offers the update.
            user.isNew = 3

            // without the write permission: the no-permission hint
            Host.launch(MainActivity::class.java)
            shown(UpdateVersionDialog::class.java).click(R.id.btn_update)
            // The toast carries a custom view, so its text is read from tv_prompt inside that view
            // rather than as plain toast text.
            Host.until { ShadowToast.getLatestToast() != null }
            assertEquals("没有权限将无法完成版本更新哦",
                    ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_prompt).text.toString())

            // the user agrees; the host binds DownloadService; the apk comes from the stand-in with progress
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // setupService creates the service, and registering its onBind binder lets the app's
            // bindService for DownloadService connect to this instance.
            val service = Robolectric.setupService(DownloadService::class.java)
            shadowOf(app).setComponentNameAndServiceForBindService(
                    ComponentName(app, DownloadService::class.java), service.onBind(null))
            val main = Host.launch(MainActivity::class.java)
            shown(UpdateVersionDialog::class.java).click(R.id.btn_update)
            // installs from unknown sources not allowed: the message dialog leads to their settings
            val message = shown(AlertDialog::class.java)
            // By the time the message dialog shows, the progress dialog has reached 100% and
            // closed; single() also fails if two were shown.
            val progress = ShadowDialog.getShownDialogs().filterIsInstance<UpdateProgressDialog>().single()
            assertEquals("100%", progress.findViewById<TextView>(R.id.tv_update_progress).text.toString())
            assertFalse(progress.isShowing)
            // Drops earlier starts, so nextStartedActivity below is the one the positive button
            // caused.
            shadowOf(main).clearNextStartedActivities()
            message.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Host.pump(100)
            val settings = shadowOf(main).nextStartedActivity
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
            assertEquals("package:com.melrero.app", settings.dataString)

            // allowed there: the apk is handed to the installer through the FileProvider
            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            // Installs are allowed before the result comes back, so Main's check on return finds
            // them permitted and goes on to the installer.
            shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null)
            val install = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            assertEquals("content", install.data!!.scheme)
            assertEquals("com.melrero.app.fileProvider", install.data!!.authority)
            // Without the read grant the installer could not open the content URI.
            assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            assertEquals("melrero.apk", install.data!!.lastPathSegment)
            // The download must be complete: 256 * 1024 = 262144 bytes in melrero.apk under the
            // app's external files directory.
            assertEquals(256 * 1024L, File(app.getExternalFilesDir(null), "melrero.apk").length())
        } finally {
            server.latestVersion = "2.0.1"
        }
    }
}
