/*
 * Checks that the search screen finds a channel, a movie and a series from the test server's
 * catalogue by typing a lower-case part of each name into its one text field and waiting for the
 * full name to appear.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.appComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h1600dp")
class SearchScreenTest {
    @get:Rule val rule = appComposeRule()

    @Test fun findsAChannelAMovieAndASeriesByName() {
        showScreen { SearchScreen(it) }
        for ((query, found) in listOf("news" to "Stub News 24", "copper" to "Copper Canyon", "harbor" to "Harbor Station")) {
            // performTextReplacement replaces the previous query instead of appending to it;
            // onNode fails if more than one node has a set-text action, so the screen must show
            // exactly one field.
            rule.onNode(hasSetTextAction()).performTextReplacement(query)
            rule.waitFor(found)
        }
    }
}
