/*
 * Keeps an in-memory list of timestamped log lines, writes crash reports to disk when an uncaught
 * exception arrives, and builds a shareable report from both. log adds lines while holding a lock
 * on lines and keeps only the newest 300; snapshot reads them under the same lock. writeCrash
 * rotates the crash files, saves the current snapshot as log.txt, writes a crashed marker and
 * queues a JSON report under pending. share later joins this run's lines, log.txt and every crash
 * file into report.txt and passes it to a send chooser. writeCrash saves nothing unless dir is
 * set, and the crash state has device lines only when app is set.
 */
package com.drabenex.player.data

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.drabenex.player.R
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

// Error log for players and crashes - "Send error log" in the settings
// shares a file with the last events and the recorded crashes
object CrashLog {
    /**
     * Holds the oldest line first. Every read and write goes through synchronized(lines), because
     * log can be called from any thread, including the one that is crashing.
     */
    val lines = ArrayDeque<String>()

    // Screen the user is on

    @Volatile
    var screen = "-"
    private const val MAX_LINES = 300

    // When the app opened

    val startedAt = System.currentTimeMillis()

    // Was the previous run interrupted by an uncaught exception?

    var crashedLastRun = false
    /**
     * Folder for crash.txt, crash-1 to crash-4, log.txt, the crashed marker and pending. While it
     * is null, writeCrash saves nothing and share uses filesDir/logs.
     */
    var dir: File? = null
    /**
     * Read only by stateAtCrash. While it is null, the device lines are left out of the crash
     * state.
     */
    var app: Context? = null

    // Line marked with app version - for support

    fun deviceInfo(): String {
        // The same text is used as the share subject and, cut at its first space, as the version
        // field of the pending JSON, so change all of them together.
        val version = "0.6.52 (261208.1722)"
        val build = 492082
        // Each appendLine ends with a newline, and writeCrash relies on that when it puts
        // "Thread:" right after this text.
        return buildString {
            appendLine("App: LaraTV $version ($build) com.drabenex.player")
            appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL} (${Build.DEVICE})")
            appendLine("Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        }
    }

    fun log(message: String) {
        Log.i("LaraTV", message)
        // A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
        // Only the append and the trim are locked.
        val line = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(Date()) + " " + message
        synchronized(lines) {
            lines.addLast(line)
            while (lines.size > MAX_LINES) lines.removeFirst()
        }
    }

    /**
     * Turns a throwable into one entry: its top 5 frames, then the deepest cause in the chain with
     * its top 3 frames.
     */
    fun log(message: String, error: Throwable) {
        val text = buildString {
            append("$message: ${error.javaClass.name}: ${error.message}")
            error.stackTrace.take(5).forEach { append("\n    at $it") }
            // Innermost cause
            var cause = error
            // Follows cause links to the end of the chain; the !== check stops on an exception
            // that is its own cause. For example, an IOException wrapped in a RuntimeException
            // gives the RuntimeException header followed by "Cause: java.io.IOException".
            while (cause.cause != null && cause.cause !== cause) cause = cause.cause!!
            if (cause !== error) {
                append("\n  Cause: ${cause.javaClass.name}: ${cause.message}")
                cause.stackTrace.take(3).forEach { append("\n    at $it") }
            }
        }
        log(text)
    }

    /**
     * The lines are read under the lock, so a log call on another thread can't change the deque
     * while it is being joined.
     */
    fun snapshot(): String = synchronized(lines) { lines.joinToString("\n") }

    fun share(context: Context) {
        // Uses the configured folder, or creates filesDir/logs so that sharing still works when
        // dir was never set.
        val dir = dir ?: File(context.filesDir, "logs").apply { mkdirs() }
        val file = File(dir, "report.txt")
        val text = buildString {
            append("LaraTV - error log " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
            append('\n')
            append(deviceInfo())
            append("\n--- Log (this run) ---\n")
            append(snapshot())
            append('\n')
            // log.txt holds the snapshot that writeCrash saved at the most recent crash, which is
            // why it is labeled as the log before that crash.
            val previous = File(dir, "log.txt")
            if (previous.exists()) {
                append("\n--- Log before the last crash ---\n")
                append(previous.readText())
                append('\n')
            }
            // The newest crash file plus crash-1 to crash-4 (1 until 5), the same five names that
            // writeCrash rotates through. Missing files are skipped.
            val crashes = listOf(File(dir, "crash.txt")) + (1 until 5).map { File(dir, "crash-$it.txt") }
            for (crash in crashes.filter { it.exists() }) {
                append('\n')
                append(crash.readText())
                append('\n')
            }
            if (crashes.none { it.exists() }) append("\n(no recorded crashes)\n")
        }
        file.writeText(text)
        // FileProvider.getUriForFile throws if no provider with this authority is configured;
        // shareErrorLog turns that exception into a toast.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
        val subject = "LaraTV 0.6.52 (261208.1722) - " + Build.MODEL
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, subject)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Setting clipData as well as EXTRA_STREAM lets the read grant reach the app chosen in the
        // chooser.
        intent.clipData = ClipData.newRawUri(subject, uri)
        val chooser = Intent.createChooser(intent, context.getString(R.string.tool_log_send))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(chooser)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.tool_log_no_app), Toast.LENGTH_LONG).show()
        }
    }

    // What the app and the device looked like when it crashed - each line on its own, a failure shows "?"
    private fun stateAtCrash(): String {
        // Copied to a local so that the null check below lets the lambdas use it as non-null.
        val app = app
        return buildString {
            // One probe that throws never stops the rest of the crash state. A probe that returns
            // null prints as "null".
            fun line(label: String, value: () -> Any?) {
                val result = runCatching(value)
                append("$label: ${result.exceptionOrNull()?.let { "? (${it.javaClass.simpleName})" } ?: result.getOrNull()}")
                append('\n')
            }
            line("Screen (activity)") { screen }
            // Whole seconds, cut off by integer division: 90500 ms gives "90 s".
            line("App uptime") { "${(System.currentTimeMillis() - startedAt) / 1000} s" }
            line("Build") { Build.DISPLAY }
            // Used heap is total minus free, in whole MiB; for example 201326592 used of 268435456
            // max shows "192 / 256 MB".
            line("Heap") {
                val runtime = Runtime.getRuntime()
                "${(runtime.totalMemory() - runtime.freeMemory()) / 1048576} / ${runtime.maxMemory() / 1048576} MB"
            }
            // Without app, only screen, uptime, build, heap and threads are reported.
            if (app != null) {
                line("Device RAM") {
                    val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val info = ActivityManager.MemoryInfo()
                    manager.getMemoryInfo(info)
                    "free ${info.availMem / 1048576} / ${info.totalMem / 1048576} MB" +
                        (if (info.lowMemory) " (LOW MEMORY)" else "") +
                        ", memoryClass ${manager.memoryClass} MB" +
                        (if (manager.isLowRamDevice) ", low-RAM device" else "")
                }
                line("Disk (free)") { "${app.filesDir.usableSpace / 1048576} MB" }
                line("Screen") {
                    val metrics = app.resources.displayMetrics
                    val config = app.resources.configuration
                    val orientation =
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
                    val uiMode = app.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
                    val packageManager = app.packageManager
                    // Counted as TV when any one of these holds: television UI mode, the leanback
                    // feature, or no touchscreen feature. So a touchless device in phone UI mode
                    // still reads as TV.
                    val type =
                        if (uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                            packageManager.hasSystemFeature("android.software.leanback") ||
                            !packageManager.hasSystemFeature("android.hardware.touchscreen")
                        ) "TV" else "phone/tablet"
                    val touch = config.touchscreen != Configuration.TOUCHSCREEN_NOTOUCH
                    "${metrics.widthPixels}x${metrics.heightPixels}, ${metrics.densityDpi} dpi, $orientation, $type, touch: $touch"
                }
                line("Language") { Locale.getDefault().toLanguageTag() }
                line("Network") {
                    // activeNetworkInfo is null when there is no active network, which prints
                    // "none".
                    val info = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                    info?.let { "${it.typeName} ${if (it.isConnected) "connected" else "not connected"}" } ?: "none"
                }
            }
            // Counts live threads in the current thread's group, which is the crashing thread's
            // group here.
            line("Threads") { Thread.activeCount() }
        }
    }

    fun writeCrash(thread: Thread, e: Throwable) {
        // Without a folder nothing is written, and not even the CRASH line is logged.
        val dir = dir ?: return
        val writer = StringWriter()
        e.printStackTrace(PrintWriter(writer))
        val trace = writer.toString()
        // Logged before the snapshots below, so every saved copy of the log ends with this line.
        log("CRASH in thread ${thread.name}: $e")
        // Gathered before any file work, so the values reflect the moment of the crash.
        val state = stateAtCrash()
        // Keep the last crashes: crash.txt -> crash-1.txt ... crash-3.txt -> crash-4.txt
        for (i in 4 downTo 1) {
            // Goes oldest first: i=4 moves crash-3 to crash-4 before i=3 moves crash-2 to crash-3,
            // and so on down to i=1, which moves crash.txt to crash-1. This way each file has
            // moved on before a newer one is renamed onto its name.
            val file = if (i == 1) File(dir, "crash.txt") else File(dir, "crash-${i - 1}.txt")
            if (file.exists()) file.renameTo(File(dir, "crash-$i.txt"))
        }
        // Writes the header with the date, then deviceInfo, the thread, the state, the full stack
        // trace and the last messages.
        File(dir, "crash.txt").writeText(
            "=== CRASH ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())} ===" + "\n" +
                deviceInfo() + "Thread: ${thread.name}" + "\n" + state + "\n" + trace +
                "\n--- Last messages ---\n" + snapshot() + "\n"
        )
        // Overwritten on every crash, so share only shows the log from the most recent crash.
        File(dir, "log.txt").writeText(snapshot())
        // Marker file that holds the crash time in milliseconds.
        File(dir, "crashed").writeText(System.currentTimeMillis().toString())

        // Report waiting to be sent - only the newest ones are kept
        val pending = File(dir, "pending")
        pending.mkdirs()
        // Sorted newest first by modification time; the first four are kept and the rest deleted,
        // so with the new file below at most five reports wait. If listFiles returns null, the
        // trim is skipped.
        pending.listFiles()?.sortedBy { -it.lastModified() }?.drop(4)?.forEach { it.delete() }
        val log = snapshot()
        // The file name carries the time in milliseconds, but the time field is in seconds.
        File(pending, "crash-${System.currentTimeMillis()}.json").writeText(
            JSONObject()
                .put("thread", thread.name)
                .put("trace", trace)
                .put("log", if (state.isNotBlank()) log + "\n\n--- State at crash time ---\n" + state else log)
                .put("version", "0.6.52 (261208.1722)".substringBefore(' '))
                .put("build", 492082)
                .put("time", System.currentTimeMillis() / 1000)
                .toString()
        )
    }
}
