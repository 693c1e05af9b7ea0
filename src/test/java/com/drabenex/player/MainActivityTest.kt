/*
 * Robolectric tests of MainActivity's start-up and navigation shell on a 960×540 landscape screen,
 * run against the stub server with a fresh Library for each test. Helpers sign in an Xtream
 * account, launch the activity and wait for the shell, press Back through the dispatcher, and read
 * the current tab from the "lastTab" preference. Activities the app starts are caught in the
 * shadow application's started-activity queue rather than run. Tests that need them then launch
 * them by hand with ActivityScenario. The cases cover the kids-mode PIN gate, cold-start resume of
 * the player, a locked reminder channel, tab restore, the Back order and Watch Next rows written
 * to the content resolver.
 */
package com.drabenex.player

import android.content.Intent
import android.content.pm.PackageManager
import android.media.tv.TvContract.WatchNextPrograms.COLUMN_INTENT_URI
import android.media.tv.TvContract.WatchNextPrograms.COLUMN_TITLE
import android.net.Uri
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
import androidx.test.platform.app.InstrumentationRegistry
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start and the shell, driven through MainActivity against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class MainActivityTest {
    @get:Rule val rule = appComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Closes only when the test got as far as launching, since the scenario is lateinit.
     */
    @After fun tearDown() { if (::scenario.isInitialized) scenario.close() }

    @Before fun setUp() {
        Stubs.base
        freshLibrary()
    }

    private fun signedIn() {
        // Saves an account for the stub's xtream login and makes it active. The onboardingDone
        // flag skips the first-run flow, so a launch lands in the shell.
        val account = Library.saveAccount(null, "Stub", Credentials(Stubs.base, "xtream", "xtream123"), null)
        Library.activeAccountId = account.id
        Library.sp.edit().putBoolean("onboardingDone", true).commit()
    }

    private fun launch(intent: Intent? = null) {
        // The intent form carries deep links or extras, such as a channelId, into the start.
        scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
        // The stand-in offers an update once per process; it is put off when it shows.
        runCatching { rule.waitOnMain(3_000) { rule.onAllNodesWithText("Later").fetchSemanticsNodes().isNotEmpty() } }
            .onSuccess { rule.onNodeWithText("Later").performClick() }
        // The shell counts as composed once a node described as "Search" exists.
        rule.waitOnMain(10_000) { rule.onAllNodesWithContentDescription("Search").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Goes through the dispatcher, so the shell's registered Back callbacks handle it as they
     * would a key press.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * Matches by substring and fails after 10 s if the text never appears.
     */
    private fun shows(text: String) = rule.waitOnMain(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Waits for idle first, so a tab change from the last click has been saved to the preference
     * before it is read.
     */
    private fun tab(): String? { rule.waitForIdle(); return Library.sp.getString("lastTab", null) }

    @Test fun kidsModeKeepsSettingsAndAccountBehindThePin() {
        signedIn()
        Library.setPin("1234")
        Library.kidsMode = true
        launch()
        // With kids mode on, Settings asks for the PIN, and the tab stays HOME while the prompt
        // shows.
        rule.onNodeWithContentDescription("Settings").performScrollTo().performClick()
        rule.onNodeWithText("Enter PIN").assertExists()
        assertEquals("HOME", tab())
        // Back dismisses the PIN prompt, which leaves the tab bar usable again.
        back()
        rule.onNodeWithContentDescription("Account").performScrollTo().performClick()
        "1234".forEach { rule.onNodeWithContentDescription(it.toString()).performClick() }
        rule.onNodeWithContentDescription("OK").performClick()
        // Once the PIN is accepted, the navigation goes through.
        assertEquals("ACCOUNT", tab())
    }

    /**
     * Each call removes the next started intent from the queue and returns null when nothing was
     * started. Two calls therefore see two different starts.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test fun continueWhereILeftOffReopensThePlayerLeftInFront() {
        signedIn()
        launch()
        // Nav takes no launch within 1 s of its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The click makes the app start PlayerActivity. The test catches that start and launches
        // the activity itself.
        rule.onAllNodesWithText("Stub News 24")[0].performScrollTo().performClick()
        var player = ActivityScenario.launch<PlayerActivity>(started())
        player.onActivity { a -> rule.waitOnMain(20_000) { a.player?.playbackState == Player.STATE_READY } }
        // The app left with the player in front, then started anew.
        player.moveToState(Lifecycle.State.CREATED)
        player.close(); scenario.close()
        // keepSettings keeps what was saved, so the next launch is a cold start that can resume.
        freshLibrary(keepSettings = true)
        launch()
        // The resume rebuilt the queue with channel 101 current.
        rule.waitOnMain(10_000) { Session.queue.getOrNull(Session.queueIndex)?.channel?.id == "101" }
        // Radio channels stay out of the resumed queue.
        assertTrue(Session.queue.none { it.channel?.radio == true })
        // Closed with Back, the player is not opened by the next start.
        player = ActivityScenario.launch(started().also { assertEquals(PlayerActivity::class.java.name, it.component?.className) })
        player.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        player.close(); scenario.close()
        freshLibrary(keepSettings = true)
        launch()
        // startupResumeDone marks the end of the resume check, so an empty queue after it means
        // nothing was opened.
        rule.waitOnMain(5_000) { Session.startupResumeDone }
        assertNull(started())
    }

    @Test fun aRemindersChannelInALockedCategoryPlaysOnlyAfterThePin() {
        signedIn()
        Library.setPin("1234")
        // Locks live category "1"; the test relies on channel 101 being in it, since the PIN must
        // be asked for.
        Library.setCategoryLocked("live", "1", true)
        // Past Nav's 1 s debounce, so a launch at the start would go through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("channelId", "101"))
        shows("Enter PIN")
        // Nothing may start before the PIN is entered.
        assertNull(started())
        "1234".forEach { rule.onNodeWithContentDescription(it.toString()).performClick() }
        rule.onNodeWithContentDescription("OK").performClick()
        // Peeking does not remove the start, so started() below still receives it.
        rule.waitOnMain(5_000) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(PlayerActivity::class.java.name, started().component?.className)
        // The unlocked channel is the current item of the queue that was handed to the player.
        assertEquals("101", Session.queue[Session.queueIndex].channel?.id)
    }

    @Test fun aColdStartWithResumeOnOpensTheTabLeftLast() {
        signedIn()
        // With lastTab MOVIES and tabHistory LIVE, the start opens MOVIES, and one Back returns to
        // LIVE.
        Library.sp.edit().putString("lastTab", "MOVIES").putString("tabHistory", "LIVE").commit()
        launch()
        assertEquals("MOVIES", tab())
        back(); assertEquals("LIVE", tab())
    }

    @Test fun backWalksTheDetailStackThenTheTabHistoryThenHome() {
        signedIn()
        launch()
        rule.onNodeWithContentDescription("Favourites").performScrollTo().performClick()
        rule.onNodeWithContentDescription("Search").performScrollTo().performClick()
        // Setting a pending link and bumping pendingChannelTick on the main thread makes the shell
        // open the detail of movie 2001.
        Session.pendingLink = "movie" to "2001"
        rule.runOnIdle { pendingChannelTick.intValue++ }
        shows("The Lighthouse Keeper")
        // The first Back closes the detail and leaves the tab on SEARCH.
        back()
        assertEquals("SEARCH", tab())
        back(); assertEquals("FAVORITES", tab())
        back(); assertEquals("HOME", tab())
    }

    @Test fun watchNextRowsAreSynced_andTheirLinksOpenTheMovieAndThePlayerAtTheSavedPosition() {
        signedIn()
        val app = RuntimeEnvironment.getApplication()
        // The device is a TV; the launcher starts the app with a row's movie link (resolved by the manifest's filter).
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("laratv://movie?id=2001")))
        shows("The Lighthouse Keeper")
        // A resume point, and the movie added to My list from its detail: the row is synced.
        val api = Session.api!!
        // Saves a resume point at 4,000 ms of 600,000 ms for movie 2002. That is one of the two
        // rows expected below.
        Library.writeProgress(listOf(Library.Progress(api.play(runBlocking { api.movies() }.first { it.id == "2002" }), 4_000, 600_000, System.currentTimeMillis())))
        rule.onNodeWithText("My list").performScrollTo().performClick()
        val inserts = shadowOf(app.contentResolver).insertStatements
        // Two inserts are expected: one from the resume point and one from adding the movie to My
        // list.
        rule.waitOnMain(10_000) { inserts.size == 2 }
        val rows = inserts.map { it.contentValues.getAsString(COLUMN_TITLE) to it.contentValues.getAsString(COLUMN_INTENT_URI) }
        // The progress row comes first. Its play link carries the key vod:2002 with the ':'
        // percent-encoded as %3A, while the My list row links to the movie's detail.
        assertEquals(listOf("Paper Gardens" to "laratv://play?key=vod%3A2002", "The Lighthouse Keeper" to "laratv://movie?id=2001"), rows)
        // The row's play link, delivered to the running app, opens the player where it was left.
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, Intent(Intent.ACTION_VIEW, Uri.parse(rows[0].second))) }
        rule.waitOnMain(10_000) { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component?.className)
        // The player must sit between 4,000 and 4,500 ms: the saved point plus up to 500 ms of
        // play. use() closes the scenario afterwards.
        ActivityScenario.launch<PlayerActivity>(started).use { it.onActivity { a -> assertTrue(a.player!!.currentPosition in 4_000..4_500) } }
    }
}
