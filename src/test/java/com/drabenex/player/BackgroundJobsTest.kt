/*
 * Robolectric tests that run the app's background jobs end to end against the stub server at
 * Stubs.base. That server records each request it serves at /stub/log, and the tests read the log
 * back as their evidence. Each test starts from freshLibrary(), sets up an account or preferences
 * in Library, and launches MainActivity or PlayerActivity through ActivityScenario. It then polls
 * with rule.waitOnMain until the expected log line or Session state appears. The reminder test
 * instead calls ReminderReceiver directly and reads the posted notification through Robolectric
 * shadows.
 */
package com.drabenex.player

import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import android.view.KeyEvent
import androidx.media3.common.Player
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The jobs behind the screens: crash reports, the activity ping, session revoke and programme reminders. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    @get:Rule val rule = appComposeRule()
    /**
     * Lazy, so the fresh Library is built only when setUp touches it, after Stubs.base has been
     * read.
     */
    private val app by lazy { freshLibrary() }

    /** The started app, closed after each test so that its effects stop with it. */
    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * Reads Stubs.base and then app, so both are initialised in that order before any test body
     * runs.
     */
    @Before fun setUp() { Stubs.base; app }
    /**
     * Closing the activity ends the work it started, such as the ping, before the next test. The
     * scenario is null when a test never launched or already closed it itself.
     */
    @After fun tearDown() { scenario?.close() }

    /**
     * Fetches the whole log on every call, so the conditions polled by waitOnMain see new lines as
     * they arrive.
     */
    private fun log() = URL("${Stubs.base}/stub/log").readText()

    @Test fun aCrashWrittenByCrashLogIsReportedOnTheNextStart() {
        // CrashLog writes into the app's files directory, where the next launch must find the
        // crash and upload it.
        CrashLog.dir = app.filesDir
        CrashLog.writeCrash(Thread.currentThread(), IllegalStateException("boom in the guide"))
        CrashLog.app = null
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Passes only once a single read of the log holds both the crash kind and the exception's
        // message.
        rule.waitOnMain(10_000) { log().contains("kind=crash") && log().contains("boom in the guide") }
    }

    @Test fun aRevokedLaraSessionSignsOutWhenThePlayerIsRefused() {
        // Saving a LARATV account, making it active and marking onboarding done makes the launch
        // go straight to a signed-in session.
        val account = Library.saveAccount(null, "Lara", Credentials(Stubs.base, "lara", "lara123", AccountKind.LARATV), null)
        Library.activeAccountId = account.id
        Library.sp.edit().putBoolean("onboardingDone", true).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The session counts as logged in once its api carries an account.
        rule.waitOnMain(10_000) { Session.api?.account != null }
        // A channel in the player, with the queue Nav hands it.
        val api = Session.api!!
        // Builds the queue as Nav does: every non-radio channel, each turned into a Playable.
        Session.queue = runBlocking { api.channels() }.filter { !it.radio }.map { api.play(it) }.toMutableList()
        Session.queueIndex = 0; Session.queueTitle = "Test"
        val player = ActivityScenario.launch(PlayerActivity::class.java)
        var a: PlayerActivity? = null
        player.onActivity { a = it }
        // The player must be READY first, so that the next channel open is a new request made
        // after the revoke.
        rule.waitOnMain(20_000) { a!!.player?.playbackState == Player.STATE_READY }
        // Opening and closing the input stream is what actually sends the POST to the revoke
        // endpoint.
        URL("${Stubs.base}/stub/revoke?user=lara").openConnection().let { (it as java.net.HttpURLConnection).requestMethod = "POST"; it.inputStream.close() }
        // The player's next open is refused with a 401; the session check finds it revoked.
        a!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP))
        // A null Session.api is the sign that the app signed out.
        rule.waitOnMain(30_000) { Session.api == null }
        assertNull(Library.activeAccountId)
        rule.waitOnMain(5_000) { a!!.isFinishing }
        // The login screen says why.
        rule.waitOnMain(5_000) { rule.onAllNodesWithTag("error").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("error").assertTextEquals(app.getString(R.string.core_err_session_revoked))
        // Some request under /p/ must have been answered with a 401.
        assertTrue(log().lines().any { it.contains("/p/") && it.endsWith(" -> 401") })
        // The server's own line names the revoke reason and the user.
        assertTrue(log().contains("-> 401 session_revoked user=lara"))
        // Only prints the revoke and 401 lines to the test output for diagnosis; it asserts
        // nothing.
        log().lines().filter { "revoke" in it || "401" in it }.forEach(::println)
        player.close()
    }

    @Test fun anEntitledLaraSessionPingsTheStandInWhileItIsShown() {
        val account = Library.saveAccount(null, "Lara", Credentials(Stubs.base, "lara", "lara123", AccountKind.LARATV), null)
        Library.activeAccountId = account.id
        Library.sp.edit().putBoolean("onboardingDone", true).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The start ping carries the install and an account triple of id, lowercase kind and
        // status, for example "account=<id>/laratv/Active".
        rule.waitOnMain(10_000) { log().contains("ping event=start install=") && log().contains("account=${account.id}/${AccountKind.LARATV.name.lowercase()}/Active") }
        // The app closed: the ping stops 5 s after its last holder lets go.
        scenario?.close(); scenario = null
        // The 15 s wait covers the 5 s hold after the last holder lets go, plus slack for the log
        // round trip.
        rule.waitOnMain(15_000) { log().contains("ping event=stop") }
    }

    @Test fun aRemindersBroadcastPostsTheNotificationThatOpensTheChannel() {
        // One minute ahead. The programme's end is start + 1_800_000 ms, which is 30 minutes.
        val start = System.currentTimeMillis() + 60_000
        // Reminders are kept as a JSON array under the key built by Library.k("reminders").
        Library.sp.edit().putString(Library.k("reminders"),
            """[{"ch":"101","name":"Stub News 24","title":"Morning News","start":$start,"end":${start + 1_800_000}}]""").commit()
        // Grants the notification permission, so the receiver is allowed to post on API levels
        // that require it.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // Calls onReceive directly with the extras an alarm would deliver; no alarm is scheduled.
        ReminderReceiver().onReceive(app, Intent(ReminderReceiver.ACTION).putExtra("channelId", "101")
            .putExtra("channelName", "Stub News 24").putExtra("title", "Morning News").putExtra("start", start))
        // single() fails the test if the receiver posted no notification or more than one.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // savedIntent is the Intent wrapped inside the notification's PendingIntent, the one a tap
        // would start.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component?.className)
        assertEquals("101", open.getStringExtra("channelId"))
        assertTrue(shadowOf(posted).contentTitle.contains("Morning News"))
    }
}
