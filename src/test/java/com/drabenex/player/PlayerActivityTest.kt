package com.drabenex.player

import android.os.Looper
import android.view.KeyEvent
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Playable
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.player.SharedPlayer
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PlayerActivity against the stand-in panel, started with the queue Nav leaves in Session. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private lateinit var api: XtreamApi
    private var scenario: ActivityScenario<PlayerActivity>? = null

    @Before fun setUp() {
        freshLibrary()
        api = XtreamApi(Credentials(Stubs.base, "xtream", "xtream123", AccountKind.XTREAM), "ts", null)
        runBlocking { api.login() }
        Session.api = api
    }

    @After fun tearDown() { scenario?.close(); SharedPlayer.reset() }

    private fun channels(): List<Playable> = runBlocking { api.channels() }.filter { !it.radio }.map { api.play(it) }

    private fun start(queue: List<Playable>, index: Int = 0): PlayerActivity {
        Session.queue = queue.toMutableList(); Session.queueIndex = index; Session.queueTitle = "Test"
        var a: PlayerActivity? = null
        scenario = ActivityScenario.launch(PlayerActivity::class.java).onActivity { a = it }
        return a!!
    }

    /** Runs the main looper at about the wall clock's pace until [cond] holds. */
    private fun waitFor(seconds: Int = 20, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out; stand-in log:\n${log()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    private fun log() = URL("${Stubs.base}/stub/log").readText()

    @Test fun liveChannel_isRequestedFromTheStandIn_andGetsReady() {
        val a = start(channels())
        waitFor { a.player?.playbackState == Player.STATE_READY }
        assertTrue(log().contains("/live/xtream/xtream123/101.ts"))
        assertEquals(null, a.errorText)
        assertEquals(false, a.opening)
    }
}
