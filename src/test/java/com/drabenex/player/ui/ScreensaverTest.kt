/*
 * Launches MainActivity under Robolectric with an active Xtream account and onboarding marked
 * done, then advances the main looper's virtual clock past the configured idle time so the
 * screensaver appears. The activity's saver.showing flag is read through scenario.onActivity
 * before and after the idle wait. A Back key pair sent while the saver shows must be consumed by
 * the activity and only hide the saver. A second pair must then reach an OnBackPressedCallback
 * that the test registers.
 */
package com.drabenex.player.ui

import com.drabenex.player.waitOnMain
import com.drabenex.player.appComposeRule
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.MainActivity
import com.drabenex.player.Stubs
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import com.drabenex.player.freshLibrary
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The idle screensaver, hosted by MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class ScreensaverTest {
    @get:Rule val rule = appComposeRule()

    @Test fun showsAfterTheIdleTimeAndTheKeyThatHidesItGoesNoFurther() {
        // The value of Stubs.base is discarded here, so this line matters only for what reading it
        // does.
        Stubs.base
        freshLibrary()
        // The account is saved and made active before launch, so MainActivity starts with an
        // account in place.
        val account = Library.saveAccount(null, "Stub", Credentials(Stubs.base, "xtream", "xtream123"), null)
        Library.activeAccountId = account.id
        // 5 minutes is the shortest idle time the settings offer.
        Library.sp.edit().putBoolean("onboardingDone", true).putInt("screensaverMinutes", 5).commit()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // A Later button may show up within three seconds. If the wait throws instead, runCatching
        // swallows the failure and no click is made.
        runCatching { rule.waitOnMain(3_000) { rule.onAllNodesWithText("Later").fetchSemanticsNodes().isNotEmpty() } }
            .onSuccess { rule.onNodeWithText("Later").performClick() }
        // Waiting for the Search content description makes sure the main screen has loaded before
        // the idle clock is advanced.
        rule.waitOnMain(10_000) { rule.onAllNodesWithContentDescription("Search").fetchSemanticsNodes().isNotEmpty() }

        var showing = false
        scenario.onActivity { showing = it.saver.showing }
        assertFalse(showing)
        // idleFor moves Robolectric's looper clock forward by exactly the five configured minutes.
        // Every delayed task due in that span runs, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        scenario.onActivity { activity ->
            assertTrue(activity.saver.showing)
            var backs = 0
            // This callback is added after launch, so it sits above any the app registered, and
            // the counter sees the next Back that reaches the dispatcher.
            activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() { backs++ }
            })
            // The non-short-circuit and means both the down and the up event are always
            // dispatched. The result is true only if the activity reports both as handled.
            fun back() = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) and
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            assertTrue(back())
            assertFalse(activity.saver.showing)
            // Zero shows that the Back which hid the saver was never passed on to the back
            // dispatcher.
            assertEquals(0, backs)
            // The next Back is the app's again.
            back()
            assertEquals(1, backs)
        }
        scenario.close()
    }
}
