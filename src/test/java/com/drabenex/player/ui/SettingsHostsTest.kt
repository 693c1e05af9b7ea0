/*
 * Hosts ReportSettings and UserAgentSetting in a bare ComponentActivity and drives their dialogs
 * with the Compose test rule. setUp resets Library and registers ComponentActivity with the shadow
 * package manager so that ActivityScenario can launch it. The report test then fetches /stub/log
 * over HTTP to confirm the typed text arrived with kind=user. The user agent test checks that the
 * saved value is trimmed in Library and shown on screen.
 */
package com.drabenex.player.ui

import com.drabenex.player.waitOnMain
import com.drabenex.player.appComposeRule
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.Stubs
import com.drabenex.player.data.Library
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ReportSettings against the stand-in's report endpoint, and UserAgentSetting against Library. */
@RunWith(RobolectricTestRunner::class)
class SettingsHostsTest {
    @get:Rule val rule = appComposeRule()

    @Before fun setUp() {
        val app = com.drabenex.player.freshLibrary()
        Stubs.base
        // Robolectric resolves activities through its package manager. Adding ComponentActivity
        // here lets ActivityScenario.launch find it without a manifest entry.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    private fun show(content: @Composable () -> Unit) {
        // The content is set inside onActivity so it runs on the main thread. The scenario is
        // neither kept nor closed.
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { content() } }
    }

    @Test fun aReportSentFromReportSettingsReachesTheStandIn() {
        show { ReportSettings() }
        rule.onNodeWithText("Report a problem").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Guide stays empty on channel 7")
        rule.onNodeWithText("Send").performClick()
        rule.waitOnMain(15_000) { rule.onAllNodesWithText("Report sent. Thank you!").fetchSemanticsNodes().isNotEmpty() }
        // The log is read only after the confirmation has appeared. If the assertion fails, its
        // message prints the whole log.
        val log = URL(Stubs.base + "/stub/log").readText()
        assertTrue(log, log.contains("kind=user") && log.contains("Guide stays empty on channel 7"))
    }

    @Test fun theUserAgentSavedByUserAgentSettingIsLibrarysUserAgent() {
        show { UserAgentSetting() }
        rule.onNodeWithText("Change").performClick()
        // The surrounding spaces are typed on purpose, because the assertion below expects the
        // stored value without them.
        rule.onNode(hasSetTextAction()).performTextInput("  TestAgent/2.0  ")
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        assertEquals("TestAgent/2.0", Library.userAgent)
        rule.onNodeWithText("TestAgent/2.0").assertExists()
    }
}
