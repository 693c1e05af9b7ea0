/*
 * Checks Library's PIN rules on a cleared library. Category locks and kids mode count only while a
 * PIN is set. Unlocking the session lifts the locks, turning kids mode on locks the session again,
 * and removing the PIN clears both.
 */
package com.drabenex.player.data

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @Before fun setUp() { com.drabenex.player.freshLibrary() }

    @Test fun pin_locksCategoriesUntilUnlocked_andKidsModeNeedsAPin() {
        Library.setCategoryLocked("live", "7", true)
        assertFalse("no PIN, nothing is locked", Library.isLocked("live", "7"))
        Library.kidsMode = true
        assertFalse("kids mode needs a PIN", Library.kidsMode)

        Library.setPin("1234")
        assertTrue(Library.checkPin("1234"))
        assertFalse(Library.checkPin("4321"))
        assertTrue(Library.isLocked("live", "7"))
        assertFalse(Library.isLocked("live", "8"))
        // While the session is unlocked, category "7" reads as unlocked even though the PIN is
        // still set.
        Library.unlocked = true
        assertFalse(Library.isLocked("live", "7"))
        Library.kidsMode = true
        assertTrue(Library.kidsMode)
        assertTrue("kids mode locks the session again", Library.isLocked("live", "7"))

        // Once the PIN is removed, kids mode is off and isLocked is false again for "7".
        Library.setPin(null)
        assertFalse(Library.kidsMode)
        assertFalse(Library.isLocked("live", "7"))
    }
}
