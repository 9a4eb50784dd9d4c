/*
 * Shows the mini-course lessons under a toolbar titled from the miniCourseTitle string. The up
 * arrow only finishes this activity, returning to whichever screen started it.
 */
package com.solremex.drberg

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_mini_course_detail_new.*

/**
 * The course lessons that MiniCourseActivity's Submit opens.
 */
class MiniCourseDetailNewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mini_course_detail_new)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.miniCourseTitle)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
