/*
 * Shows the mini course screen with a back arrow that closes it; the submit button opens
 * MiniCourseDetailNewActivity.
 */
package com.solremex.drberg

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_mini_course.*

class MiniCourseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mini_course)
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar on the line above having set the action bar.
        supportActionBar!!.title = "Mini Course"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        buttonSubmit.setOnClickListener {
            val intent = Intent(this, MiniCourseDetailNewActivity::class.java)
            startActivity(intent)
        }
    }
}
