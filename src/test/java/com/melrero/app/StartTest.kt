/*
 * Checks the start path. The launcher opens SplashActivity, and a first start signs a visitor in
 * and opens Main with that user. A later start shows the splash ad and reaches Main without making
 * a new account. The second test swaps in an ad loader through withAds and SplashAds to delay or
 * empty the splash ad, and checks that Main still opens.
 */
package com.melrero.app

import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdNative
import com.melrero.app.stub.Host
import com.melrero.app.ui.activity.MainActivity
import com.melrero.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstStartLogsInAsVisitorThenLaterStartShowsSplashAd() {
        val server = Host.start()
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)

        val first = Host.launch(SplashActivity::class.java, launcher)
        val main = Host.next(first) as MainActivity
        val user = server.users.last()
        assertEquals(user.id, main.getMUserId())
        Host.until { main.findViewById<TextView>(R.id.tv_music_num).text == user.noteNum.toString() }

        val later = Host.launch(SplashActivity::class.java, launcher)
        // 500 ms gives the ad time to load and its view time to be added to splash_container.
        Host.pump(500)
        assertTrue(later.findViewById<android.view.ViewGroup>(R.id.splash_container).childCount > 0)
        assertTrue(Host.next(later) is MainActivity)
        // The same last user shows that the later start made no new account.
        assertEquals(user, server.users.last())
    }

    @Test
    fun laterStartGoesOnToMainWhenTheAdErrsAfterTheFallbackOrLoadsNoAd() {
        Host.start()
        var pending: TTAdNative.SplashAdListener? = null
        var empty = false
        // The loader either answers at once with no ad, when empty is set, or keeps the listener
        // in pending without answering.
        withAds({ SplashAds(it) { listener -> if (empty) listener.onSplashAdLoad(null) else pending = listener } }) {
            assertTrue(Host.next(Host.launch(SplashActivity::class.java)) is MainActivity)
            Host.pump(3500)
            // the ad service says nothing until the 3 s fallback has passed, then reports an error
            val late = Host.launch(SplashActivity::class.java)
            Host.until { pending != null }
            Host.pump(3200)
            pending!!.onError(-1, "timeout")
            assertTrue(Host.next(late) is MainActivity)

            Host.pump(1500)
            empty = true
            assertTrue(Host.next(Host.launch(SplashActivity::class.java)) is MainActivity)
        }
    }
}
