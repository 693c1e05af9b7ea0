/*
 * Steps through OnboardingScreen in a bare ComponentActivity, clicking one choice per step and
 * checking Library after each. Picking Phone or tablet sets layoutMode to PHONE. Accepting the
 * terms still leaves onboardingDone false. Only the last choice, Open Home, marks onboarding done,
 * leaves resumeOnStart false and calls the callback once.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.appComposeRule
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.data.Library
import com.drabenex.player.ui.LayoutMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Onboarding's four steps, in order, end with onboardingDone and the login offered. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule val rule = appComposeRule()

    @Test fun languageLayoutTermsStartup_thenLogin() {
        val app = com.drabenex.player.freshLibrary()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // Counts calls of the completion callback, and exactly one is expected.
        var offered = 0
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { OnboardingScreen { offered++ } } }
        rule.onNodeWithText("English", substring = true).assertExists()
        rule.onNodeWithText("Next").performClick()
        rule.onNodeWithText("Phone or tablet").performClick()
        assertEquals(LayoutMode.PHONE, Library.layoutMode)
        rule.onNodeWithText("Accept").performClick()
        // After the terms, one step is still left, so onboarding must not count as done yet.
        assertFalse(Library.onboardingDone)
        rule.onNodeWithText("When the app starts").assertExists()
        rule.onNodeWithText("Open Home").performClick()
        assertEquals(1, offered)
        assertTrue(Library.onboardingDone)
        assertFalse(Library.resumeOnStart)
    }
}
