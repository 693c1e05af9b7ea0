/*
 * Runs one step of the shared ActivityPing reference count, chosen by classId. Any value not
 * matched below acquires: it increments started and cancels a pending stop. If ActivityPing is
 * offline, it also goes online, sends start and schedules a repeating ActivityPingTick every
 * intervalSec. Class 4 releases, and at zero it schedules class 3 five seconds later, which sends
 * stop. Class 2 re-pings when the account changes, and class 0 bumps revokedTick.
 */
package com.drabenex.player.data

import java.util.concurrent.TimeUnit

class SessionTask(private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                Session.revokedTick++
            }
            1 -> {}
            2 -> {
                val key = ActivityPing.accountKey()
                // Only when the account changed since the last ping.
                if (ActivityPing.online && key != ActivityPing.lastAccountKey) ActivityPing.send("ping")
            }
            3 -> {
                // Rechecked when it runs, since an acquire during the 5,000 ms delay may have
                // raised started.
                if (ActivityPing.started == 0 && ActivityPing.online) {
                    ActivityPing.online = false
                    ActivityPing.pingTask?.cancel(false); ActivityPing.pingTask = null
                    ActivityPing.send("stop")
                }
            }
            4 -> {
                // Clamped so an unmatched release leaves the count at 0 rather than negative.
                ActivityPing.started = maxOf(0, ActivityPing.started - 1)
                if (ActivityPing.started == 0 && ActivityPing.online) {
                    ActivityPing.stopTask =
                        ActivityPing.worker.schedule(SessionTask(3), 5_000, TimeUnit.MILLISECONDS)
                }
            }
            else -> {
                ActivityPing.started++
                ActivityPing.stopTask?.cancel(false); ActivityPing.stopTask = null
                if (!ActivityPing.online) {
                    ActivityPing.online = true
                    ActivityPing.send("start")
                    ActivityPing.pingTask?.cancel(false)
                    val iv = ActivityPing.intervalSec
                    ActivityPing.pingTask = ActivityPing.worker.scheduleWithFixedDelay(
                        ActivityPingTask(iv), iv, iv, TimeUnit.SECONDS,
                    )
                }
            }
        }
    }

}
