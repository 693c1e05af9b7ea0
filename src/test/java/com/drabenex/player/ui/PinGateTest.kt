/*
 * Checks PinGate's dialog over Library, with the PIN 1234 set before each test. The guarded action
 * runs only after the right PIN, and short or wrong entries are refused. Kids mode asks for the
 * PIN on every request. setUp composes only PinGate.Host. Each require is called inside runOnIdle,
 * so the request happens on the main thread once the composition has settled.
 */
package com.drabenex.player.ui

import com.drabenex.player.appComposeRule
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.drabenex.player.data.Library
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PinGateTest {
    @get:Rule val rule = appComposeRule()
    /**
     * Counts how often a guarded action ran; the tests assert it after each entry.
     */
    private var ran = 0

    @Before fun setUp() {
        val app = com.drabenex.player.freshLibrary()
        Library.setPin("1234")
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { PinGate.Host() } }
    }

    private fun enter(pin: String) {
        pin.forEach { rule.onNodeWithContentDescription(it.toString()).performClick() }
        rule.onNodeWithContentDescription("OK").performClick()
    }

    @Test fun lockedUntilTheRightPin_aWrongOrShortPinIsRefused() {
        rule.runOnIdle { PinGate.require { ran++ } }
        rule.onNodeWithText("Enter PIN").assertExists()
        // The dialog stays open through both refusals, and the action has not run.
        enter("12")
        rule.onNodeWithText("Enter at least 4 digits.").assertExists()
        enter("99")
        rule.onNodeWithText("Wrong PIN").assertExists()
        assertEquals(0, ran)
        enter("1234")
        rule.onNodeWithText("Enter PIN").assertDoesNotExist()
        assertEquals(1, ran)
        assertTrue(Library.unlocked)
        // After the right PIN the session is unlocked, so require runs the action at once without
        // a dialog.
        rule.runOnIdle { PinGate.require { ran++ } }
        assertEquals("an unlocked session is not asked again", 2, ran)
    }

    @Test fun kidsModeKeepsTheSessionLocked() {
        Library.kidsMode = true
        rule.runOnIdle { PinGate.require { ran++ } }
        enter("1234")
        assertEquals(1, ran)
        // In kids mode the right PIN runs the action but leaves the session locked, so the next
        // require opens the dialog again and the count stays at 1.
        assertFalse(Library.unlocked)
        rule.runOnIdle { PinGate.require { ran++ } }
        rule.onNodeWithText("Enter PIN").assertExists()
        assertEquals(1, ran)
    }
}
