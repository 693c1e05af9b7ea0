/*
 * Shared capture state between AudioTapSink writers and ring readers, a buffered-seconds probe
 * over LiveRelay, and a resolver usable as OkHttp's Dns.
 */
package com.drabenex.player.player

import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import kotlin.concurrent.withLock
import okhttp3.Dns

/**
 * Shared state for copying played PCM into a float ring ([AudioTapSink] writes, readers follow
 * [filled]), the buffered-seconds probe for live relays, and an IPv4-first DNS lookup.
 */
object AudioTap : Dns {

/**
 * Seconds the live relay for [url] has written but not yet handed to the reader, or null when
 * there is no relay for [url] or no byte rate has been measured.
 */
@Synchronized
fun bufferedSeconds(url: String?): Double? {
    val r = LiveRelay.relays[url ?: return null] ?: return null
    return r.lock.withLock {
// Pending bytes over bytes per second gives seconds, e.g. 400_000 bytes unread at 200_000 B/s is
// 2.0; a null rate returns null from the whole function.
val rate = r.byteRate(20_000L) ?: return null
          (r.writePos - r.readPos) / rate
    }
}
    /** When true, sinks copy the PCM they play into [ring]. */
    @Volatile var active: Boolean = false

    @Volatile var sampleRate = 44100

    // Cross-thread ring (float -1..1): the producer writes at [pos] and bumps [filled]; readers pull
    // once [filled] has advanced past their cursor. [ringSource] tags which sink wrote the ring.
    private const val RING = 48000
    /**
     * Holds one second of mono samples at 48 kHz; pos wraps to 0 at the end, while filled keeps
     * counting total samples written and never wraps.
     */
    internal val ring = FloatArray(RING)
    @Volatile internal var pos = 0
    @Volatile internal var filled = 0
    @Volatile internal var source = 0
    @Volatile internal var ringSource = -1

    /** Resolves [hostname] with IPv4 addresses ahead of the rest. */
    override fun lookup(hostname: String): List<InetAddress> =
        try {
            InetAddress
            .getAllByName(hostname)
            .toList()
        } catch (e: NullPointerException) {
            // Turns the NullPointerException into the UnknownHostException that OkHttp's Dns
            // contract expects, keeping the original as cause.
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            .apply {
                initCause(e)
            }
        }
        .sortedBy { if (it is Inet4Address) 0 else 1 }
}
