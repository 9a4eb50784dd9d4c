/*
 * Robolectric tests for the audio screens, driven from MainActivity against the API server through
 * the AppTestSupport helpers. They cover the paged list with its row and search taps, the search
 * screen's paging and repeated search, and the player's media state from prepare to release.
 */
package com.solremex.drberg

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudiosTest {

    @Test
    fun audiosListAddsPagesOnScrollOpensPlayerAndSearch() {
        // open taps the dashboard tile, and requireView gives the fragment's root view to look up
        // rows under.
        val audios = startMain().open(R.id.imageViewAudios).requireView()
        // Waits for the full first page of five rows before scrolling.
        val list = list(audios, R.id.recycleViewAudios, 5)
        list.scrollOn()
        waitFor { list.count > 5 }
        // Eight distinct titles shows that the second page appended three new rows instead of
        // repeating page one.
        assertEquals(8, list.titles().distinct().size)

        // Row 7 is one of the appended rows, so its tap proves that appended rows are clickable
        // too.
        list.row(7).performClick()
        assertEquals("http://app.example/files/audio-108.mp3", started(AudioStreamingActivity::class.java).getStringExtra("audio"))
        search(audios, R.id.ediTexAudioFSearch, R.id.buttonAudioFSearch, "in")
        assertEquals("in", started(SearchAudioActivity::class.java).getStringExtra("search"))
    }

    @Test
    fun audioSearchAddsPagesOnScrollAndSearchesAgain() {
        val audios = startMain().open(R.id.imageViewAudios).requireView()
        list(audios, R.id.recycleViewAudios)
        search(audios, R.id.ediTexAudioFSearch, R.id.buttonAudioFSearch, "in")
        // Builds the search screen from the intent the fragment fired, so it sees the same search
        // extra.
        val search = start(SearchAudioActivity::class.java, started(SearchAudioActivity::class.java))
        val results = search.list(R.id.recycleViewAudiosSearch, 5)

        results.scrollOn()
        waitFor { results.count > 5 }
        // For "in", the count is seven: five on the first page and two more after the scroll.
        assertEquals(7, results.count)
        search(search.window.decorView, R.id.ediTextAudioSearch, R.id.buttonAudioSearch, "electrolyte needs")
        // A new search replaces the rows instead of appending to them, which is why the count
        // drops to one.
        waitFor { results.count == 1 }
        assertEquals("Electrolyte Needs on a Low-Carb Diet", results.text(0))
    }

    @Test
    fun playerShowsTheAudioStreamsItPausesAndReleasesOnClose() {
        // The row tap only records the player intent; the test builds the activity itself so it
        // can control its lifecycle.
        list(startMain().open(R.id.imageViewAudios).requireView(), R.id.recycleViewAudios).row(0).performClick()
        val intent = started(AudioStreamingActivity::class.java)
        // Registers media info for the row's source with the shadow player before the activity
        // sets it as the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("audio")), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val screen = Robolectric.buildActivity(AudioStreamingActivity::class.java, intent).setup()
        val player = screen.get()
        // Idling lets the asynchronous prepare finish, so the prepared listener can start
        // playback.
        idle()
        assertEquals("Keto Q&A Session", player.supportActionBar!!.title)
        assertEquals(
            "The doctor answers listener questions about getting started on a low-carb plan.",
            player.findViewById<TextView>(R.id.tvAudioContent).text.toString()
        )
        val media = shadowOf(player.mediaPlayer)
        assertEquals(DataSource.toDataSource("http://app.example/files/audio-101.mp3"), media.dataSource)
        // STARTED with no tap shows that the OnPreparedListener started the player.
        assertEquals(State.STARTED, media.state)

        // The player is already playing, so the tap takes the pause branch.
        player.findViewById<TextView>(R.id.buttonPlayPause).performClick()
        assertEquals(State.PAUSED, media.state)
        screen.destroy()
        // END means onDestroy released the player.
        assertEquals(State.END, media.state)
    }
}
