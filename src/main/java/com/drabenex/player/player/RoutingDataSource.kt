/*
 * Implements a Media3 DataSource that picks a concrete source on each open and forwards every
 * later read, uri and header query to it. Transfer listeners are only collected here and handed to
 * each source as it is created, and close clears the reference before closing the source.
 */
package com.drabenex.player.player

import android.content.Context
import android.net.Uri

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

/**
 * Routes opens by the DataSpec key: "laratv-live" → [LiveRelayDataSource], keys starting
 * with "laratv-vod:" → the vod factory, everything else → the http factory.
 */
@OptIn(UnstableApi::class)
class RoutingDataSource(
    private val ctx: Context,
    private val http: DataSource.Factory,
    private val vod: DataSource.Factory,
) : DataSource {
    private var current: DataSource? = null
    private val listeners = mutableListOf<TransferListener>()

    override fun addTransferListener(transferListener: TransferListener) {
        listeners += transferListener
    }

    override fun open(dataSpec: DataSpec): Long {
        val key = dataSpec.key
        val next = when {
            key == "laratv-live" -> LiveRelayDataSource(ctx)
            key?.startsWith("laratv-vod:") == true -> vod.createDataSource()
            else -> http.createDataSource()
        }
        // Listeners registered before this open are attached to the new source, since each open
        // builds a fresh one.
        listeners.forEach { next.addTransferListener(it) }
        current = next
        return next.open(dataSpec)
    }

    /**
     * Valid only between open and close; otherwise current is null and this throws.
     */
    override fun read(buffer: ByteArray, offset: Int, length: Int) =
        current!!.read(buffer, offset, length)

    override fun getUri(): Uri? = current?.uri

    override fun getResponseHeaders(): Map<String, List<String>> =
        current?.responseHeaders ?: emptyMap()

    override fun close() {
        val c = current ?: return
        current = null
        c.close()
    }
}
