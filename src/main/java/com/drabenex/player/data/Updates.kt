/*
 * The app's update feed. check fetches update.json, turns it into an UpdateInfo and keeps it only
 * when it applies to this build: a newer version, or an older one marked as a rollback, and a beta
 * only for users on the beta channel. startEarly runs one check at launch whose answer awaitEarly
 * hands to the first screens; remember and known keep the last offer in preferences, and download
 * fetches the package into the cache folder. Both calls go through Http, so they follow its
 * transport rules and service-host mapping.
 */
package com.drabenex.player.data

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONObject

object Updates {
    /** Preference key of the remembered offer; backups skip it. */
    private const val KNOWN = "knownUpdate"

    /** Build number of this app, the one error reports and pings send. */
    private const val BUILD = 492082

    /** The launch check started by [startEarly]; null until then. */
    @Volatile
    private var early: FutureTask<Result<UpdateInfo?>>? = null

    /** Version name of the offer already shown in this run; the automatic check skips it. */
    @Volatile
    var offeredThisRun: String? = null

    /**
     * Numeric parts of a version name: "0.6.52 (261208.1722)" gives [0, 6, 52], "v1.4-beta"
     * gives [1, 4]. Empty when the text does not start with a number.
     */
    fun parseVersion(s: String): List<Int> {
        val m = Regex("""^\s*[vV]?(\d+(?:\.\d+)*)""").find(s) ?: return emptyList()
        return m.groupValues[1].split('.').map { it.toIntOrNull() ?: Int.MAX_VALUE }
    }

    /** Compares part by part, a missing part counting as 0, so 1.4 equals 1.4.0. */
    fun compareVersions(a: List<Int>, b: List<Int>): Int {
        for (i in 0 until maxOf(a.size, b.size)) {
            val c = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    /**
     * True when [info] is an offer for this build: a beta only with [beta]; a rollback only to
     * an older version; otherwise a newer version, or the same name with a higher build number.
     */
    private fun applies(info: UpdateInfo, beta: Boolean): Boolean {
        if (info.beta && !beta) return false
        val c = compareVersions(parseVersion(info.versionName), parseVersion(LaraApi.APP_VERSION))
        return if (info.rollback) c < 0 else c > 0 || (c == 0 && info.versionCode > BUILD)
    }

    private fun parse(o: JSONObject, base: String): UpdateInfo {
        val name = o.optString("versionName").trim()
        // A relative package address is taken from the feed's own location.
        val url = o.optString("url").trim().let { if (it.isEmpty()) it else base.toHttpUrlOrNull()?.resolve(it)?.toString() ?: it }
        if (parseVersion(name).isEmpty() || url.isEmpty()) throw IOException("Malformed update feed")
        return UpdateInfo(
            o.optInt("versionCode"), name, url, o.optString("notes"),
            beta = o.optBoolean("beta"), rollback = o.optBoolean("rollback"),
            mandatory = o.optBoolean("mandatory"), important = o.optBoolean("important"),
        )
    }

    /**
     * Fetches the feed at [url] through [Http] and returns its offer, or null when it does not
     * apply to this build (see [applies]). [manual] marks a check the user asked for: it asks
     * every cache on the way for a fresh copy. Blocking; throws on network or format errors.
     */
    @Suppress("UNUSED_PARAMETER")
    fun check(context: Context, url: String, beta: Boolean, manual: Boolean): UpdateInfo? {
        val headers = if (manual) mapOf("Accept" to "application/json", "Cache-Control" to "no-cache", "Pragma" to "no-cache")
            else mapOf("Accept" to "application/json")
        val text = Http.request(url, "GET", headers, null, 15_000) { code: Int, _: Map<String, String>, body: InputStream? ->
            if (code !in 200..299) throw HttpError(code)
            body?.bufferedReader()?.readText().orEmpty()
        }
        return parse(JSONObject(text), url).takeIf { applies(it, beta) }
    }

    /**
     * Starts the launch check on its own thread, once per process; a success is remembered.
     * [awaitEarly] returns its answer.
     */
    @Synchronized
    fun startEarly(context: Context, url: String) {
        if (early != null) return
        val app = context.applicationContext
        val task = FutureTask<Result<UpdateInfo?>> {
            runCatching { check(app, url, Library.betaUpdates, false) }.onSuccess { remember(it) }
        }
        early = task
        Thread(task, "UpdateCheck").apply { isDaemon = true }.start()
    }

    /**
     * The launch check's answer, waiting up to [timeoutMs]; null when none was started or it
     * has not finished in time.
     */
    fun awaitEarly(timeoutMs: Long): Result<UpdateInfo?>? {
        val task = early ?: return null
        return try {
            task.get(timeoutMs, TimeUnit.MILLISECONDS)
        } catch (e: TimeoutException) {
            null
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            null
        }
    }

    /** Stores [info] as the last known offer; null clears it. */
    fun remember(info: UpdateInfo?) {
        val e = Library.sp.edit()
        if (info == null) e.remove(KNOWN)
        else e.putString(KNOWN, JSONObject()
            .put("versionCode", info.versionCode).put("versionName", info.versionName)
            .put("url", info.url).put("notes", info.notes).put("beta", info.beta)
            .put("rollback", info.rollback).put("mandatory", info.mandatory)
            .put("important", info.important).toString())
        e.apply()
    }

    /** The remembered offer while it still applies to this build, else null. */
    fun known(): UpdateInfo? = runCatching {
        Library.sp.getString(KNOWN, null)?.let { s ->
            val o = JSONObject(s)
            parse(o, o.optString("url"))
        }
    }.getOrNull()?.takeIf { applies(it, Library.betaUpdates) }

    /**
     * Downloads the package of [info] through [Http] to cacheDir/updates, reporting 0..1 through
     * [onProgress] when the length is known. Cancelling the caller stops the transfer; a body that
     * is not a zip (an APK is one), such as an error page, is rejected.
     */
    suspend fun download(context: Context, info: UpdateInfo, onProgress: (Float) -> Unit): File =
        withContext(Dispatchers.IO) {
            val dir = File(context.cacheDir, "updates").apply { mkdirs() }
            dir.listFiles()?.forEach { it.delete() }
            val file = File(dir, "update-" + info.versionName.replace(Regex("[^A-Za-z0-9._-]"), "_") + ".apk")
            val part = File(dir, file.name + ".part")
            try {
                Http.request(info.url, "GET", emptyMap(), null, 60_000) { code: Int, headers: Map<String, String>, body: InputStream? ->
                    if (code !in 200..299) throw HttpError(code)
                    val total = headers["content-length"]?.toLongOrNull() ?: -1L
                    var done = 0L
                    var shown = -1
                    onProgress(0f)
                    (body ?: throw IOException("Empty response")).use { src ->
                        part.outputStream().use { out ->
                            val buf = ByteArray(65536)
                            while (true) {
                                ensureActive()
                                val n = src.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                // Reported once per whole percent.
                                val pct = if (total > 0) (done * 100 / total).toInt() else -1
                                if (pct in 0..100 && pct != shown) { shown = pct; onProgress(pct / 100f) }
                            }
                        }
                    }
                    if (total > 0 && done != total) throw IOException("Download incomplete")
                }
                val zip = part.inputStream().use { it.read() == 'P'.code && it.read() == 'K'.code }
                if (!zip) throw IOException("Not an installable package")
                if (!part.renameTo(file)) throw IOException("Could not save the package")
                onProgress(1f)
                file
            } catch (e: Throwable) {
                part.delete()
                throw e
            }
        }
}
