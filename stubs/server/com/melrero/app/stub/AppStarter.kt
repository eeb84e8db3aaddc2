package com.melrero.app.stub

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.melrero.app.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (see the README): starts the server stand-in, launches the manifest's
 * LAUNCHER activity under Robolectric twice (a first start, then a later one) and follows the
 * screens the app opens, printing each screen and its texts. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStarter {

    @Test
    fun start() {
        val server = Host.start()
        println("server stand-in at ${server.url}")
        val app = RuntimeEnvironment.getApplication()
        for (run in listOf("first start", "later start")) {
            println("== $run")
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            var activity: Activity? = Host.launch(Class.forName(launcher.component!!.className) as Class<Activity>, launcher)
            while (activity != null) {
                Host.pump(1500)
                println("screen ${activity.javaClass.simpleName}")
                print(Host.screen(activity.window.decorView))
                activity.findViewById<RecyclerView>(R.id.rcl_invite_list)?.let { println("  rank rows: ${it.adapter?.itemCount}") }
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.ownerActivity == activity }?.let { print("dialog\n" + Host.screen(it)) }
                // A screen that starts nothing within 5 s ends the run, though on a device it
                // would stay open for the user.
                activity = Host.next(activity, 5000)
            }
        }
    }
}
