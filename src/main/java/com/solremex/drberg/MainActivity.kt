/*
 * Shows one screen at a time as a fragment in frameContainer, and uses each fragment's tag as the
 * toolbar title. onCreate saves the Firebase push token to the appData preferences, then shows the
 * dashboard. The dashboard receives this activity as its iChangeFrag, so its tiles can call
 * doSomething. The options menu goes through the same doSomething for fragment screens, and it
 * starts CategoriesActivity for categories.
 */
package com.solremex.drberg

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.firebase.iid.FirebaseInstanceId
import com.solremex.drberg.apiconnects.iChangeFrag
import com.solremex.drberg.fragments.CouponsFragment
import com.solremex.drberg.fragments.DashboardFragment
import com.solremex.drberg.fragments.ProfileFragment
import com.solremex.drberg.fragments.SupportFragment
import com.solremex.drberg.fragments.TextUpdateFragment
import kotlinx.android.synthetic.main.activity_main.*

/**
 * Hosts one fragment at a time under the toolbar, starting on the dashboard; the options menu
 * reaches the screens the dashboard has no tile for.
 */
class MainActivity : AppCompatActivity(), iChangeFrag {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        // TextUpdateFragment sends this device's push token under "device_id"
        getSharedPreferences("appData", MODE_PRIVATE).edit()
            .putString("device_id", FirebaseInstanceId.getInstance().token).apply()
        // This runs on every creation, including recreation, so it replaces any fragment the
        // system restored.
        doSomething(DashboardFragment.newInstance("", "", this), "Home")
    }

    override fun doSomething(frag: Fragment, tag: String) {
        // replace without addToBackStack keeps no history, so Back leaves the activity instead of
        // returning to the previous screen.
        supportFragmentManager.beginTransaction().replace(R.id.frameContainer, frag, tag).commit()
        // The tag strings are what users see as titles, so changing one changes the toolbar text.
        supportActionBar?.title = tag
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the dashboard gets this activity as its listener; the other fragments get just
            // two empty arguments.
            R.id.menuHome -> doSomething(DashboardFragment.newInstance("", "", this), "Home")
            R.id.menuProfile -> doSomething(ProfileFragment.newInstance("", ""), "Profile")
            R.id.menuSupport -> doSomething(SupportFragment.newInstance("", ""), "Support")
            R.id.menuTextUpdates -> doSomething(TextUpdateFragment.newInstance("", ""), "Text Updates")
            R.id.menuCoupons -> doSomething(CouponsFragment.newInstance("", ""), "Coupons")
            // Categories opens as a separate activity and receives its query path as an extra.
            R.id.menuCategories -> startActivity(
                Intent(this, CategoriesActivity::class.java)
                    .putExtra("categoryPath", "?json=get_category_index&post_type=videos")
            )
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled item returns true; unknown ids fall through to the superclass.
        return true
    }
}
