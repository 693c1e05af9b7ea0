package com.drabenex.player.ui

import com.drabenex.player.waitOnMain
import com.drabenex.player.appComposeRule
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.Stubs
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import com.drabenex.player.data.XtreamApi
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The programme search's rules, through ProgramSearchPanel against the stand-in Xtream panel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h6000dp")
class ProgramSearchTest {
    @get:Rule val rule = appComposeRule()
    /**
     * Held so that tearDown can close the activity that open launched.
     */
    private var scenario: ActivityScenario<ComponentActivity>? = null

    @Before fun setUp() {
        val app = com.drabenex.player.freshLibrary()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    // The result cards keep animating (scrolling titles), so the activity must not outlive the test.
    @After fun tearDown() { scenario?.close() }

    private fun open() {
        val api = XtreamApi(Credentials(Stubs.base, "xtream", "xtream123", AccountKind.XTREAM), "ts", null)
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { ProgramSearchPanel(api) {} }
        }
    }

    /**
     * Replaces the field's whole text, so each search starts from the given string; onNode fails
     * if more than one text field is on screen.
     */
    private fun search(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    /**
     * Gives the search up to 20 seconds, with the main looper running, to load and show a card
     * holding the text.
     */
    private fun waitFor(text: String) = rule.waitOnMain(20_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun underTwoCharactersNothingIsSearched() {
        open()
        search("M")
        rule.waitOnMain(20_000) { rule.onAllNodesWithText("Type at least 2 characters.").fetchSemanticsNodes().isNotEmpty() }
        // Moving the clock one second past the hint checks that no delayed search starts later and
        // fills in results.
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithText("Type at least 2 characters.").assertExists()
        rule.onAllNodes(hasText("Stub News 24", substring = true)).assertCountEquals(0)
    }

    @Test fun aTitleFindsItsProgramme_onEveryChannelThatAirsIt() {
        open()
        search("Match Day")
        waitFor("Stub News 24")
        assertTrue(rule.onAllNodesWithText("Match Day").fetchSemanticsNodes().isNotEmpty())
        // The same title must also show on a second channel, and "Morning Report", which does not
        // match the query, must not show.
        waitFor("Arena Sport")
        rule.onAllNodes(hasText("Morning Report", substring = true)).assertCountEquals(0)
    }

    @Test fun aProgrammeOfALockedCategoryIsLeftOut() {
        // A category lock counts only while a PIN is set, so the PIN comes first. Live category
        // "2" is then locked, and the test expects Arena Sport and Goal TV to drop out while Stub
        // News 24 still shows.
        Library.setPin("1234")
        Library.setCategoryLocked("live", "2", true)
        open()
        search("Match Day")
        waitFor("Stub News 24")
        rule.onAllNodes(hasText("Arena Sport", substring = true)).assertCountEquals(0)
        rule.onAllNodes(hasText("Goal TV", substring = true)).assertCountEquals(0)
    }
}
