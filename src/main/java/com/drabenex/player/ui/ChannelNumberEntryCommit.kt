/*
 * Waits, then turns the collected digits into a number and hands it to the current commit
 * callback.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/** Commit the entered number after a 1.5s pause and clear the entry. */
suspend fun commitNumberEntry(entry: NumberEntry, commit: State<(Int) -> Unit>) {
    if (entry.digits.isEmpty()) return
    // If the coroutine is cancelled during the wait, the digits stay and nothing is committed.
    delay(1500)
    // Only up to four digits are stored, so this always fits an Int; "0042" gives 42.
    val number = entry.digits.toInt()
    entry.digits = ""
    commit.value(number)
}
