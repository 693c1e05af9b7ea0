package com.drabenex.player.ui.screens

import com.drabenex.player.appComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.unit.dp
import com.drabenex.player.waitOnMain
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h4000dp")
class GuideScreenTest {
    @get:Rule val rule = appComposeRule()
    private val h = ScreenHarness()
    @After fun tearDown() { h.scenario?.close() }

    @Test fun theListShowsAChannelsProgrammes_andTheCurrentOnePlaysLive() {
        Library.sp.edit().putString("guideView", "list").commit()
        val now = System.currentTimeMillis()
        val channel = runBlocking { h.api.channels() }.first { it.name == "Stub News 24" }
        val current = runBlocking { h.api.fullEpg(channel) }.first { it.isNow(now) }.title
        h.show { GuideScreen(it) }
        h.waitFor(rule, current)
        rule.onAllNodesWithText(current).onFirst().performClick()
        rule.runOnIdle {
            assertEquals("com.drabenex.player.PlayerActivity", h.started())
            assertEquals(null, Session.pendingReplay)
            assertEquals("Stub News 24", Session.queue[Session.queueIndex].title)
        }
    }

    @Test fun inTheGrid_aProgrammeThatBeganLeftOfTheView_keepsItsTitleInView() {
        Library.sp.edit().putString("guideView", "grid").commit()
        h.show { GuideScreen(it) }
        // A programme card the opened grid cuts on the left, with its title.
        fun cut() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
            .filter { t -> t.parent?.let { it.positionInRoot.x < it.boundsInRoot.left - 1 } == true }
        rule.waitOnMain(20_000) { cut().isNotEmpty() }
        val keep = with(rule.density) { 120.dp.toPx() }
        cut().forEach { t ->
            val card = t.parent!!
            val inView = minOf(card.boundsInRoot.left, card.positionInRoot.x + card.size.width - keep)
            assertTrue("${t.config[SemanticsProperties.Text]} at ${t.positionInRoot.x}, view from $inView", t.positionInRoot.x >= inView - 1)
        }
    }
}
