/*
 * Searches the EPG index across only the unlocked channels, passing limit through.
 */
package com.drabenex.player.ui

import com.drabenex.player.data.EpgHit
import com.drabenex.player.data.XtreamApi

internal suspend fun searchProgramHits(api: XtreamApi, query: String, channels: List<Any>?, limit: Int): List<EpgHit> {
    return runCatching {
        // Filtering runs inside runCatching, so its errors also yield an empty list.
        val chans = unlockedChannels(channels)
        api.epgIndex.search(limit, query, chans)
    }
        // Arama hata verirse boş liste döner
        .getOrElse { emptyList() }
}
