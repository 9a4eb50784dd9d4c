/*
 * Robolectric tests of the updates, categories and coupons lists, each opened from MainActivity
 * and checked against ApiServer's answers, then followed through one tap to the activity or
 * browser intent it starts.
 */
package com.solremex.drberg

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedsTest {

    @Test
    fun updatesShowTheLatestAndOpenVideoDetail() {
        // Row 0 is the first "updates" post in the data file, since get_latest_updates serves them
        // in file order, five per page.
        val list = list(startMain().open(R.id.imageViewNotifications).requireView(), R.id.recycleViewUpdates, 5)
        assertEquals("New Video Series on Sleep", list.text(0))

        list.row(1).performClick()
        val detail = started(VideoDetailActivity::class.java)
        assertEquals("http://app.example/embed/update-402", detail.getStringExtra("videoLink"))
        assertEquals("Download the new document on minerals from the Documents section.", detail.getStringExtra("content"))
    }

    @Test
    fun categoriesOpenTheirVideosWithMorePagesOnScrollAndNamesWithASpace() {
        startMain().open(R.id.menuCategories)
        val categories = start(CategoriesActivity::class.java, started(CategoriesActivity::class.java)).list(R.id.recycleViewCategories)
        assertEquals(listOf("Keto", "Fasting", "Sleep", "Weight Loss"), categories.titles())

        categories.row(0).performClick()
        val keto = start(CategoriesVideosActivity::class.java, started(CategoriesVideosActivity::class.java))
        assertEquals("Keto", keto.supportActionBar!!.title)
        val videos = keto.list(R.id.recycleViewCatVideos, 5)
        // Six distinct titles prove page 2 was appended: page 1 holds posts 0-4 and page 2 starts
        // at index 5, while a repeated page 1 would leave five.
        videos.scrollOn()
        waitFor { videos.count > 5 }
        assertEquals(6, videos.titles().distinct().size)

        categories.row(3).performClick()
        val weightLoss = start(CategoriesVideosActivity::class.java, started(CategoriesVideosActivity::class.java))
        // The server URL-decodes the category and compares it ignoring case, so this list fills
        // only if the space in "Weight Loss" reaches it intact.
        assertEquals("Walking for Weight Loss", weightLoss.list(R.id.recycleViewCatVideos).text(0))
    }

    @Test
    fun couponTapOpensItsLinkInTheBrowser() {
        val list = list(startMain().open(R.id.menuCoupons).requireView(), R.id.recycleViewCoupon, 3)
        list.row(2).performClick()
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://shop.example/coupon/BOGOBOOK"), browser.data)
    }
}
