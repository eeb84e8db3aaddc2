package com.melrero.app.stub

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrero.app.http.RetrofitHelper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * The host's part of a run under Robolectric, as Android and a device would do it: starts the
 * server stand-in and points the app's settings at it, gives the MediaPlayer each song's media
 * info (a device would fetch it), idles the main looper while background work goes on, and starts
 * the activities the app asks for.
 */
object Host {

    val server: StubServer by lazy {
        StubServer().start().also {
            System.setProperty(RetrofitHelper.SERVER_URL, it.url)
            System.setProperty(RetrofitHelper.FILES_URL, it.url)
            System.setProperty(RetrofitHelper.WX_API_URL, it.url)
        }
    }

    private val started = mutableListOf<ActivityController<*>>()

    /**
     * Starts the server once, and registers the songs' media info, which each test resets. The
     * activities of a run before are destroyed first, so their timers and ads end with them.
     */
    fun start(): StubServer = server.also { s ->
        started.forEach { runCatching { it.destroy() } }
        started.clear()
        // Every song gets one fixed 180 s length and no preparation delay, where a device would
        // read each file's own length.
        s.songUrls().forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(180_000, 0)) }
    }

    /** Runs the main looper for about [millis] of real time, its clock moving along. */
    fun pump(millis: Long = 200) {
        val end = System.currentTimeMillis() + millis
        do {
            // Main-looper timers fire only in these steps, while on a device the looper runs on
            // its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** Pumps until [done] holds, or fails after [millis]. */
    fun until(millis: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            pump(40)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()

    /** Starts the activity that [from] asked Android to start, or answers null if it asked none. */
    fun next(from: Activity, millis: Long = 8000): Activity? {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            val intent = shadowOf(from).nextStartedActivity
            // An intent without a component is taken off the queue and dropped, where Android
            // would resolve it to a matching app.
            if (intent?.component != null) {
                @Suppress("UNCHECKED_CAST")
                return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            }
            pump(40)
        }
        return null
    }

    /** The texts a screen shows, each under its view's id. */
    fun screen(root: View): String = StringBuilder().also { texts(root, it) }.toString()

    fun screen(dialog: Dialog): String = screen(dialog.window!!.decorView)

    private fun texts(view: View, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) {
            val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else "text"
            out.append("  ").append(name).append(": ").append(view.text).append('\n')
        }
        if (view is ViewGroup && view !is RecyclerView) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }
}
