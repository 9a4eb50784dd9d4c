/*
 * Navigation tests run through MainActivity. The first reaches each listed tile and menu entry
 * from Home and checks its fragment and action-bar title, then checks the entries that start
 * activities by the intent they send. The second leaves each screen before its answer can land, to
 * show the late answer does not stop the app.
 */
package com.solremex.drberg

import android.view.View
import android.widget.EditText
import com.solremex.drberg.fragments.AudiosNew1Fragment
import com.solremex.drberg.fragments.CouponsFragment
import com.solremex.drberg.fragments.DashboardFragment
import com.solremex.drberg.fragments.DocumentsFragment
import com.solremex.drberg.fragments.ProfileFragment
import com.solremex.drberg.fragments.SupportFragment
import com.solremex.drberg.fragments.TextUpdateFragment
import com.solremex.drberg.fragments.UpdatesFragment
import com.solremex.drberg.fragments.VideosFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun dashboardTilesAndTheMenuReachEveryScreen() {
        val main = startMain()
        for ((id, screen, title) in listOf(
            Triple(R.id.imageViewVideos, VideosFragment::class.java, "Videos"),
            Triple(R.id.imageViewAudios, AudiosNew1Fragment::class.java, "Audios"),
            Triple(R.id.imageViewPdfResources, DocumentsFragment::class.java, "Documents"),
            Triple(R.id.imageViewNotifications, UpdatesFragment::class.java, "Updates"),
            Triple(R.id.menuProfile, ProfileFragment::class.java, "Profile"),
            Triple(R.id.menuSupport, SupportFragment::class.java, "Support"),
            Triple(R.id.menuTextUpdates, TextUpdateFragment::class.java, "Text Updates"),
            Triple(R.id.menuCoupons, CouponsFragment::class.java, "Coupons")
        )) {
            // Each pass returns Home first, so every screen is opened from the dashboard and not
            // from the previous screen.
            assertTrue(main.open(R.id.menuHome) is DashboardFragment)
            assertTrue(screen.isInstance(main.open(id)))
            assertEquals(title, main.supportActionBar!!.title)
            // the screen's first answer lands before it is left
            waitFor { ShadowDialog.getLatestDialog()?.isShowing != true }
        }

        // Documents, the audio-book button and Categories start activities instead of swapping the
        // fragment, so they are checked through the started intent.
        main.open(R.id.menuHome)
        main.open(R.id.imageViewDocuments)
        started(MiniCourseActivity::class.java)
        main.open(R.id.buttonAudioBook)
        started(AudioBookActivity::class.java)
        main.open(R.id.menuCategories)
        // The extra is a query string; ApiServer answers get_category_index only on path "/", with
        // the category names of the given post_type.
        assertEquals("?json=get_category_index&post_type=videos", started(CategoriesActivity::class.java).getStringExtra("categoryPath"))
    }

    @Test
    fun leavingAScreenBeforeItsAnswerLandsKeepsTheAppRunning() {
        val main = startMain()
        // Ids found as views are clicked; for the rest findViewById gives null and the id goes to
        // onOptionsItemSelected as a menu item.
        for (id in listOf(R.id.imageViewVideos, R.id.imageViewAudios, R.id.imageViewPdfResources, R.id.imageViewNotifications, R.id.menuProfile, R.id.menuCoupons)) {
            main.open(R.id.menuHome)
            // opened and left in one pass, before the screen's answer can land
            main.findViewById<View>(id)?.performClick() ?: main.onOptionsItemSelected(RoboMenuItem(id))
            // Switching to Support leaves the previous screen while its request may still be open.
            main.open(R.id.menuSupport)
            waitForTheDialogToClose()
        }

        // Sending a text update is the last unanswered request: a number is typed and sent, and
        // its screen is left at once.
        val textUpdate = main.open(R.id.menuTextUpdates).requireView()
        textUpdate.findViewById<EditText>(R.id.editTextPhoneNumber).setText("5550123")
        textUpdate.findViewById<View>(R.id.buttonSendUpdate).performClick()
        main.open(R.id.menuSupport)
        waitForTheDialogToClose()
    }
}
