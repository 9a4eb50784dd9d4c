/*
 * Checks the launch path: SplashActivity waits three seconds, starts MainActivity and finishes,
 * and MainActivity then shows DashboardFragment with the title Home.
 */
package com.solremex.drberg

import android.os.Looper
import com.solremex.drberg.fragments.DashboardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashOpensMainActivityWithDashboardAfterThreeSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling 2900 ms and then 100 ms more brackets the delay: nothing may start before 3000 ms
        // on the main looper, and MainActivity must have started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // MainActivity is built from the captured intent, so it runs as the splash launched it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frameContainer) is DashboardFragment)
        assertEquals("Home", main.supportActionBar!!.title)
    }
}
