/*
 * Robolectric tests of PlayerActivity against the stub Xtream panel. setUp logs an XtreamApi in
 * and stores it in Session. start() fills Session's queue, index and title as Nav would, launches
 * the activity and returns it. The compose clock never moves on its own, so waitFor advances the
 * main looper and real time together in 20 ms steps and fails with the stub log and CrashLog's
 * snapshot once time runs out. UI checks advance mainClock explicitly. The tests cover stream
 * format and tracks, preview handoff, zapping, retries, saved positions, the report dialog,
 * catch-up, radio visuals and the options, sleep, archive and channel panels.
 */
package com.drabenex.player

import android.os.Looper
import android.view.KeyEvent
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Fmt
import com.drabenex.player.data.Library
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Playable
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.player.AudioTap
import com.drabenex.player.player.SharedPlayer
import com.drabenex.player.ui.VisualStyle
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PlayerActivity against the stand-in panel, started with the queue Nav leaves in Session. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    // The opening spinner is an endless animation: the clock moves only through waitFor.
    @get:Rule val rule = createEmptyComposeRule().apply { mainClock.autoAdvance = false }
    private lateinit var api: XtreamApi
    private var scenario: ActivityScenario<PlayerActivity>? = null

    @Before fun setUp() {
        freshLibrary()
        api = XtreamApi(Credentials(Stubs.base, "xtream", "xtream123", AccountKind.XTREAM), "ts", null)
        runBlocking { api.login() }
        Session.api = api
    }

    /**
     * SharedPlayer.reset() clears the player that lives outside the activity, so a preview from
     * one test cannot be handed to the next.
     */
    @After fun tearDown() { scenario?.close(); SharedPlayer.reset() }

    /**
     * The non-radio channels in the panel's order, as Playables. Index 1 is Metro Info, as the zap
     * test expects.
     */
    private fun channels(): List<Playable> = runBlocking { api.channels() }.filter { !it.radio }.map { api.play(it) }

    private fun start(queue: List<Playable>, index: Int = 0): PlayerActivity {
        Session.queue = queue.toMutableList(); Session.queueIndex = index; Session.queueTitle = "Test"
        var a: PlayerActivity? = null
        // onActivity runs before launch returns, so a is already set by then.
        scenario = ActivityScenario.launch(PlayerActivity::class.java).onActivity { a = it }
        return a!!
    }

    /** Runs the main looper at about the wall clock's pace until [cond] holds. */
    private fun waitFor(seconds: Int = 20, cond: () -> Boolean) {
        // The deadline comes from the wall clock: the default of 20 s gives now + 20,000 ms.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out; stand-in log:\n${log()}\nplayer log:\n${CrashLog.snapshot()}" }
            // Advances the looper by 20 ms and then sleeps 20 ms of real time, so that loading on
            // other threads keeps pace with the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    private fun log() = URL("${Stubs.base}/stub/log").readText()

    @Test fun liveChannel_isRequestedFromTheStandIn_andGetsReady() {
        val a = start(channels())
        waitFor { a.player?.playbackState == Player.STATE_READY }
        // Played as .ts, with the device's decoders: no fallback to another format.
        assertTrue(log().contains("/live/xtream/xtream123/101.ts"))
        // No .m3u8 request for channel 101 means the player never switched format.
        assertTrue(log().lines().none { it.contains("/live/xtream/xtream123/101.m3u8") })
        for (type in listOf(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO))
            // The message names the track type that has no selected group.
            assertTrue("track $type selected", a.player!!.currentTracks.groups.any { it.type == type && it.isSelected })
        assertEquals(null, a.errorText)
        assertEquals(false, a.opening)
    }

    @Test fun aPreviewHandedOver_isOpenAtOnce() {
        val queue = channels()
        // Starts a preview of the first channel in the shared player, the way a preview elsewhere
        // in the app would.
        SharedPlayer.play(org.robolectric.RuntimeEnvironment.getApplication(), queue[0].url, true, queue[0].channel!!.id)
        waitFor { SharedPlayer.exo?.playbackState == Player.STATE_READY }
        // The handoff flag lets the next PlayerActivity take over the running player instead of
        // opening the stream again.
        SharedPlayer.handoff = true
        val a = start(queue)
        // Within 100 ms of the clock, the activity must already be past its opening state.
        rule.mainClock.advanceTimeBy(100)
        assertEquals(false, a.opening)
        assertTrue(a.fromPreview)
    }

    @Test fun zapUp_opensTheNextChannelOfTheQueue() {
        val a = start(channels())
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP))
        assertEquals(1, a.index)
        assertEquals("Metro Info", a.current.title)
        waitFor { log().contains("/live/xtream/xtream123/102.") }
    }

    @Test fun aFailingStream_isRetried_thenTheErrorCardShows() {
        // A copy of the first channel with id 999, which the server has no stream for, while the
        // other fields stay as they were.
        val broken = runBlocking { api.channels() }.first().copy(id = "999")
        val a = start(listOf(api.play(broken)))
        waitFor(60) { a.errorText != null }
        val tries = log().lines().filter { it.contains("/live/xtream/xtream123/999.") }
        assertTrue("other format tried: $tries", tries.any { it.endsWith(".m3u8") })
        // At least five requests: the first open, the other format, then the three retries named
        // in the message.
        assertTrue("opened, then retried three times: $tries", tries.size >= 5)
        // Advances the clock by a second so the error card has been composed before its texts are
        // looked up.
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithText(a.errorText!!).assertExists()
        rule.onNodeWithText(a.getString(R.string.lerr_retry)).assertExists()
    }

    @Test fun aMovie_playedPast10sAndLeftWithBack_isContinued_andOpensAgainAtItsSavedPosition() {
        val movie = api.play(runBlocking { api.movies() }.first { it.id == "2001" })
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK, true) // a TV: Watch Next is kept
        val a = start(listOf(movie))
        waitFor { a.player?.playbackState == Player.STATE_READY }
        assertTrue("duration ${a.player!!.duration}", a.player!!.duration > 103 * 60_000L) // the item's 104 minutes
        // Plays past 12 s, beyond the 10 s that the test's name sets for a movie to be continued.
        waitFor(60) { a.player!!.currentPosition > 12_000 }
        a.onBackPressedDispatcher.onBackPressed()
        waitFor { a.isFinishing }
        scenario!!.close() // the device's part: a finished activity stops and goes
        // single() fails if the movie has no entry or more than one in Continue watching.
        val saved = Library.continueWatching().single { it.playable.key == movie.key }.position
        assertTrue("saved at $saved", saved > 12_000)
        // On a TV the left movie also gets a Watch Next row carrying its title.
        waitFor { shadowOf(app.contentResolver).insertStatements.any { it.contentValues.getAsString("title") == "The Lighthouse Keeper" } }
        val again = start(listOf(movie))
        waitFor { again.player?.playbackState == Player.STATE_READY }
        // The second open must land within 2,000 ms after the saved position.
        assertTrue("at ${again.player!!.currentPosition}, saved $saved", again.player!!.currentPosition in saved..saved + 2_000)
        // The movie file was fetched with a byte range and answered with 206.
        assertTrue(log().lines().any { it.contains("/movie/xtream/xtream123/2001.mp4 range=bytes=") && it.endsWith("-> 206") })
    }

    @Test fun reportDialog_refusesAShortNote_andSendsALongerOne() {
        val a = start(channels())
        waitFor { a.player?.playbackState == Player.STATE_READY }
        // The callback invoked here is the one the next assertion expects to open the report
        // dialog.
        PlayerActivityCallback(a, 27)()
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithText(a.getString(R.string.tool_report_title)).assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("too short")
        rule.mainClock.advanceTimeBy(500)
        // With only the short note, Send stays disabled.
        rule.onNodeWithText(a.getString(R.string.tool_report_send)).assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextReplacement("The picture freezes every minute")
        rule.mainClock.advanceTimeBy(500)
        rule.onNodeWithText(a.getString(R.string.tool_report_send)).assertIsEnabled().performClick()
        // reporting drops back to false once the send has finished.
        waitFor { log().contains("report #") && !a.reporting }
        assertTrue(log().lines().any { it.contains("report #") && it.contains("kind=user") })
        // Once the report has been sent, the draft is cleared.
        assertEquals(null, a.reportDraft)
    }

    @Test fun catchUp_playsTheArchiveUrlOfAPastProgramme() {
        val ch = runBlocking { api.channels() }.first { it.id == "101" }
        // Picks the latest programme that has already ended and that the channel can still replay.
        val past = runBlocking { api.fullEpg(ch) }.last { ch.canReplay(it, System.currentTimeMillis()) && it.end < System.currentTimeMillis() }
        val a = start(listOf(api.play(ch)))
        a.startReplay(ch, past)
        assertEquals(past, a.replay?.entry)
        // The archive request goes under /timeshift/ and ends with the channel's .ts file.
        waitFor { log().lines().any { it.contains("/timeshift/xtream/xtream123/") && it.endsWith("/101.ts") } }
        assertTrue(a.target().url.contains("/timeshift/"))
    }

    @Test fun radio_drawsTheVisualStylePickedInTheOptions() {
        Library.sp.edit().putInt("visualStyle", VisualStyle.MIX.ordinal).commit()
        // Set to false first, so the first assertion shows that the visualizer turned the tap on
        // by itself.
        AudioTap.active = false
        val radio = runBlocking { api.channels() }.first { it.radio }
        val a = start(listOf(api.play(radio)))
        // The option's change reaches the screen once the main looper has run; the tap follows when the screen has drawn it.
        fun pick() { PlayerActivityCallback(a, 23)()
            // Each pick invokes the option's callback, then idles the looper and the compose clock
            // until the tap matches the style. The tap must be on exactly when the style is not
            // OFF.
            waitFor(5) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(100); AudioTap.active == (a.visual != VisualStyle.OFF) } }
        rule.mainClock.advanceTimeBy(500)
        // The visualizer drawing MIX listens to the player's audio; OFF draws nothing and stops listening.
        assertTrue(AudioTap.active)
        pick()
        // From MIX, the first pick gives OFF.
        assertEquals(VisualStyle.OFF, a.visual)
        assertEquals(false, AudioTap.active)
        pick()
        // The second pick gives SPECTRUM and saves its ordinal to the visualStyle preference.
        assertEquals(VisualStyle.SPECTRUM.ordinal, Library.sp.getInt("visualStyle", -1))
        assertTrue(AudioTap.active)
    }

    /** Lets the activity and the screen run until [text] shows. */
    private fun waitForText(text: String) = waitFor {
        // Advances the compose clock each round, since it never moves on its own here.
        rule.mainClock.advanceTimeBy(100)
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun optionsPanel_aCardOpensItsPanel() {
        val a = start(channels())
        // The MENU key opens the options panel.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        waitForText(a.getString(R.string.px_opt_sleep))
        // One more second so the panel's cards are in place before the click.
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithText(a.getString(R.string.px_opt_sleep)).performClick()
        assertEquals(PlayerActivityPanel.SLEEP, a.panel)
    }

    @Test fun sleepPanel_marksTheCurrentChoice_andAChoiceSetsTheTimer() {
        val a = start(channels())
        a.panel = PlayerActivityPanel.SLEEP
        // The current choice is prefixed with a check mark and two spaces; the other rows are
        // padded with five spaces, hence the padded text clicked below.
        waitForText("✓  " + a.getString(R.string.px_off))
        rule.onNodeWithText("     " + a.getString(R.string.px_sleep_minutes, 30)).performClick()
        assertEquals(30, a.sleepChoice)
        // Choosing a time also closes the panel.
        assertEquals(PlayerActivityPanel.NONE, a.panel)
    }

    @Test fun archivePanel_aPastProgrammeRowStartsItsReplay() {
        val ch = runBlocking { api.channels() }.first { it.id == "101" }
        val past = runBlocking { api.fullEpg(ch) }.last { ch.canReplay(it, System.currentTimeMillis()) && it.end < System.currentTimeMillis() }
        val a = start(listOf(api.play(ch)))
        // The menu action invoked here is the one the test expects to open the archive panel.
        PlayerActivityMenuAction(a, 0)()
        // Each archive row shows the programme's start time, two spaces and its title.
        val row = "${Fmt.time(past.start)}  ${past.title}"
        waitForText(row)
        rule.onNodeWithText(row).performClick()
        assertEquals(past, a.replay?.entry)
        assertEquals(PlayerActivityPanel.NONE, a.panel)
    }

    @Test fun channelPanel_leftPicksACategory_whoseChannelBecomesTheQueue() {
        val a = start(channels())
        waitFor { a.player?.playbackState == Player.STATE_READY }
        // The menu action invoked here is the one the test expects to open the channel panel,
        // which first lists the queue's channels.
        PlayerActivityMenuAction(a, 6)()
        waitForText("Metro Info")
        rule.mainClock.advanceTimeBy(500)
        // DPAD_LEFT moves from the channel list to the category list.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        waitForText("Sports")
        rule.onNodeWithText("Sports").performClick()
        waitForText("Goal TV")
        // Metro Info is gone, so the list now shows only the Sports channels.
        assertTrue(rule.onAllNodesWithText("Metro Info").fetchSemanticsNodes().isEmpty())
        rule.onNodeWithText("Goal TV").performClick()
        // Clicking a channel makes the whole category the queue, in its order, with the clicked
        // channel current and the category's name as the queue title.
        assertEquals(listOf("Arena Sport", "Goal TV"), a.queue.map { it.title })
        assertEquals("Goal TV", a.current.title)
        assertEquals("Sports", a.queueTitle)
    }
}
