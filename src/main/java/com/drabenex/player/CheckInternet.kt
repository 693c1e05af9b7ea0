/*
 * Checks reachability by opening a TCP connection to each NetCheck target off the main thread, and
 * shows a no-internet message if none connects.
 */
package com.drabenex.player

import com.drabenex.player.data.NetCheck
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerActivity.probeInternet() {
        val ok = withContext(Dispatchers.IO) {
            // Stops at the first target that connects, and each attempt gives up after 2.5
            // seconds.
            // -Dplayer.netcheck=host:port points the probe at one address of this machine instead.
            val local = System.getProperty("player.netcheck")?.split(':')?.let { listOf(it[0] to it[1].toInt()) }
            (local ?: NetCheck.TARGETS).any { (h, p) ->
                runCatching {
                    Socket().use { it.connect(InetSocketAddress(h, p), 2500) }
                }.isSuccess
            }
        }
        // Only replaces an error that is already shown.
        if (!ok && errorText != null) errorText = getString(R.string.tv_err_no_internet)
    }
