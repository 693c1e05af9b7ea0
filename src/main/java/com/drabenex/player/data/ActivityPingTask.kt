/*
 * Scheduled by ActivityPing at a fixed delay, it pings only while online and replaces its own
 * schedule when the shared interval has moved away from the one it was created with.
 */
package com.drabenex.player.data

import java.util.concurrent.TimeUnit

// Ping periódico; tras cada ping relee el intervalo (el servidor lo puede cambiar).

internal class ActivityPingTask(private val startedInterval: Long) : Runnable {
    // startedInterval = intervalo con el que se programó: reprogramar solo si
    // cambió después de programar este ping.
    override fun run() { if (ActivityPing.online) { ActivityPing.send("ping")
            // Example: created at 300 s, server later returns 600. The next run cancels this
            // schedule and starts one with a 600 s delay and period.
            if (ActivityPing.intervalSec != startedInterval) { ActivityPing.pingTask?.cancel(false)
                val iv = ActivityPing.intervalSec; ActivityPing.pingTask = ActivityPing.worker.scheduleWithFixedDelay(
                    ActivityPingTask(iv), iv, iv, TimeUnit.SECONDS) } } }
}
