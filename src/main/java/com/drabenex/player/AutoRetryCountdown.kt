/*
 * Publishes the retry delay first, then, unless covered or replaying, counts it down once per
 * second and starts an automatic retry, counting the attempt.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

internal suspend fun autoRetryCountdown(activity: PlayerActivity, covered: Boolean, retryIn: MutableIntState) {
    retryIn.intValue = activity.autoRetryDelay()
    if (covered || activity.replay != null) return
    while (retryIn.intValue > 0) { delay(1000); retryIn.intValue-- }
    activity.autoRetryCount++
    activity.manualRetry(auto = true)
}
