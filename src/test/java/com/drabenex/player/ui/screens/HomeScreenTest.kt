/*
 * Shows HomeScreen through ScreenHarness and waits for a rail heading and several item names to
 * load from the server. It then clicks the first Paper Gardens node and checks that a Movie with
 * that name is in h.opened.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.appComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h4000dp")
class HomeScreenTest {
    @get:Rule val rule = appComposeRule()
    private val h = ScreenHarness()
    @After fun tearDown() { h.scenario?.close() }

    @Test fun railsShowTheStandInsItems_andAPosterOpensItsDetail() {
        h.show { HomeScreen(it) }
        h.waitFor(rule, "Top rated movies")
        h.waitFor(rule, "Copper Canyon")
        h.waitFor(rule, "Stub News 24")
        h.waitFor(rule, "Harbor Station")
        // onFirst is used because the same title can appear in more than one rail.
        rule.onAllNodesWithText("Paper Gardens").onFirst().performClick()
        rule.runOnIdle { assertTrue(h.opened.any { it is com.drabenex.player.data.Movie && it.name == "Paper Gardens" }) }
    }
}
