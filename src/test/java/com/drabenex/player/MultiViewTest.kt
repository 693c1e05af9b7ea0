/*
 * Robolectric tests, with native graphics so that views really draw, for MultiViewActivity and
 * TrailerActivity. setUp logs a real XtreamApi into the stub server, puts it in Session, clears
 * the saved multi-view channels and sets channel 101 as the start item, so each launch opens with
 * 101 in the first tile. One test picks a second channel in the activity and checks both stream
 * requests in the stub log. Another makes a pick in the main app, passed through
 * Session.multiviewPick and Nav. The last checks the trailer page URL that TrailerActivity builds
 * from the player.trailer system property.
 */
package com.drabenex.player

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Multi-view against the stand-in's streams, a pick made in the app, and the trailer page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class MultiViewTest {
    @get:Rule val rule = appComposeRule()
    private lateinit var api: XtreamApi

    @Before fun setUp() {
        freshLibrary()
        api = XtreamApi(Credentials(Stubs.base, "xtream", "xtream123", AccountKind.XTREAM), "ts", null)
        runBlocking { api.login() }
        Session.api = api
        // An empty list keeps tiles from an earlier test out of this launch.
        Session.multiviewChannels = emptyList()
        Session.multiviewStartItem = api.play(runBlocking { api.channels() }.first { it.id == "101" })
    }

    private lateinit var scenario: ActivityScenario<MultiViewActivity>

    private fun launch(): MultiViewActivity {
        lateinit var activity: MultiViewActivity
        // onActivity runs on the main thread before returning, so activity is set when launch()
        // returns.
        scenario = ActivityScenario.launch<MultiViewActivity>(Intent(org.robolectric.RuntimeEnvironment.getApplication(), MultiViewActivity::class.java))
        scenario.onActivity { activity = it }
        return activity
    }

    @Test fun twoChannelsRequestBothStreamsFromTheStandIn() {
        val activity = launch()
        // Setting picking to 1 opens the channel picker for the second tile.
        rule.runOnIdle { activity.picking = 1 }
        // runCatching turns the failure of assertExists into false, so waitOnMain keeps retrying
        // until the picker lists the channel.
        rule.waitOnMain(15_000) { runCatching { rule.onNodeWithText("Metro Info").assertExists() }.isSuccess }
        rule.onNodeWithText("Metro Info").performClick()
        rule.waitOnMain(15_000) {
            // Both tiles must have requested their .ts streams from the server.
            URL(Stubs.base + "/stub/log").readText().let { it.contains("stream live 101.ts") && it.contains("stream live 102.ts") }
        }
        rule.runOnIdle {
            // The first two tiles hold the items with keys "live:101" and "live:102", in that
            // order.
            assertEquals(listOf("live:101", "live:102"), activity.slots.take(2).map { it.item?.key })
            val view = activity.window.decorView
            // Draws the window into a bitmap and saves it under target/ to be looked at; nothing
            // is asserted on it.
            val png = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
            File("target/multiview.png").outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test fun aChannelPickedInTheAppFillsTheChosenTile() {
        val activity = launch()
        // Asking the app for tile 1 records that tile in Session.multiviewPick.
        rule.runOnIdle { activity.pickFromApp(1) }
        assertEquals(1, Session.multiviewPick)
        val picked = api.play(runBlocking { api.channels() }.first { it.id == "103" })
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS) // past Nav's 1 s debounce
        // Nav is built with no-op callbacks. Playing the picked channel consumes the pick and
        // starts MultiViewActivity again instead of the player.
        Nav({}, {}, {}, {}, activity).play(listOf(picked))
        assertEquals(null, Session.multiviewPick)
        val back = shadowOf(activity).nextStartedActivity
        assertEquals(MultiViewActivity::class.java.name, back.component?.className)
        // The app was in front meanwhile: multi-view stops, and takes the pick when it starts again.
        scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        rule.runOnIdle {
            assertEquals(picked, activity.slots[1].item)
            // The tile holds the picked item and has a player of its own.
            assertNotNull(activity.slots[1].player)
        }
    }

    @Test fun theTrailerActivityLoadsThePageForTheGivenId() {
        // Points the trailer page's base at the stub server for this test.
        System.setProperty("player.trailer", Stubs.base)
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), TrailerActivity::class.java)
            .putExtra("youtubeId", "dQw-4w9WgXc").putExtra("title", "Stub Movie")
        ActivityScenario.launch<TrailerActivity>(intent).onActivity {
            val url = shadowOf(it.web).lastLoadedUrl
            // The page URL is the base, then /trailer/, then the id passed in the intent.
            assertEquals("${Stubs.base}/trailer/dQw-4w9WgXc", url)
            assertTrue(URL(url).readText().contains("Trailer dQw-4w9WgXc"))
        }
        // The title bar shows "Trailer · " followed by the title extra.
        rule.onNodeWithText("Trailer · Stub Movie").assertExists()
        System.clearProperty("player.trailer")
    }
}
