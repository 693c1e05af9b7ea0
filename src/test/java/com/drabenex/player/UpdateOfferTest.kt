package com.drabenex.player

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.data.Credentials
import com.drabenex.player.data.Library
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An update put off at the start stays offered in the settings (UpdateAvailableButton), through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class UpdateOfferTest {
    @get:Rule val rule = appComposeRule()

    @Before fun setUp() {
        Stubs.base
        freshLibrary()
    }

    /**
     * Polls for up to 15 seconds, idling the main looper a frame at a time, until some node holds
     * the text; waitUntil fails the test if it never does.
     */
    private fun shows(text: String) = rule.waitOnMain(15_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun anUpdatePutOffAtTheStartIsOfferedInSettings() {
        val account = Library.saveAccount(null, "Stub", Credentials(Stubs.base, "xtream", "xtream123"), null)
        Library.activeAccountId = account.id
        Library.sp.edit().putBoolean("onboardingDone", true).commit()
        ActivityScenario.launch(MainActivity::class.java).use {
            shows("Later")
            rule.onNodeWithText("Later").performClick()
            rule.onNodeWithContentDescription("Settings").performScrollTo().performClick()
            shows("Update available: 0.6.53")
            rule.onNodeWithText("Later").assertDoesNotExist()
            // The launch dialog is gone at this point, so a "Later" button that shows again must
            // come from the offer reopened by this settings entry.
            rule.onNodeWithText("Update available: 0.6.53").performClick()
            shows("Later")
        }
    }
}
