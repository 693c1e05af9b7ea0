/*
 * Exercises GuideScreen through ScreenHarness in a tall 1280 by 4000 dp window. Before each screen
 * is shown, the guideView preference selects either the list or the grid. Expected titles and
 * times come from the same API the screen uses, h.api, called with runBlocking and filtered to the
 * programme airing now on Stub News 24, so the assertions follow whatever guide the server
 * returns. The list test checks that a click starts PlayerActivity with that channel queued. The
 * grid tests cover the now line, the info bar on focus or on a first touch, the empty-category
 * message, and titles of programmes clipped on the left.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.appComposeRule
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.requestFocus
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Fmt
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.ui.LocalTouch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
    /**
     * The safe call skips closing when the test never started a scenario.
     */
    @After fun tearDown() { h.scenario?.close() }

    @Test fun theListShowsAChannelsProgrammes_andTheCurrentOnePlaysLive() {
        // commit writes the preference synchronously, so it is stored before show composes the
        // screen.
        Library.sp.edit().putString("guideView", "list").commit()
        val now = System.currentTimeMillis()
        val channel = runBlocking { h.api.channels() }.first { it.name == "Stub News 24" }
        // first throws NoSuchElementException if no entry is airing at this moment, which fails
        // the test before anything is shown.
        val current = runBlocking { h.api.fullEpg(channel) }.first { it.isNow(now) }.title
        h.show { GuideScreen(it) }
        h.waitFor(rule, current)
        rule.onAllNodesWithText(current).onFirst().performClick()
        rule.runOnIdle {
            assertEquals("com.drabenex.player.PlayerActivity", h.started())
            // Playing the programme that is on now must leave pendingReplay null, and the queued
            // item at queueIndex must be the channel itself.
            assertEquals(null, Session.pendingReplay)
            assertEquals("Stub News 24", Session.queue[Session.queueIndex].title)
        }
    }

    /** Stub News 24's programme on now, and its card in the grid (the first row's card at that hour). */
    private fun onNow(): Pair<EpgEntry, SemanticsNodeInteraction> {
        val now = System.currentTimeMillis()
        val channel = runBlocking { h.api.channels() }.first { it.name == "Stub News 24" }
        val current = runBlocking { h.api.fullEpg(channel) }.first { it.isNow(now) }
        // A card is matched by its time range, the Fmt.time of start and end joined by " - ",
        // together with a click action. substring allows the card to carry other text too, and
        // onFirst takes the topmost match, which is the first row's card.
        return current to rule.onAllNodes(hasText("${Fmt.time(current.start)} - ${Fmt.time(current.end)}", substring = true) and hasClickAction()).onFirst()
    }

    @Test fun theGridShowsTheNowLine_andTheFocusedProgrammesInfoBar() {
        Library.sp.edit().putString("guideView", "grid").commit()
        h.show { GuideScreen(it) }
        h.waitFor(rule, "Stub News 24")
        val (current, card) = onNow()
        h.waitFor(rule, current.title)
        // The now line is found by its test tag. The description must stay hidden until a card
        // receives focus.
        assertTrue(rule.onAllNodesWithTag("nowLine").fetchSemanticsNodes().isNotEmpty())
        rule.onAllNodesWithText(current.description).assertCountEquals(0)
        card.requestFocus()
        // The info bar's heading joins the channel name and the programme's start time with a
        // middle dot.
        h.waitFor(rule, "Stub News 24 · ${Fmt.time(current.start)}")
        h.waitFor(rule, current.description)
    }

    @Test fun onATouchScreenTheFirstTapShowsTheInfoBar_andTheSecondPlays() {
        Library.sp.edit().putString("guideView", "grid").commit()
        // Providing LocalTouch as true puts the screen in touch mode, where a tap on a card does
        // not play at once.
        h.show { CompositionLocalProvider(LocalTouch provides true) { GuideScreen(it) } }
        h.waitFor(rule, "Stub News 24")
        val (current, card) = onNow()
        h.waitFor(rule, current.title)
        card.performClick()
        h.waitFor(rule, current.description)
        // A null result means the first tap started no activity.
        rule.runOnIdle { assertNull(h.started()) }
        card.performClick()
        rule.runOnIdle { assertEquals("com.drabenex.player.PlayerActivity", h.started()) }
    }

    @Test fun anEmptyCategoryShowsTheGridsMessageRow() {
        Library.sp.edit().putString("guideView", "grid").commit()
        h.show { GuideScreen(it) }
        h.waitFor(rule, "Stub News 24")
        // Opens the category picker and chooses Favourites, which has no channels here.
        rule.onNodeWithText("All categories").performClick()
        h.waitFor(rule, "Favourites")
        rule.onAllNodesWithText("Favourites").onFirst().performClick()
        h.waitFor(rule, "No channels in this category.")
    }

    @Test fun inTheGrid_aProgrammeThatBeganLeftOfTheView_keepsItsTitleInView() {
        Library.sp.edit().putString("guideView", "grid").commit()
        h.show { GuideScreen(it) }
        // A programme card the opened grid cuts on the left, with its title.
        fun cut() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
            .filter { t -> t.parent?.let { it.positionInRoot.x < it.boundsInRoot.left - 1 } == true }
        // Polls until the opened grid contains at least one clipped card, allowing up to twenty
        // seconds.
        rule.waitOnMain(20_000) { cut().isNotEmpty() }
        val keep = with(rule.density) { 120.dp.toPx() }
        cut().forEach { t ->
            val card = t.parent!!
            // The title may start no further left than the visible edge, minOf picking the smaller
            // limit. Example with keep = 120 px: a card at x = -200, 600 px wide, with left bound
            // 0 gives minOf(0, 280) = 0. A card at x = -500 gives minOf(0, -20) = -20, letting the
            // title sit partly off-screen.
            val inView = minOf(card.boundsInRoot.left, card.positionInRoot.x + card.size.width - keep)
            // One pixel of slack absorbs rounding in the float positions.
            assertTrue("${t.config[SemanticsProperties.Text]} at ${t.positionInRoot.x}, view from $inView", t.positionInRoot.x >= inView - 1)
        }
    }
}
