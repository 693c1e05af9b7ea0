/*
 * A Runnable that sleeps and then acts on one file: it deletes the file after 60 s, or passes it
 * to ErrorReports.sendPending after 15 s. It blocks its thread for the whole delay.
 */
package com.drabenex.player.data

import java.io.File

// Operation 0 deletes the file after a minute, any other sends the pending report after 15 s
internal class DelayedTask(private val file: File, private val operation: Int) : Runnable {
    override fun run() {
        if (operation == 0) {
            runCatching {
                Thread.sleep(60_000)
                file.delete()
            }
            // An interrupt during the sleep is swallowed, and then the file is not deleted.
            return
        }
        runCatching {
            Thread.sleep(15_000)
            ErrorReports.sendPending(file)
        }.onFailure { CrashLog.log("Sending report", it) }
    }
}
