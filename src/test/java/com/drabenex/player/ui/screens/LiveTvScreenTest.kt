/*
 * Tests LiveTvScreen through ScreenHarness: browsing a category, the radio list, the PIN prompt on
 * a locked category, and the preview player. A first click on a channel starts a preview in
 * SharedPlayer, and a second click starts PlayerActivity with the category's channels queued from
 * the clicked one. The preview tests move the activity through lifecycle states with h.scenario.
 * They read SharedPlayer.url and its ExoPlayer to see whether the preview stops, keeps playing as
 * sound, or gets its video back.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.waitOnMain
import com.drabenex.player.appComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.content.pm.PackageManager
import android.os.Looper
import java.time.Duration
import androidx.lifecycle.Lifecycle
import androidx.media3.common.C
import com.drabenex.player.player.SharedPlayer
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class LiveTvScreenTest {
    @get:Rule val rule = appComposeRule()
    private val h = ScreenHarness()
    @After fun tearDown() { h.scenario?.close() }

    @Test fun aCategoryListsItsChannels_theFirstClickPreviews_theSecondPlays() {
        h.show { LiveTvScreen(it) }
        h.waitFor(rule, "Sports")
        rule.onNodeWithText("Sports").performClick()
        h.waitFor(rule, "Goal TV")
        // No Stub News 24 rows shows that the list now holds only the Sports channels.
        rule.onAllNodesWithText("Stub News 24").assertCountEquals(0)
        rule.onAllNodesWithText("Arena Sport").onFirst().performClick()
        // A second Arena Sport node, beyond the list row, is taken as the sign that the preview
        // has opened.
        rule.waitOnMain(10_000) { rule.onAllNodesWithText("Arena Sport").fetchSemanticsNodes().size > 1 }
        assertNull("the first click only previews", h.started())
        rule.onAllNodesWithText("Arena Sport").onFirst().performClick()
        rule.runOnIdle {
            assertEquals("com.drabenex.player.PlayerActivity", h.started())
            // The queue holds the category's channels, and index 0 points at the clicked Arena
            // Sport.
            assertEquals(listOf("Arena Sport", "Goal TV"), Session.queue.map { it.title })
            assertEquals(0, Session.queueIndex)
        }
    }

    @Test fun theRadioColumnListsAndNumbersItsStationsByName() {
        h.show { LiveTvScreen(it, radio = true) }
        h.waitFor(rule, "Talk Radio One")
        // Stations are expected in alphabetical order and numbered from 1, with each row's merged
        // node holding both its number and its name.
        listOf("Harbour FM", "Jazz Cellar", "Talk Radio One").forEachIndexed { i, name ->
            rule.onNode(hasText("${i + 1}") and hasText(name)).assertExists()
        }
    }

    @Test fun aLockedCategoryAsksForThePin() {
        Library.setPin("1234")
        // Locks live category 2. The Sports click below must hit that category for the PIN prompt
        // to show.
        Library.setCategoryLocked("live", "2", true)
        h.show { LiveTvScreen(it) }
        h.waitFor(rule, "Sports")
        rule.onNodeWithText("Sports").performClick()
        h.waitFor(rule, "Enter PIN")
    }

    /** Previews Arena Sport and waits until the shared player plays it; returns its address. */
    private fun preview(): String {
        h.show { LiveTvScreen(it) }
        h.waitFor(rule, "Sports")
        rule.onNodeWithText("Sports").performClick()
        h.waitFor(rule, "Arena Sport")
        rule.onAllNodesWithText("Arena Sport").onFirst().performClick()
        // A non-null url only means a stream was handed to the player. Actual playback is awaited
        // below.
        rule.waitOnMain(10_000) { SharedPlayer.url != null }
        // Then the main looper at the wall clock's pace, so the live stream keeps up with the player's clock.
        val end = System.currentTimeMillis() + 20_000
        // Each round advances the looper by 20 ms and sleeps for 20 real ms, so virtual and real
        // time move together. The check fails after 20 real seconds.
        while (SharedPlayer.exo?.isPlaying != true) {
            check(System.currentTimeMillis() < end) { "the preview never played" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
        }
        return SharedPlayer.url!!
    }

    @Test fun thePreviewStopsWhenTheScreenPauses_andPlaysAgainOnResume() {
        val url = preview()
        // Moving from RESUMED to STARTED runs only onPause, and that alone must clear the preview.
        h.scenario!!.moveToState(Lifecycle.State.STARTED)
        assertNull("paused: the preview stopped", SharedPlayer.url)
        h.scenario!!.moveToState(Lifecycle.State.RESUMED)
        rule.waitOnMain(10_000) { SharedPlayer.url == url }
    }

    @Test fun withBackgroundAudio_thePreviewGoesOnAsSoundWhenTheScreenStops_andGetsItsPictureBackOnResume() {
        Library.backgroundAudio = true
        // The device is made to report a touchscreen before the preview starts.
        shadowOf(h.app.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true)
        val url = preview()
        // Moving to CREATED runs onPause and onStop, so the screen is no longer visible.
        h.scenario!!.moveToState(Lifecycle.State.CREATED)
        assertEquals(url, SharedPlayer.url)
        // The preview keeps its url, but the video track type is disabled, so only sound
        // continues.
        assertTrue("video off", C.TRACK_TYPE_VIDEO in SharedPlayer.exo!!.trackSelectionParameters.disabledTrackTypes)
        // nextStartedService takes the next service intent from the shadow's queue. Background
        // playback must have started PlaybackService.
        assertEquals("com.drabenex.player.player.PlaybackService", shadowOf(h.app).nextStartedService?.component?.className)
        h.scenario!!.moveToState(Lifecycle.State.RESUMED)
        rule.runOnIdle {
            assertTrue("video on", C.TRACK_TYPE_VIDEO !in SharedPlayer.exo!!.trackSelectionParameters.disabledTrackTypes)
            assertEquals(url, SharedPlayer.url)
        }
    }
}
