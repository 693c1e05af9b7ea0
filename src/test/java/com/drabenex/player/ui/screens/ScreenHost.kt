/*
 * Gives screen tests a launcher and two finders. showScreen builds a fresh library and an api that
 * has already logged in, then shows the content in a ComponentActivity under a Nav made from the
 * given open callbacks, and moves the emulated clock past Nav's start guard. shown matches text or
 * content descriptions on the unmerged tree, and waitFor polls it; when the wait fails, waitFor
 * throws an AssertionError listing every text and description on screen, so a failing test reports
 * what was shown instead.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.waitOnMain
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.LocalNav
import com.drabenex.player.Nav
import com.drabenex.player.Stubs
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** A fresh Library, an api logged in to the stand-in as xtream, and [content] shown under a Nav built from the callbacks. */
fun showScreen(openMovie: (Movie) -> Unit = {}, openSeries: (Series) -> Unit = {}, content: @Composable (XtreamApi) -> Unit): XtreamApi {
    val app = com.drabenex.player.freshLibrary()
    // runBlocking finishes login before the activity is launched, so content is first called with
    // an api that has already logged in.
    val api = XtreamApi(Credentials(Stubs.base, "xtream", "xtream123", AccountKind.XTREAM), "ts", null).also { runBlocking { it.login() } }
    shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    ActivityScenario.launch(ComponentActivity::class.java).onActivity {
        // Only the movie and series callbacks come from the caller; Nav's other two callbacks do
        // nothing here.
        val nav = Nav(openMovie, openSeries, {}, {}, it)
        it.setContent { CompositionLocalProvider(LocalNav provides nav) { content(api) } }
    }
    // Nav ignores a start within 1 s of the last (0 at first); the emulated clock starts near 0.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
    return api
}

/** Nodes showing [text] as text or as an image description. */
fun ComposeTestRule.shown(text: String): SemanticsNodeInteractionCollection =
    onAllNodes(hasText(text, substring = true) or hasContentDescription(text), useUnmergedTree = true)

/**
 * Any Throwable from the 15 s wait, such as its timeout, is caught and turned into the
 * AssertionError below.
 */
fun ComposeTestRule.waitFor(text: String) = try {
    waitOnMain(15_000) { shown(text).fetchSemanticsNodes().isNotEmpty() }
} catch (e: Throwable) {
    // Collects, depth first, each node's text and content description (each list joined into one
    // string, absent ones dropped), followed by those of all its children.
    fun texts(n: SemanticsNode): List<String> = listOfNotNull(n.config.getOrNull(SemanticsProperties.Text)?.joinToString(),
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString()) + n.children.flatMap(::texts)
    // Dumps from every root of the unmerged tree and keeps the original failure as the cause.
    throw AssertionError("\"$text\" not shown in: " + onAllNodes(isRoot(), true).fetchSemanticsNodes().flatMap(::texts), e)
}
