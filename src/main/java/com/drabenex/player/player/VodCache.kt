/*
 * Keeps one disk-backed SimpleCache for on-demand media and runs a single background thread that
 * downloads ahead of the player's read position. The player side writes read positions, read
 * times, the duration and the next item into the shared maps and volatile fields. The Prefetcher
 * thread polls these in step, writes chunks of up to 8 MB past the cached range and, once the
 * current item is cached to its end, moves to stepNext to warm the start of the next item. The
 * cache field stays null until cache(ctx) runs, and prefetch swaps the thread whenever the url or
 * key changes.
 */
package com.drabenex.player.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.ContentMetadata
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

/**
 * Persistent disk VOD cache with a background prefetcher that fills the cache
 * ahead of the read position and warms the start of the next item.
 */
@UnstableApi
object VodCache {
    /**
     * Set only by cache(ctx). bufferedSeconds reads it directly and returns null before the first
     * open.
     */
    @JvmField
    var cache: SimpleCache? = null
    /** LRU budget: 30% of free space plus current cache size (min 64 MB, max 4 GB). */
    @JvmField
    var maxBytes: Long = 0

    @Synchronized
    fun cache(ctx: Context): SimpleCache {
        // The method is synchronized and returns the stored instance, so only one SimpleCache ever
        // owns the directory. SimpleCache refuses a second instance on the same folder.
        cache?.let { return it }
        val dir = File(ctx.filesDir, "vodcache").apply { mkdirs() }
        val free = dir.usableSpace
        // Space the cache already uses is added back so that reopening a full cache does not
        // shrink its own budget.
        val cur = dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
        // Example: 10 GB free plus 2 GB cached gives 12 GB × 0.30 = 3.6 GB, which is under the 4
        // GB cap.
        maxBytes = (((free + cur) * 0.30).toLong())
            .coerceAtMost(4L * 1024 * 1024 * 1024)
            .coerceAtLeast(64L * 1024 * 1024)
        val c = SimpleCache(
            dir,
            LeastRecentlyUsedCacheEvictor(maxBytes),
            StandaloneDatabaseProvider(ctx.applicationContext),
        )
        cache = c
        return c
    }

    /** Deletes all cached resources and resets read tracking. */
    @Synchronized
    fun clearAll(ctx: Context) {
        val c = cache(ctx)
        // The keys are copied first because removing resources changes the key set. runCatching
        // lets the remaining keys still be removed if one removal fails.
        for (key in c.keys.toList()) {
            // removeResource per key: SimpleCache.removeResource(String)
            runCatching { c.removeResource(key) }
        }
        // After the reset, bufferedSeconds returns null and step idles until the player records
        // new positions.
        preparedNext = null
        readPositions.clear()
        readTimes.clear()
    }

    /** Last read position and read time per cache key; the prefetcher fills ahead of them. */
    @JvmField
    val readPositions = ConcurrentHashMap<String, Long>()
    /**
     * Holds wall-clock milliseconds. step compares each value with System.currentTimeMillis.
     */
    @JvmField
    val readTimes = ConcurrentHashMap<String, Long>()

    /** Seconds of media cached ahead of the read position for [key]. */
    @JvmStatic
    fun bufferedSeconds(key: String): Double? {
        val cache = cache ?: return null
        val totalLen = ContentMetadata.getContentLength(cache.getContentMetadata(key))
        val readPos = readPositions[key] ?: return null
        // An unknown length or duration gives null, because no byte rate can be derived.
        if (totalLen <= 0 || durationMs <= 0) return null
        if (readPos < 0 || readPos >= totalLen) return 0.0
        val cachedAhead = runCatching {
            cache.getCachedLength(key, readPos, totalLen - readPos)
        }.getOrDefault(0L)
        if (cachedAhead <= 0) return 0.0
        // Bytes ahead are divided by bytes per second. Example: 600 MB over 600 s is 1 MB/s, so 30
        // MB cached ahead gives 30.0 seconds.
        return cachedAhead / (totalLen / (durationMs / 1000.0))
    }

    /** Content duration (ms) for bitrate estimation. */
    @Volatile
    @JvmField
    var durationMs: Long = 0

    /** Upcoming item as (url, cache key). */
    @Volatile
    @JvmField
    var next: Pair<String, String>? = null

    /** Cache key of the next item once it has been warmed. */
    @Volatile
    @JvmField
    var preparedNext: String? = null

    /**
     * Only written inside the synchronized prefetch and stopPrefetch.
     */
    @JvmField
    var prefetcher: Prefetcher? = null

    /**
     * (Re)starts the background prefetcher for [url]/[key]. Does nothing if the
     * running prefetcher already serves the same key and url; otherwise the old
     * one is cancelled and replaced.
     */
    @Synchronized
    fun prefetch(ctx: Context, url: String, key: String, upstream: DataSource.Factory) {
        if (prefetcher?.key == key && prefetcher?.url == url) return
        prefetcher?.let {
            it.cancelled = true
            // Cancelling the writer stops a cache() call that is blocked on a download. The
            // interrupt wakes a thread that is sleeping.
            it.writer?.cancel()
            it.thread.interrupt()
        }
        // The new item's duration is unknown until the player sets it. Until then bufferedSeconds
        // returns null and step does not throttle.
        durationMs = 0
        val c = cache(ctx)
        val sources = CacheDataSource.Factory().setCache(c).setUpstreamDataSourceFactory(upstream)
        // The budget is captured now, so this prefetcher keeps the value from when the cache was
        // opened.
        val p = Prefetcher(c, url, key, sources, maxBytes)
        p.thread.start()
        prefetcher = p
    }

    @Synchronized
    fun stopPrefetch() {
        prefetcher?.let {
            it.cancelled = true
            it.writer?.cancel()
            it.thread.interrupt()
        }
        prefetcher = null
    }

    class Prefetcher(
        @JvmField val cache: SimpleCache,
        @JvmField val url: String,
        @JvmField val key: String,
        @JvmField val sources: CacheDataSource.Factory,
        @JvmField val maxBytes: Long,
    ) {
        @JvmField
        val thread = Thread({ run() }, "VodPrefetch").apply { isDaemon = true }
        @Volatile @JvmField var cancelled = false
        @Volatile @JvmField var writer: CacheWriter? = null
        /**
         * Only read and written on the prefetch thread. It stops stepNext from retrying a next
         * item that failed.
         */
        @JvmField var nextFailed: String? = null

        fun run() {
            var fails = 0
            while (!cancelled) {
                try {
                    val did = step()
                    // Any successful step resets the backoff. An idle step waits 2 s before
                    // polling again.
                    fails = 0
                    if (!did) Thread.sleep(2_000)
                } catch (e: InterruptedException) {
                    return
                } catch (e: IOException) {
                    if (cancelled) return
                    // A source without range support is never retried.
                    if (generateSequence(e as Throwable) { it.cause }.any { it is PlayerFactory.RangeUnsupported }) return
                    // The backoff grows by 2 s per consecutive failure up to 30 s. For example,
                    // the fifth failure in a row sleeps 10 s.
                    fails++
                    try { Thread.sleep(min(30_000L, fails * 2_000L)) } catch (e: InterruptedException) { return }
                } catch (e: RuntimeException) {
                    if (cancelled) return
                    fails++
                    try { Thread.sleep(min(30_000L, fails * 2_000L)) } catch (e: InterruptedException) { return }
                }
            }
        }

        /** One prefetch step. Returns true if it fetched bytes. */
        fun step(): Boolean {
            val totalLen = ContentMetadata.getContentLength(cache.getContentMetadata(key))
            // With no recorded position there is nothing to aim at, so run sleeps and polls again.
            val readPos = readPositions[key] ?: return false
            // While the player is actively reading, aim 8 MB past its position.
            var targetPos = readPos
            // A read within the last 1.5 s counts as active playback. Otherwise filling starts at
            // the read position itself.
            if (System.currentTimeMillis() - (readTimes[key] ?: 0L) < 1_500) {
                targetPos += 8L * 1024 * 1024
            }
            if (totalLen <= 0) return false // content length not known yet
            if (targetPos >= totalLen) {
                // The work only moves to the next item once every byte from the read position to
                // the end is cached.
                if (readPos < totalLen) {
                    val remaining = totalLen - readPos
                    if (cache.getCachedLength(key, readPos, remaining) < remaining) return false
                }
                return stepNext(totalLen)
            }

            // A negative getCachedLength, which marks an uncached gap, counts as 0, so cachedEnd
            // is then just targetPos.
            val cachedEnd = max(0L, cache.getCachedLength(key, targetPos, totalLen - targetPos)) + targetPos
            val bufferedAhead = cachedEnd - readPos
            if (cachedEnd >= totalLen) {
                if (readPos < totalLen) {
                    val remaining = totalLen - readPos
                    if (cache.getCachedLength(key, readPos, remaining) < remaining) return false
                }
                return stepNext(totalLen)
            }
            // This keeps the read-ahead under the evictor's budget. For example, a 1 GB budget
            // stops at about 819 MB ahead.
            if (bufferedAhead >= maxBytes * 8 / 10) return false

            // With at least 2 min buffered ahead, throttle to 3x the average
            // byte rate; otherwise fetch unthrottled.
            val kbps = if (durationMs > 0) totalLen / (durationMs / 1000.0) else 0.0
            // The divisor is a byte rate, so the quotient is seconds of media. Example: 1 MB/s
            // with 150 MB ahead is 150 s, which is over 120, so the rate limit becomes 3 MB/s.
            val rate = if (kbps > 0 && bufferedAhead / kbps >= 120) kbps * 3 else 0.0

            // Fetch the next chunk of at most 8 MB after the cached range.
            val start = System.nanoTime()
            val writer = CacheWriter(
                sources.createDataSource(),
                DataSpec.Builder().setUri(Uri.parse(url)).setPosition(cachedEnd).setLength(min(8L * 1024 * 1024, totalLen - cachedEnd)).setKey(key).build(),
                null,
            ) { _, read, _ ->
                if (rate > 0) {
                    // The sleep keeps the total read divided by the elapsed time at or below the
                    // rate. Example: 6 MB read after 1 s at 3 MB/s sleeps 1 s.
                    val sleep = read / rate - (System.nanoTime() - start) / 1e9
                    if (sleep > 0) Thread.sleep((sleep * 1e3).toLong())
                }
            }
            // The writer is published so that prefetch and stopPrefetch can cancel it from another
            // thread.
            this.writer = writer
            // This is checked after publishing, so a cancel that arrives before the writer is
            // stored still stops the step.
            if (cancelled) return false
            writer.cache()
            return true
        }

        /**
         * Once the current item is cached to its end, warms the first [cap]
         * bytes of the next item.
         */
        fun stepNext(total: Long): Boolean {
            val (nextUrl, nextKey) = next ?: return false
            if (nextKey == key || nextKey == nextFailed) return false
            // Example: a 400 MB budget gives a 100 MB cap, and any budget of 1 GB or more gives
            // 256 MB.
            val cap = min(256L * 1024 * 1024, maxBytes / 4)
            val done = cache.getCachedLength(nextKey, 0L, cap).coerceAtLeast(0L)
            val nextTotal = ContentMetadata.getContentLength(cache.getContentMetadata(nextKey))
            if (done >= cap || (nextTotal > 0 && done >= nextTotal)) return false // warm already

            // The throttle uses the current item's length and duration, because the next item has
            // none recorded.
            val rate = if (durationMs > 0) total / (durationMs / 1000.0) * 3.0 else 0.0
            val start = System.nanoTime()
            var stopped = false
            // The progress lambda is built before the writer exists, so it reaches the writer
            // through this one-slot array, which is filled after construction.
            val writers = arrayOfNulls<CacheWriter>(1)
            // Open-ended request; the progress listener cancels it at [cap].
            val writer = CacheWriter(
                sources.createDataSource(),
                DataSpec.Builder().setUri(Uri.parse(nextUrl)).setPosition(done).setKey(nextKey).build(),
                null,
            ) { _, read, _ ->
                if (done + read >= cap) {
                    stopped = true
                    writers[0]?.cancel()
                } else if (rate > 0) {
                    val sleep = read / rate - (System.nanoTime() - start) / 1e9
                    if (sleep > 0) Thread.sleep((sleep * 1e3).toLong())
                }
            }
            writers[0] = writer
            this.writer = writer
            if (cancelled) return false
            try { writer.cache() } catch (e: IOException) {
                // An exception after the listener hit the cap, with no outside cancel, is the
                // expected end and is swallowed.
                if (!stopped || cancelled) {
                    // A source without range support is never retried.
                    if (generateSequence(e as Throwable) { it.cause }.any { it is PlayerFactory.RangeUnsupported }) {
                        nextFailed = nextKey
                        return false
                    }
                    throw e
                }
                // cancelled on reaching the cap: a normal stop
            }

            // A known length under 1 MB is treated as a failed fetch.
            val nextLen = ContentMetadata.getContentLength(cache.getContentMetadata(nextKey))
            // An unset length is negative, so only a known small length removes the resource and
            // marks the key as failed.
            if (nextLen in 0 until 1024 * 1024) {
                runCatching { cache.removeResource(nextKey) }
                nextFailed = nextKey
                return false
            }
            // Published so that other threads can see the next item is warmed. clearAll resets it.
            preparedNext = nextKey
            return true
        }
    }
}
