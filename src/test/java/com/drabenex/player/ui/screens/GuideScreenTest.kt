package com.drabenex.player.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h4000dp")
class GuideScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val h = ScreenHarness()
    @After fun tearDown() { h.scenario?.close() }

    @Test fun theListShowsAChannelsProgrammes_andAPastOneWithArchiveStartsCatchUp() {
        Library.sp.edit().putString("guideView", "list").commit()
        val now = System.currentTimeMillis()
        val channel = runBlocking { h.api.channels() }.first { it.name == "Stub News 24" }
        val epg = runBlocking { h.api.fullEpg(channel) }
        val past = epg[epg.indexOfFirst { it.isNow(now) } - 1]
        h.show { GuideScreen(it) }
        val current = epg.first { it.isNow(now) }.title
        h.waitFor(rule, current)
        // The list opens scrolled to now, so the past programme may sit above the first row shown.
        rule.onNode(hasScrollAction() and hasAnyDescendant(hasText(current))).performScrollToNode(hasText(past.title))
        rule.onAllNodesWithText(past.title).onFirst().performClick()
        rule.runOnIdle {
            assertEquals("com.drabenex.player.PlayerActivity", h.started())
            assertEquals(past, Session.pendingReplay)
            assertEquals("Stub News 24", Session.queue[Session.queueIndex].title)
        }
    }
}
