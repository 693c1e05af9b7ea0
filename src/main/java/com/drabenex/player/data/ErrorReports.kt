/*
 * Redacts credentials from crash and user reports, adds device and install details, and posts them
 * as JSON. Stored crash files and manual reports both go through post, which masks account secrets
 * and URL or token patterns in the trace, log and message fields before sending. sendPending
 * consumes each file in the pending folder once, whether it is sent or discarded.
 */
package com.drabenex.player.data

import android.os.Build
import java.io.File
import org.json.JSONObject

/**
 * Sends error/crash reports to the report endpoint.
 */
object ErrorReports {

    // Redaction patterns: Xtream credentials in URL path, query secrets,
    // user:pass@ in URLs, bearer tokens; stack-frame lines are left untouched.
    val XTREAM_PATH = Regex("""/(live|movie|series|timeshift)/[^/\s"']+/[^/\s"']+/""")
    /**
     * Masks the value up to the next &, whitespace or quote, so password=abc&x=1 becomes
     * password=***&x=1.
     */
    val QUERY_SECRET =
        Regex("""(?i)\b(username|user|password|pass|pwd|token|key|auth|mac)=[^&\s"']+""")
    val USER_INFO = Regex("""(?i)\b([a-z][a-z0-9+.-]*://)[^/\s@"']+@""")
    val BEARER = Regex("""(?i)\b(bearer)\s+[a-z0-9._~+/=-]+""")
    val STACK_FRAME = Regex("""\s*at [\w$.<>]+\([^)]*\)\s*""")

    /** Post a report. */
    fun post(report: JSONObject) {
        // Account credentials are masked wherever they appear in the report
        val secrets = runCatching {
            // If reading the accounts throws, redaction relies on the regex patterns alone.
            Library.accounts().flatMap { listOf(it.creds.username, it.creds.password) }
        }.getOrDefault(emptyList())
        // Append the transport summary of the other scheme to the log
        runCatching { Transport.summary() }.getOrNull()
            ?.takeIf { it.length() > 0 }?.let { summary ->
                if (report.has("log"))
                    // This runs before redaction, so the summary is masked too. A report without a
                    // log gets no summary.
                    report.put("log", report.optString("log") + "\nTransport (other scheme): $summary")
            }
        listOf("trace", "log", "message").forEach { key ->
            if (!report.has(key)) return@forEach
            val text = report.optString(key)
            // Secrets shorter than three characters are ignored. Longer ones go first, so a secret
            // that contains another is masked whole rather than split.
            val sorted = secrets.filter { it.length >= 3 }.distinct().sortedByDescending { it.length }
            // Stack-frame lines stay as they are; every other line is redacted
            val redacted = text.lineSequence().joinToString("\n") { line ->
                if (line.matches(STACK_FRAME)) line
                else {
                    var result = line
                    sorted.forEach { secret -> result = result.replace(secret, "***") }
                    result.replace(XTREAM_PATH, "/\$1/***/***/")
                        .replace(QUERY_SECRET, "\$1=***")
                        .replace(USER_INFO, "\$1***@")
                        .replace(BEARER, "\$1 ***")
                }
            }
            // Keeps only the last 60,000 characters, so the newest lines survive.
            report.put(key, redacted.takeLast(60_000))
        }
        report.put("platform", "android")
            .put("channel", if (Library.betaUpdates) "beta" else "stable")
            .put("device", "${Build.MANUFACTURER} ${Build.MODEL}")
            .put("os", "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            .put("install", Library.reportId)
        // The empty callback ignores the response, so a failed upload is not retried.
        Http.request(
            "https://reports.example/report/api.php", "POST", report.toString(),
            timeoutMs = 20_000, callback = {})
    }

    /** Upload stored crash reports; reports are dropped when reporting is off or older than a week. */
    fun sendPending(filesDir: File) {
        val dir = File(filesDir, "pending")
        dir.listFiles { file -> file.name.endsWith(".json") }
            ?.sortedBy { it.lastModified() }
            ?.forEach { file ->
                if (!Library.sp.getBoolean("sendReports", true)
                    || System.currentTimeMillis() - file.lastModified() > 7L * 24 * 60 * 60 * 1000) {
                    // When the sendReports preference is off, or a file is older than seven days,
                    // the file is deleted unsent.
                    file.delete(); return@forEach
                }
                val json = runCatching { JSONObject(file.readText()) }.getOrNull()
                if (json == null) { file.delete(); return@forEach }
                post(json.put("kind", "crash"))
                // The file is deleted once it has been handed to post, whether or not the upload
                // succeeds.
                file.delete()
            }
    }

    /** Send a manual user report with free text. */
    fun sendUserReport(message: String, log: String) {
        // The message is capped here, while the log is capped only later inside post.
        post(
            JSONObject().put("kind", "user")
                .put("message", message.take(4_000)).put("log", log)
                .put("version", "0.6.52 (261208.1722)".substringBefore(' '))
                .put("build", 492082)
                .put("time", System.currentTimeMillis() / 1000)
        )
    }
}
