/*
 * Uncaught-exception handler that saves a crash report through CrashLog.writeCrash and then passes
 * the exception on to the handler it replaced.
 */
package com.drabenex.player.data

import android.os.Process
import kotlin.system.exitProcess

internal class CrashHandler(private val previous: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, error: Throwable) {
        // Wrapped so that a failure while writing the report still lets the previous handler or
        // the process exit run.
        runCatching { CrashLog.writeCrash(thread, error) }
        previous?.uncaughtException(thread, error) ?: run {
            Process.killProcess(Process.myPid())
            exitProcess(10)
        }
    }
}
