/*
 * Runs StartupUpdateGate around a plain Text against the update feed at Stubs.base, which offers
 * 0.6.53. Each test sets the feed's mandatory flag with an HTTP POST, and restore turns it off
 * again. setUp clears Updates' per-process state by reflection so that each gate performs its own
 * launch check. A mandatory update must hide the content and offer only Update and Exit, and Exit
 * must finish the activity. An optional one lets the content through with no dialog, while
 * Updates.known() still holds the fetched version.
 */
package com.drabenex.player.ui

import com.drabenex.player.waitOnMain
import com.drabenex.player.appComposeRule
import android.app.Activity
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.Stubs
import com.drabenex.player.data.Updates
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** StartupUpdateGate against the stand-in's update.json (0.6.53, newer than this build). */
@RunWith(RobolectricTestRunner::class)
class UpdateGateTest {
    @get:Rule val rule = appComposeRule()
    private lateinit var activity: Activity

    /** Sets the stand-in's mandatory flag through its test switch. */
    private fun mandatory(on: Boolean) {
        // The flag travels as a query parameter on a POST. Any status other than 200 fails the
        // test at once.
        val c = URL(Stubs.base + "/stub/update?mandatory=$on").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        assertEquals(200, c.responseCode)
        c.disconnect()
    }

    @Before fun setUp() {
        val app = com.drabenex.player.freshLibrary()
        // The launch check runs once per process; each test starts its own.
        Updates::class.java.getDeclaredField("early").apply { isAccessible = true }.set(Updates, null)
        // Cleared as well, so no value from an earlier test carries over into this one.
        Updates.offeredThisRun = null
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    /**
     * JUnit runs this after every test, including failing ones, so the flag is off again before
     * the next test.
     */
    @After fun restore() = mandatory(false)

    private fun start() {
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            activity = it
            // The wrapped content is a single known string, so the tests can tell whether the gate
            // let it through by searching for that text.
            it.setContent { StartupUpdateGate { Text("App content") } }
        }
    }

    private fun waitFor(text: String) =
        rule.waitOnMain(15_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun aMandatoryNewerVersionHoldsTheStart() {
        mandatory(true)
        start()
        waitFor("Update required: 0.6.53")
        rule.onNodeWithText("App content").assertDoesNotExist()
        rule.onNodeWithText("Later").assertDoesNotExist()
        rule.onNodeWithText("Update").assertExists()
        // Its only way out closes the app; the content never shows.
        rule.onNodeWithText("Exit").performClick()
        rule.waitForIdle()
        // isFinishing becomes true once finish() has been called, even though Robolectric has not
        // yet destroyed the activity.
        assertTrue(activity.isFinishing)
        rule.onNodeWithText("App content").assertDoesNotExist()
    }

    @Test fun anOptionalUpdateLetsTheContentShow() {
        mandatory(false)
        start()
        waitFor("App content")
        rule.onNodeWithText("Update required: 0.6.53").assertDoesNotExist()
        rule.onNodeWithText("Update available: 0.6.53").assertDoesNotExist()
        // Even on the optional path, the version fetched by the launch check stays available
        // through Updates.known().
        assertEquals("0.6.53", Updates.known()?.versionName)
    }
}
