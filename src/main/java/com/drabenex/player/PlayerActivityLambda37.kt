/*
 * Builds a no-argument action that either rearms a PlayerActivity sleep timer or writes a minute
 * count into an int state, depending on which constructor set classId. The timer path cancels any
 * running job and clears the shown choice and remaining minutes. It then starts a new coroutine on
 * the activity scope and closes the panel.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableIntState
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

    constructor(minutes: Int, state: MutableIntState) : this(1, state, minutes)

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
                    // runSleepTimer counts down and closes the player; it also takes -1, the end of the programme.
                    activity.sleepJob = activity.scope.launch { activity.runSleepTimer(minutes) }
                }
                activity.panel = PlayerActivityPanel.NONE
            }
            else -> (target as MutableIntState).intValue = minutes
        }
        return Unit
    }
}
