/*
 * Builds the click action that snoozes an update offer: both variants store the version with a
 * deadline 24 hours ahead through Library.snoozeUpdate, then write two caller-owned states, and
 * the arity field picks which state is cleared and which gets the version name.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Library
import com.drabenex.player.data.UpdateInfo
import com.drabenex.player.data.Updates

// Snooze the offered version for a day and close the prompt. Variant 0 also marks the
// version as offered this run; the other variant records it in the first state instead.
class UpdateLambda0(val info: UpdateInfo, val state: MutableState<Any?>, val otherState: MutableState<Any?>, val arity: Int) : () -> Unit {
    override fun invoke() {
        when (this.arity) {
            0 -> {
                // Setting offeredThisRun makes the automatic check treat this version as a
                // duplicate for the rest of the run, unless the update is mandatory.
                Updates.offeredThisRun = this.info.versionName
                // 86,400,000 ms is 24 hours, so a snooze taken at 10:00 lasts until 10:00 the next
                // day.
                val snoozeUntil = System.currentTimeMillis() + 86_400_000L
                Library.snoozeUpdate(this.info.versionName, snoozeUntil)
                this.state.value = null
                this.otherState.value = false
            }
            else -> {
                Library.snoozeUpdate(this.info.versionName, System.currentTimeMillis() + 86_400_000L)
                this.state.value = this.info.versionName
                this.otherState.value = null
            }
        }
    }
}
