/*
 * Consumes one-shot requests stored in Session. It first handles a pending link to a series, a
 * movie or a saved progress entry. It then handles a pending channel id. Content in locked
 * categories opens only through PinGate.
 */
package com.drabenex.player

import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.PinGate

/** Если в сессии лежит «включить канал по id» — сразу запускаем его. */
suspend fun playPendingChannel(nav: Nav, api: XtreamApi) {
    // Ссылка из сессии → сразу открываем нужное (сериал/фильм/плеер).
    Session.pendingLink?.let { (type, id) ->
        Session.pendingLink = null
        // Opens directly when unlocked. Otherwise it hands the action to PinGate.require.
        fun gated(locked: Boolean, open: () -> Unit) {
            if (locked) PinGate.require(open) else open()
        }
        when (type) {
            "series" -> runCatching { api.series() }.getOrNull()?.firstOrNull { it.id == id }?.let { s ->
                gated(Library.isLocked("series", s.categoryId)) { nav.openSeries(s) }
            }
            "movie" -> runCatching { api.movies() }.getOrNull()?.firstOrNull { it.id == id }?.let { m ->
                gated(Library.isLocked("vod", m.categoryId)) { nav.openMovie(m) }
            }
            "play" -> Library.progress(id)?.let { p ->
                val pb = p.playable
                // Progress with a seriesId is checked against series categories, and anything else
                // against vod.
                val catType = if (pb.seriesId != null) "series" else "vod"
                gated(Library.isLocked(catType, pb.categoryId.orEmpty())) { nav.play(listOf(pb)) }
            }
        }
    }
    val id = Session.pendingChannelId ?: return
    // If loading fails, the id stays in Session and a later call can retry. The id is cleared only
    // after a successful load.
    val channels = runCatching { api.channels() }.getOrNull() ?: return
    Session.pendingChannelId = null
    val idx = channels.indexOfFirst { it.id == id }
    // An unknown id is dropped. Otherwise all channels are queued and playback starts at the
    // match; for example, index 4 starts at the fifth.
    if (idx >= 0) {
        val list = channels.map { api.play(it) }
        val open = { nav.play(list, idx) }
        // A channel in any locked live or radio category asks for the PIN, as in channel search.
        if (channels[idx].anyCategoryIn(PinGate.lockedNow("live") + PinGate.lockedNow("radio"))) PinGate.require(open) else open()
    }
}
