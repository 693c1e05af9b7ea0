/*
 * The data source every player load goes through. Routing by DataSpec key is left to
 * RoutingDataSource: "laratv-live" to the live relay, "laratv-vod:<key>" to the cache data source,
 * anything else straight to the upstream HTTP source. On top of it, reads of on-demand items
 * publish their byte position and time to VodCache, which is what its prefetcher fills ahead of.
 */
package com.drabenex.player.player

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.okhttp.OkHttpDataSource

/**
 * A [RoutingDataSource] over [upstream] and a fresh [cached] source per VOD open, that also
 * records the read position of VOD keys in [VodCache.readPositions] and [VodCache.readTimes].
 */
@OptIn(UnstableApi::class)
class VodDataSource(
    appContext: Context,
    upstream: OkHttpDataSource.Factory,
    cached: () -> DataSource,
) : DataSource {
    private val router = RoutingDataSource(appContext, upstream, DataSource.Factory { cached() })

    /** Cache key of the open VOD spec, null for live and plain loads. */
    private var vodKey: String? = null
    private var position = 0L

    override fun addTransferListener(transferListener: TransferListener) =
        router.addTransferListener(transferListener)

    override fun open(dataSpec: DataSpec): Long {
        val length = router.open(dataSpec)
        position = dataSpec.position
        vodKey = dataSpec.key?.takeIf { it.startsWith("laratv-vod:") }?.also { mark(it) }
        return length
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val n = router.read(buffer, offset, length)
        if (n > 0) {
            position += n
            vodKey?.let { mark(it) }
        }
        return n
    }

    /** The player is reading [key] at [position] now. */
    private fun mark(key: String) {
        VodCache.readPositions[key] = position
        VodCache.readTimes[key] = System.currentTimeMillis()
    }

    override fun getUri(): Uri? = router.uri

    override fun getResponseHeaders(): Map<String, List<String>> = router.responseHeaders

    override fun close() {
        vodKey = null
        router.close()
    }
}
