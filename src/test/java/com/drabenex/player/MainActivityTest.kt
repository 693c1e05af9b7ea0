package com.drabenex.player

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start and the shell, driven through MainActivity against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class MainActivityTest {
    @get:Rule val rule = appComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After fun tearDown() { if (::scenario.isInitialized) scenario.close() }

    @Before fun setUp() {
        Stubs.base
        freshLibrary()
    }

    private fun signedIn() {
        val account = Library.saveAccount(null, "Stub", Credentials(Stubs.base, "xtream", "xtream123"), null)
        Library.activeAccountId = account.id
        Library.sp.edit().putBoolean("onboardingDone", true).commit()
    }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The stand-in offers an update once per process; it is put off when it shows.
        runCatching { rule.waitOnMain(3_000) { rule.onAllNodesWithText("Later").fetchSemanticsNodes().isNotEmpty() } }
            .onSuccess { rule.onNodeWithText("Later").performClick() }
        rule.waitOnMain(10_000) { rule.onAllNodesWithContentDescription("Search").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun shows(text: String) = rule.waitOnMain(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun tab(): String? { rule.waitForIdle(); return Library.sp.getString("lastTab", null) }

    @Test fun kidsModeKeepsSettingsAndAccountBehindThePin() {
        signedIn()
        Library.setPin("1234")
        Library.kidsMode = true
        launch()
        rule.onNodeWithContentDescription("Settings").performScrollTo().performClick()
        rule.onNodeWithText("Enter PIN").assertExists()
        assertEquals("HOME", tab())
        back()
        rule.onNodeWithContentDescription("Account").performScrollTo().performClick()
        "1234".forEach { rule.onNodeWithContentDescription(it.toString()).performClick() }
        rule.onNodeWithContentDescription("OK").performClick()
        assertEquals("ACCOUNT", tab())
    }

    private fun started() = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test fun continueWhereILeftOffReopensThePlayerLeftInFront() {
        signedIn()
        launch()
        // Nav takes no launch within 1 s of its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.onAllNodesWithText("Stub News 24")[0].performScrollTo().performClick()
        var player = ActivityScenario.launch<PlayerActivity>(started())
        player.onActivity { a -> rule.waitOnMain(20_000) { a.player?.playbackState == Player.STATE_READY } }
        // The app left with the player in front, then started anew.
        player.moveToState(Lifecycle.State.CREATED)
        player.close(); scenario.close()
        freshLibrary(keepSettings = true)
        launch()
        rule.waitOnMain(10_000) { Session.queue.getOrNull(Session.queueIndex)?.channel?.id == "101" }
        assertTrue(Session.queue.none { it.channel?.radio == true })
        // Closed with Back, the player is not opened by the next start.
        player = ActivityScenario.launch(started().also { assertEquals(PlayerActivity::class.java.name, it.component?.className) })
        player.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        player.close(); scenario.close()
        freshLibrary(keepSettings = true)
        launch()
        rule.waitOnMain(5_000) { Session.startupResumeDone }
        assertNull(started())
    }

    @Test fun backWalksTheDetailStackThenTheTabHistoryThenHome() {
        signedIn()
        launch()
        rule.onNodeWithContentDescription("Favourites").performScrollTo().performClick()
        rule.onNodeWithContentDescription("Search").performScrollTo().performClick()
        Session.pendingLink = "movie" to "2001"
        rule.runOnIdle { pendingChannelTick.intValue++ }
        shows("The Lighthouse Keeper")
        back()
        assertEquals("SEARCH", tab())
        back(); assertEquals("FAVORITES", tab())
        back(); assertEquals("HOME", tab())
    }
}
