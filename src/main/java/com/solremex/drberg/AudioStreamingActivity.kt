/*
 * Plays an audio stream whose title, text and source come from the intent extras. The player is
 * given music audio attributes, and its prepared listener starts playback once prepareAsync
 * finishes. The button checks isPlaying to choose between pause and start. The same player
 * instance lives until onDestroy releases it.
 */
package com.solremex.drberg

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_audio_streaming.*

/**
 * Streams the "audio" URL as soon as it is prepared; the button pauses and resumes it. The player
 * is released when the screen closes.
 */
class AudioStreamingActivity : AppCompatActivity() {
    // Created with the activity and released in onDestroy, so it can't be reused after that;
    // AudiosTest reads its shadow state directly.
    val mediaPlayer = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_streaming)
        setSupportActionBar(toolbar)
        supportActionBar?.title = intent.getStringExtra("title")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        tvAudioContent.text = intent.getStringExtra("content")

        mediaPlayer.setAudioAttributes(
            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        )
        // Registered before prepareAsync so playback begins as soon as preparation completes, with
        // no tap needed.
        mediaPlayer.setOnPreparedListener { it.start() }
        // If setDataSource or prepareAsync throws, the trace is only printed and the screen stays
        // open with nothing prepared.
        try {
            mediaPlayer.setDataSource(intent.getStringExtra("audio"))
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        buttonPlayPause.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                buttonPlayPause.text = "Play"
            } else {
                mediaPlayer.start()
                buttonPlayPause.text = "Pause"
            }
        }
    }

    override fun onDestroy() {
        // Released before super so the player's native resources are freed while the activity is
        // torn down; AudiosTest expects the END state afterwards.
        mediaPlayer.release()
        super.onDestroy()
    }
}
