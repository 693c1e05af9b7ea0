/*
 * Downloads a live HTTP stream on a daemon thread into a fixed-size file used as a ring buffer,
 * and serves the bytes to readers from one shared read position. The writer and the readers meet
 * on one lock and condition. The writer blocks while the ring is full relative to readPos, readers
 * block while writePos equals readPos, and every change signals the condition. After a dropped
 * connection the download reconnects with a from_byte offset and backs off through RETRY_MS. When
 * it gives up, it records a Failure that readers turn into a media3 exception.
 */
package com.drabenex.player.player

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import com.drabenex.player.data.Library
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/** One upstream download per URL, written to a ring buffer file on disk and shared by the readers of that URL. */
class LiveRelay(val url: String, val file: File, val capacity: Long, val client: OkHttpClient) {
    /**
     * Guards every position, counter and flag below; changed is the single wait point for both the
     * writer and the readers.
     */
    val lock = ReentrantLock()
    val changed = lock.newCondition()
    val channel = RandomAccessFile(file, "rw").channel
    var writePos = 0L        // total bytes downloaded so far (monotonic)
    var readPos = 0L         // total bytes read so far
    var readers = 0
    var stopped = false
    var everConnected = false
    var failFast = false     // set for a 4xx failure: readers fail at once instead of draining the ring
    var lastDataAt = System.currentTimeMillis()
    class Failure(val code: Int, val error: IOException?) {
        constructor(error: IOException?, code: Int) : this(code, error)
    }
    var failure: Failure? = null
    var call: Call? = null
    @Volatile var isTs: Boolean? = null      // null = unknown; true if the stream starts with the MPEG-TS sync byte
    @Volatile var finalUrl: String? = null   // URL of the first 2xx response, base for from_byte reconnects
    /** (time ms, total bytes read) samples used for the delivery rate. */
    val samples = ArrayDeque<Pair<Long, Long>>()
    var readTotal = 0L

    /** Recent delivery rate in bytes/s, or null if the window isn't long enough yet. */
    fun byteRate(windowMs: Long): Double? {
        // With samples (0 ms, 0) and (4000 ms, 2_000_000) and windowMs 3000, the span of 4000 is
        // at least 3000, so the rate is 2_000_000 / 4 = 500_000 bytes/s; a zero byte delta also
        // gives null.
        val oldest = samples.firstOrNull() ?: return null
        val newest = samples.last()
        if (newest.first - oldest.first < windowMs) return null
        val ms = (newest.first - oldest.first).toDouble()
        val bytes = (newest.second - oldest.second).toDouble()
        return if (bytes > 0) bytes / (ms / 1000.0) else null
    }

    init {
        // Constructing a relay starts the download at once; any throwable escaping run becomes a
        // code-0 Failure, wrapped in an IOException when needed.
        Thread({
            try { run() } catch (e: Throwable) {
                lock.withLock { failure = Failure(0, e as? IOException ?: IOException(e)); changed.signalAll() }
            }
        }, "LiveRelay").apply { isDaemon = true; start() }
    }

    private fun run() {
        val buf = ByteArray(65536)
        var received = 0L
        var attempt = 0
        var usedBase = false
        while (true) {
            lock.withLock {
                // Once a connection has succeeded, the loop idles while no reader is attached,
                // rechecking every 500 ms; before the first connection it goes ahead regardless.
                while (!stopped && readers == 0 && everConnected) changed.await(500, TimeUnit.MILLISECONDS)
                if (stopped) return
            }
            // Reconnect to the last served URL at the reached byte offset, unless the stream is known not to be TS.
            val base = finalUrl.takeIf { it != null && isTs != false }
            val current = if (base != null) base.replace(Regex("[?&]from_byte=\\d+"), "").let { stripped ->
                stripped + (if ('?' in stripped) "&" else "?") + "from_byte=$received" } else url
            var lastCode = 0
            var err: IOException? = null
            try {
                val req = Request.Builder().url(current).header("User-Agent", Library.userAgent).build()
                val c = client.newCall(req)
                // Publishing the call lets a stopping thread cancel the blocking execute or read.
                lock.withLock { if (stopped) return; call = c }
                c.execute().use { resp ->
                    if (resp.code !in 200..299) { lastCode = resp.code; throw IOException("HTTP ${resp.code}") }
                    if (finalUrl == null) finalUrl = resp.request.url.toString()
                    lock.withLock { everConnected = true; changed.signalAll() }
                    if (base == null) received = 0
                    usedBase = false
                    resp.body?.byteStream()?.let { stream ->
                        while (true) {
                            val n = stream.read(buf)
                            if (n < 0) break
                            // Only the first chunk to arrive while isTs is unknown sets it; later
                            // reconnects never change it.
                            if (isTs == null && n > 0) isTs = buf[0] == 0x47.toByte()
                            // write returns false only if the relay was stopped while waiting for
                            // space, and that ends the thread.
                            if (!write(buf, n)) return
                            received += n
                            attempt = 0
                            lock.withLock { lastDataAt = System.currentTimeMillis() }
                        }
                    } ?: throw IOException("Empty body")
                }
            } catch (e: IOException) { err = e }
            lock.withLock { call = null; if (stopped) return }
            // A 4xx on the from_byte URL: retry once from the original URL.
            if (lastCode in 400..499 && base != null && !usedBase) {
                finalUrl = null
                received = 0
                usedBase = true
                continue
            }
            // A 4xx, or no connection ever made: give up and report the failure.
            if (lastCode in 400..499 || !everConnected) {
                // failFast marks a 4xx, which readers throw at once, apart from a failure before
                // any connection, which lets buffered data drain first.
                lock.withLock { failure = Failure(lastCode, err); failFast = lastCode in 400..499; changed.signalAll() }
                return
            }
            lock.withLock {
                val stalled = writePos == readPos && System.currentTimeMillis() - lastDataAt > 30_000
                // Everything was read and no data came for 30 s: give up.
                if (stalled) {
                    failure = Failure(lastCode, err); changed.signalAll(); return
                }
                // The backoff wait is on the condition, so a stop cuts it short; attempts 0 to 4
                // wait 500 to 5000 ms, and later attempts stay at 5000.
                changed.await(RETRY_MS[minOf(attempt, RETRY_MS.size - 1)], TimeUnit.MILLISECONDS)
            }
            attempt++
        }
    }

    private fun write(data: ByteArray, n: Int): Boolean {
        val position = lock.withLock {
            while (!stopped) {
                // With capacity 100, readPos 40, writePos 130 and n 20, 130 + 20 - 40 = 110
                // exceeds 100, so the writer waits; unread bytes are never overwritten.
                if (writePos + n - readPos > capacity) changed.await(1, TimeUnit.SECONDS) else break
            }
            if (stopped) return false
            writePos
        }
        var done = 0
        while (done < n) {
            // With capacity 100, position 90 and n 20, the first chunk writes 10 bytes at offset
            // 90 and the second writes 10 bytes at offset 0.
            var offset = (position + done) % capacity
            val chunk = minOf((n - done).toLong(), capacity - offset).toInt()   // never wrap inside a write
            val b = ByteBuffer.wrap(data, done, chunk)
            while (b.hasRemaining()) offset += channel.write(b, offset)
            done += chunk
        }
        lock.withLock { writePos += n; changed.signalAll() }
        return true
    }

    /** Moves readPos ahead by the recent delivery rate times (10 s - [bufferedMs]), kept within the data
     *  still in the ring. Returns false if there is no rate estimate yet.
     *
     *  Unless the stream is known not to be TS, the jump is a whole number of 188-byte packets. */
    internal fun skipAhead(bufferedMs: Long): Boolean = lock.withLock {
        val rate = byteRate(3000) ?: return@withLock false
        // With a rate of 500_000 bytes/s and bufferedMs 4000, the jump is 6 s × 500_000 =
        // 3_000_000 bytes, clamped to the data still in the ring; for TS it rounds down to 15957
        // packets, or 2_999_916 bytes.
        val target = (readPos + ((10000 - bufferedMs) / 1000.0 * rate).toLong())
            .coerceIn(maxOf(0L, writePos - capacity), writePos)
        readPos += if (isTs == false) target - readPos else (target - readPos) / 188 * 188
        changed.signalAll()
        true
    }

    companion object {
        private val RETRY_MS = longArrayOf(500, 1000, 2000, 3000, 5000)
        /**
         * Relays keyed by source URL; LiveRelayDataSource reads and changes the map only while
         * synchronized on the companion object.
         */
        val relays = HashMap<String, LiveRelay>()
        val main = Handler(Looper.getMainLooper())
        /**
         * A positive code becomes InvalidResponseCodeException; code 0 becomes a read-type wrapper
         * around the error, with an empty DataSpec.
         */
        fun exception(f: Failure): HttpDataSource.HttpDataSourceException {
            if (f.code > 0) return HttpDataSource.InvalidResponseCodeException(f.code, null, f.error, emptyMap(),
                DataSpec(Uri.EMPTY), ByteArray(0))
            return HttpDataSource.HttpDataSourceException.createForIOException(f.error ?: IOException("Live relay"),
                DataSpec(Uri.EMPTY), HttpDataSource.HttpDataSourceException.TYPE_READ)
        }
    }
}
