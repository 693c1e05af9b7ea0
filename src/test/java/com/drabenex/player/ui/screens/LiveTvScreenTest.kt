package com.drabenex.player.ui.screens

import com.drabenex.player.waitOnMain
import com.drabenex.player.appComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
        rule.onAllNodesWithText("Stub News 24").assertCountEquals(0)
        rule.onAllNodesWithText("Arena Sport").onFirst().performClick()
        rule.waitOnMain(10_000) { rule.onAllNodesWithText("Arena Sport").fetchSemanticsNodes().size > 1 }
        assertNull("the first click only previews", h.started())
        rule.onAllNodesWithText("Arena Sport").onFirst().performClick()
        rule.runOnIdle {
            assertEquals("com.drabenex.player.PlayerActivity", h.started())
            assertEquals(listOf("Arena Sport", "Goal TV"), Session.queue.map { it.title })
            assertEquals(0, Session.queueIndex)
        }
    }

    @Test fun aLockedCategoryAsksForThePin() {
        Library.setPin("1234")
        Library.setCategoryLocked("live", "2", true)
        h.show { LiveTvScreen(it) }
        h.waitFor(rule, "Sports")
        rule.onNodeWithText("Sports").performClick()
        h.waitFor(rule, "Enter PIN")
    }
}
