package com.solremex.drberg

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_video_detail.*

/**
 * Shows one video: its title in the toolbar, its text, and the "videoLink" embed page playing in
 * a WebView.
 */
class VideoDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.title = intent.getStringExtra("title")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        tvContent.text = intent.getStringExtra("content")
        webViewVideo.settings.javaScriptEnabled = true
        webViewVideo.loadUrl(intent.getStringExtra("videoLink") ?: "")
    }
}
