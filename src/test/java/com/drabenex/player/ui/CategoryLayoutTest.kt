/*
 * Renders CategoryLayout in a plain ComponentActivity over three fixed categories, a, b and c. It
 * checks how its callbacks change Library: selecting outside edit mode, moving, hiding, and
 * locking behind the PIN. show builds CategoryLayoutActions, whose move and toggle callbacks write
 * to Library. It reads the order, hidden and locked sets back inside the composition. The tests
 * then read Library directly after waitForIdle. PinGate.Host is composed next to the layout so
 * that a lock needing the PIN can show its dialog.
 */
package com.drabenex.player.ui

import com.drabenex.player.appComposeRule
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.drabenex.player.data.Category
import com.drabenex.player.data.Library
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The category layout's edit rules, through the composable: move, hide, lock (PIN). */
@RunWith(RobolectricTestRunner::class)
class CategoryLayoutTest {
    @get:Rule val rule = appComposeRule()
    private val kind = "live"
    private val raw = listOf(Category("a", "Alpha"), Category("b", "Bravo"), Category("c", "Charlie"))
    /**
     * Collects the ids passed to the selection callback; in edit mode a tap must leave it empty.
     */
    private val selected = mutableListOf<String>()

    @Before fun setUp() {
        val app = com.drabenex.player.freshLibrary()
        // ActivityScenario can launch only an activity the package manager knows, so
        // ComponentActivity is registered first.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    /** The layout over Library's order, hidden and locked sets, in edit mode when [edit]. */
    private fun show(edit: Boolean, tv: Boolean = true) {
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent {
              CompositionLocalProvider(LocalTvLayout provides tv) {
                // Read only for its effect: when Library's version changes, this content is
                // composed again, so the order and the sets below are read anew after each edit.
                @Suppress("UNUSED_EXPRESSION") Library.version
                val order = Library.categoryOrder(kind)
                // Ids missing from the saved order get index -1 and sort first, and sortedBy keeps
                // ties in place; with an empty saved order the list stays a, b, c.
                val all = raw.sortedBy { c -> order.indexOf(c.id) }
                val actions = CategoryLayoutActions(kind, all)
                CategoryLayout(
                    all, "a", { id -> selected += id },
                    if (edit) actions.move else null,
                    Library.hiddenCategories(kind), actions.toggleHidden,
                    Library.lockedCategories(kind), actions.toggleLocked,
                )
                PinGate.Host()
              }
            }
        }
    }

    /**
     * The saved order can also hold the "__recent__" entry, which is not one of the three
     * categories, so it is dropped before comparing.
     */
    private fun order() = Library.categoryOrder(kind).filter { it != "__recent__" }

    /**
     * Taps the keypad keys by their content descriptions, one digit at a time, then OK.
     */
    private fun enter(pin: String) {
        pin.forEach { rule.onNodeWithContentDescription(it.toString()).performClick() }
        rule.onNodeWithContentDescription("OK").performClick()
    }

    @Test fun aTapSelectsOutsideEditMode() {
        show(edit = false)
        rule.onNodeWithText("Bravo").performClick()
        assertEquals(listOf("b"), selected)
        rule.onNodeWithContentDescription("Move back").assertDoesNotExist()
    }

    @Test fun movingAPickedCategoryChangesTheOrder() {
        show(edit = true)
        rule.onNodeWithText("Bravo").performClick()
        assertEquals("a tap in edit mode picks, it does not select", emptyList<String>(), selected)
        // The picked category stays picked after a move, so the later Move presses keep acting on
        // Bravo.
        rule.onNodeWithContentDescription("Move back").performClick()
        rule.waitForIdle()
        assertEquals(listOf("b", "a", "c"), order())
        rule.onNodeWithContentDescription("Move on").performClick()
        rule.onNodeWithContentDescription("Move on").performClick()
        rule.waitForIdle()
        assertEquals(listOf("a", "c", "b"), order())
        rule.onNodeWithContentDescription("Move on").performClick()
        rule.waitForIdle()
        assertEquals("a move past the end does nothing", listOf("a", "c", "b"), order())
        // Tapping the picked category again unpicks it, so the move buttons go away.
        rule.onNodeWithText("Bravo").performClick()
        rule.onNodeWithContentDescription("Move back").assertDoesNotExist()
    }

    @Test fun hidingHidesAndShowingShows() {
        show(edit = true)
        // Index 1 is Bravo's Hide button in the a, b, c order; after that, Bravo shows the only
        // Show button.
        rule.onAllNodesWithContentDescription("Hide")[1].performClick()
        rule.waitForIdle()
        assertEquals(setOf("b"), Library.hiddenCategories(kind))
        rule.onNodeWithContentDescription("Show").performClick()
        rule.waitForIdle()
        assertEquals(emptySet<String>(), Library.hiddenCategories(kind))
    }

    @Test fun lockingAsksForThePinWhenOneIsSet() {
        show(edit = true)
        rule.onAllNodesWithContentDescription("Lock")[0].performClick()
        rule.waitForIdle()
        assertEquals("no PIN: locks at once", setOf("a"), Library.lockedCategories(kind))
        rule.onNodeWithText("Enter PIN").assertDoesNotExist()

        // The PIN is set on the main thread between frames; from then on a lock toggle goes
        // through PinGate.
        rule.runOnIdle { Library.setPin("1234") }
        rule.onAllNodesWithContentDescription("Lock")[1].performClick()
        rule.onNodeWithText("Enter PIN").assertExists()
        assertEquals(setOf("a"), Library.lockedCategories(kind))
        // With Alpha already locked, its button no longer reads Lock, so index 1 above was
        // Charlie's. A wrong PIN leaves the set unchanged, and the right one runs the pending
        // toggle.
        enter("9999")
        rule.onNodeWithText("Wrong PIN").assertExists()
        assertEquals(setOf("a"), Library.lockedCategories(kind))
        enter("1234")
        rule.onNodeWithText("Enter PIN").assertDoesNotExist()
        assertEquals(setOf("a", "c"), Library.lockedCategories(kind))
    }

    @OptIn(ExperimentalTestApi::class)
    @Test fun onAPhoneThePickedChipMovesWithTheDpad() {
        // With tv false the categories show as phone chips.
        show(edit = true, tv = false)
        // The chip holds its own hide and lock toggles: tap its name.
        rule.onNodeWithText("Bravo", useUnmergedTree = true).performClick()
        rule.onNodeWithContentDescription("Move back").assertExists()
        rule.onNodeWithText("Bravo").requestFocus()
        // Left moves the picked chip one place back, from a, b, c to b, a, c; Up leaves the order
        // as it is.
        rule.onNodeWithText("Bravo").performKeyInput { pressKey(Key.DirectionLeft) }
        rule.waitForIdle()
        assertEquals(listOf("b", "a", "c"), order())
        rule.onNodeWithText("Bravo").performKeyInput { pressKey(Key.DirectionUp) }
        rule.waitForIdle()
        assertEquals("keys across the row do not move a chip", listOf("b", "a", "c"), order())
    }
}
