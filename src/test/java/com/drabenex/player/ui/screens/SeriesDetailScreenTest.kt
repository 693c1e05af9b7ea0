/*
 * Tests SeriesDetailScreen through showScreen, with the series held in compose state that starts
 * null so nothing is drawn until the test sets it. Each test first fetches the series list with
 * the logged-in api, then sets the series, and the screen loads that series' info itself. One test
 * walks two seasons and plays an episode, checking the play queue Session holds afterwards; the
 * other gives an id without info and expects the empty-seasons message.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.appComposeRule
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.drabenex.player.data.Series
import com.drabenex.player.data.Session
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h1600dp")
class SeriesDetailScreenTest {
    @get:Rule val rule = appComposeRule()

    @Test fun theDetailListsEachSeasonsEpisodesAndPlaysOne() {
        val series = mutableStateOf<Series?>(null)
        val api = showScreen { api -> series.value?.let { SeriesDetailScreen(api, it) {} } }
        // Setting the state after the activity is up recomposes the content with the chosen
        // series.
        series.value = runBlocking { api.series() }.first { it.name == "Harbor Station" }
        rule.waitFor("Low Tide")
        assertTrue(rule.shown("Dry Dock").fetchSemanticsNodes().isNotEmpty())
        rule.onNodeWithText("Season 2").performClick()
        rule.waitFor("New Berth")
        // shown searches the unmerged tree, so the title can match several nodes; onFirst clicks
        // the first.
        rule.shown("Crosswind").onFirst().performClick()
        rule.waitForIdle()
        // The clicked episode must end up fifth (index 4) in a queue of five, with its subtitle
        // ending in the episode title.
        assertEquals(5, Session.queue.size)
        assertEquals(4, Session.queueIndex)
        assertTrue(Session.queue[4].subtitle!!.endsWith("Crosswind"))
    }

    @Test fun aSeriesWhoseInfoHasNoSeasons_saysSo() {
        val series = mutableStateOf<Series?>(null)
        val api = showScreen { api -> series.value?.let { SeriesDetailScreen(api, it) {} } }
        // The copy keeps the first series' other fields but changes its id; if no series has that
        // id, the server answers get_series_info with empty seasons, info and episodes.
        series.value = runBlocking { api.series() }.first().copy(id = "3999")
        rule.waitFor("No seasons available.")
    }
}
