/*
 * Runs MoviesScreen and MovieDetailScreen through showScreen and the rule's waitFor and shown
 * helpers. The first test keeps the opened movie in a mutableStateOf. Setting it recomposes into
 * the detail screen, and the detail's last lambda clears it to return to the list. Pressing Play
 * there must queue exactly one stream. The second test picks the Romance filter and expects Copper
 * Canyon to drop out while Paper Gardens stays.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.waitOnMain
import com.drabenex.player.appComposeRule
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Session
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h1600dp")
class MoviesScreenTest {
    @get:Rule val rule = appComposeRule()

    @Test fun aMovieOpensItsDetailAndPlays() {
        val open = mutableStateOf<Movie?>(null)
        showScreen({ open.value = it }) { api -> open.value?.let { MovieDetailScreen(api, it) { open.value = null } } ?: MoviesScreen(api) }
        rule.waitFor("Copper Canyon")
        rule.shown("Copper Canyon").onFirst().performClick()
        // Waits for a name from the movie's detail before pressing Play.
        rule.waitFor("Pablo Senn")
        rule.onNodeWithText("Play").performClick()
        rule.waitForIdle()
        // single() throws unless the queue holds exactly one item. Its URL must end in the movie
        // path built from the account's username and password, followed by 2003.mp4.
        assertTrue(Session.queue.single().url.endsWith("/movie/xtream/xtream123/2003.mp4"))
    }

    @Test fun theFilterNarrowsTheList() {
        showScreen { MoviesScreen(it) }
        rule.waitFor("Copper Canyon")
        rule.onNodeWithContentDescription("Filters").performClick()
        rule.onNodeWithText("Romance").performClick()
        rule.onNodeWithText("Close").performClick()
        rule.waitOnMain(10_000) { rule.shown("Copper Canyon").fetchSemanticsNodes().isEmpty() }
        assertTrue(rule.shown("Paper Gardens").fetchSemanticsNodes().isNotEmpty())
    }
}
