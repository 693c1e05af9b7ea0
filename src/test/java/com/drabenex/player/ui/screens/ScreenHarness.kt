/*
 * Shows one composable screen in a Robolectric ComponentActivity under a Nav whose three open
 * callbacks append whatever they are given to opened, so a test can check what the screen asked to
 * open. Build a harness, call show once with the screen, then use waitFor to wait for text and
 * started to read the activity intent the screen fired last. show clears Session's selected
 * category before launching, so each screen starts with none selected.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.waitOnMain
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.LocalNav
import com.drabenex.player.Nav
import com.drabenex.player.Stubs
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.PinGate
import org.robolectric.Shadows.shadowOf

/** Shows a screen under a recording Nav, logged in to the stand-in panel as xtream/xtream123. */
class ScreenHarness {
    val opened = mutableListOf<Any>()
    val app = com.drabenex.player.freshLibrary()
    /**
     * No login call is made on this api here, unlike the one showScreen builds.
     */
    val api = XtreamApi(Credentials(Stubs.base, "xtream", "xtream123", AccountKind.XTREAM), "ts", null)
    var scenario: ActivityScenario<ComponentActivity>? = null

    fun show(content: @Composable (XtreamApi) -> Unit) {
        Session.selectedCategory.clear()
        // ActivityScenario.launch can only start an activity the shadow package manager knows, so
        // ComponentActivity is registered first; addActivityIfNotPresent makes a second show in
        // the same test harmless.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // The Nav gets lastStart = -10 000, far before the emulated clock, so Nav's one-second
        // guard against repeated starts does not drop the screen's first start without the clock
        // having to be advanced.
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity { a ->
            val nav = Nav({ opened += it }, { opened += it }, { opened += it }, {}, a).apply { lastStart = -10_000 }
            a.setContent { CompositionLocalProvider(LocalNav provides nav) { content(api); PinGate.Host() } }
        }
    }

    /** The class name of the activity the screen started last, if any. */
    fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Polls for up to 20 s on the main looper until some node's text contains the string, so
     * "News" also finds "Stub News 24"; unlike the ComposeTestRule.waitFor extension it ignores
     * content descriptions and searches the merged tree.
     */
    fun waitFor(rule: ComposeTestRule, text: String) =
        rule.waitOnMain(20_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
}
