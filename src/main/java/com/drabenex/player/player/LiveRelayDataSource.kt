/*
 * Media3 data source that reads a live URL through a shared LiveRelay instead of its own
 * connection. open finds or creates the relay for the URL under the companion monitor and blocks
 * until it connects or fails. read copies bytes from the ring file at the shared readPos and
 * records rate samples. close lowers the reader count, and two seconds after the last reader
 * leaves, the relay is stopped and its file deleted. Because readPos is shared, sources open on
 * one URL split a single stream between them.
 */
package com.drabenex.player.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSpec
import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Library
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.nio.ByteBuffer
import kotlin.concurrent.withLock

/**
 * true marks this as a network source for transfer listeners.
 */
class LiveRelayDataSource(private val ctx: Context) : BaseDataSource(true) {
    private var spec: DataSpec? = null
    private var relay: LiveRelay? = null
    private var started = false

    override fun getUri(): Uri? = spec?.uri

    override fun open(dataSpec: DataSpec): Long {
        transferInitializing(dataSpec)
        val url = dataSpec.uri.toString()
        // The companion monitor serializes lookup, creation and the delayed teardown, so a relay
        // cannot be removed between being found alive and having its reader count raised.
        val r = synchronized(LiveRelay.Companion) {
            val existing = LiveRelay.relays[url]
            (if (existing != null) {
                val alive = existing.lock.withLock { !existing.stopped && existing.failure == null }
                if (alive) { existing.lock.withLock { existing.readers++; existing.changed.signalAll() }; existing }
                else {
                    // A stopped or failed relay is torn down and replaced by a new one under the
                    // same key.
                    existing.lock.withLock { existing.stopped = true; existing.changed.signalAll(); existing.call?.cancel() }
                    runCatching { existing.channel.close() }
                    existing.file.delete()
                    null
                }
            } else null)
            ?: run {
                val dir = File(ctx.cacheDir, "live").also(File::mkdirs)
                // Up to 1 GB, or 256 MB on weak devices, no more than 20% of the free space split across
                // the relays, and at least 32 MB.
                val avail = dir.usableSpace
                // With 10 GB free and one existing relay on a normal device, 10 GB × 0.2 / 2 = 1
                // GB, capped at 1024 MB; with 300 MB free and no relays, the result is 60 MB.
                val adaptive = minOf(if (Library.weakDevice) 256L shl 20 else 1024L shl 20, (avail * 0.2 / (LiveRelay.relays.size + 1)).toLong())
                val capacity = adaptive.coerceAtLeast(32L shl 20)
                CrashLog.log("Live relay: ${capacity shr 20} MB on disk (free ${dir.usableSpace shr 20} MB, weak device: ${Library.weakDevice})")
                LiveRelay(url, File(dir, "relay-${System.nanoTime()}.ts"), capacity, PlayerFactory.httpClient)
                    .also { it.readers = 1; LiveRelay.relays[url] = it }
            }
        }
        relay = r
        this.spec = dataSpec
        // Wait until the relay has connected, failed or stopped; a failure is thrown unless the relay
        // had connected and the failure is not fail-fast.
        r.lock.withLock {
            while (!r.everConnected && r.failure == null && !r.stopped) {
                try { r.changed.await() }
                catch (e: InterruptedException) { Thread.currentThread().interrupt(); throw java.io.InterruptedIOException() }
            }
            r.failure?.let { if (r.everConnected && !r.failFast) return@let; throw LiveRelay.exception(it) }
        }
        transferStarted(dataSpec)
        started = true
        // The length is unset because the live stream has no known end.
        return C.LENGTH_UNSET.toLong()
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val r = relay ?: return C.RESULT_END_OF_INPUT
        spec!!
        val capacity = r.capacity
        val samples = r.samples
        var readPos = 0L
        // Readers of one relay take turns, so each copies and advances its own span of readPos.
        return synchronized(r) {
        val n = if (length == 0) 0 else r.lock.withLock {
            while (true) {
                val end = r.writePos
                readPos = r.readPos
                // A fail-fast relay serves no buffered bytes; otherwise buffered data is drained
                // before a failure or stop is reported.
                if (end != readPos && !r.failFast) break
                r.failure?.let { throw LiveRelay.exception(it) }
                if (r.stopped) return C.RESULT_END_OF_INPUT
                try { r.changed.await() }
                catch (e: InterruptedException) { Thread.currentThread().interrupt(); throw java.io.InterruptedIOException() }
            }
            // With capacity 100, readPos 95, writePos 130 and length 50, n = min(50, min(35, 5)) =
            // 5, so a read never crosses the ring's end.
            minOf(length.toLong(), minOf(r.writePos - readPos, capacity - readPos % capacity)).toInt()
        }
        if (n == 0) return 0
        val b = ByteBuffer.wrap(buffer, offset, n)
        var pos = readPos % capacity
        while (b.hasRemaining()) {
            val read = r.channel.read(b, pos)
            if (read < 0) throw IOException("Relay file truncated")
            pos += read
        }
        r.lock.withLock {
            // Advancing readPos frees ring space and wakes a writer blocked in write.
            r.readPos += n; r.readTotal += n
            val now = System.currentTimeMillis()
            // After a gap of more than 5 s, shift the older samples forward so the pause doesn't
            // count against the rate.
            val gap = samples.lastOrNull()?.first?.let { now - it } ?: 0L
            if (gap > 5000) {
                // If the last sample was at 0 ms and now is 8000, every sample moves forward 7000
                // ms, so the pause counts as about 1 s.
                val trimmed = ArrayDeque(samples.map { it.first + (gap - 1000) to it.second })
                samples.clear(); samples.addAll(trimmed)
            }
            // At most one sample is taken per second; samples older than 60 s are dropped, but two
            // always remain so byteRate keeps a span.
            if (samples.isEmpty() || now - samples.last().first >= 1000) samples.addLast(now to r.readTotal)
            while (samples.size > 2 && now - samples.first().first > 60_000) samples.removeFirst()
            r.changed.signalAll()
        }
        bytesTransferred(n)
        n
        }
    }

    override fun close() {
        val r = relay
        if (r != null) {
            relay = null
            synchronized(LiveRelay.Companion) {
                // Teardown waits 2 s on the main thread, so a reader that reopens within that time
                // reuses the running relay.
                if (r.lock.withLock { --r.readers } <= 0) LiveRelay.main.postDelayed({
                    synchronized(LiveRelay.Companion) {
                        if (r.lock.withLock { r.readers } > 0) return@postDelayed   // someone came back
                        // Drop it from the map before stopping it.
                        if (LiveRelay.relays[r.url] === r) LiveRelay.relays.remove(r.url)
                        r.lock.withLock { r.stopped = true; r.changed.signalAll(); r.call?.cancel() }
                        runCatching { r.channel.close() }
                        r.file.delete()
                    }
                }, 2000)
            }
        }
        // transferEnded is called only after a successful open has called transferStarted.
        if (started) { started = false; transferEnded() }
        spec = null
    }
}
