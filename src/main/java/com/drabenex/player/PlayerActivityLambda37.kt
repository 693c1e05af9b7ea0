/*
 * Builds a no-argument action that either rearms a PlayerActivity sleep timer or writes a minute
 * count into an int state, depending on which constructor set classId. The timer path cancels any
 * running job and clears the shown choice and remaining minutes. It then starts a new coroutine on
 * the activity scope and closes the panel.
 */
package com.drabenex.player

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * classId 0 applies a sleep timer choice to a [PlayerActivity]; any other id stores
 * the value in an int state.
 */
class PlayerActivityLambda37 private constructor(
    val classId: Int,
    val target: Any?,
    val minutes: Int,
) : Function0<Any?> {

    constructor(minutes: Int, state: ParcelableSnapshotMutableIntState) : this(1, state, minutes)

    constructor(activity: PlayerActivity, minutes: Int) : this(0, activity, minutes)

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val activity = target as PlayerActivity
                // Clearing first means a choice of 0 simply switches the timer off, and a new
                // choice never leaves two countdowns running.
                activity.sleepJob?.cancel(null)
                activity.sleepChoice = 0
                activity.sleepLeftMin = null
                if (minutes != 0) {
                    activity.sleepJob = activity.scope.launch {
                        // Count down once a minute, then close the player.
                        activity.sleepChoice = minutes
                        // For 3 minutes, sleepLeftMin shows 3, then 2, then 1, each for 60 s, and
                        // finish runs after 180 s.
                        for (left in minutes downTo 1) {
                            activity.sleepLeftMin = left
                            delay(60_000L)
                        }
                        activity.finish()
                    }
                }
                activity.setPanel(PlayerActivity.Panel.NONE)
            }
            else -> (target as ParcelableSnapshotMutableIntState).intValue = minutes
        }
        return Unit
    }
}
