/*
 * Looks up the episode after the current playable and appends it to the queue once, but only while
 * the current item is still at the end.
 */
package com.drabenex.player

import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Playable
import com.drabenex.player.data.XtreamApi

internal suspend fun PlayerActivity.appendNextEpisode(
        at: Int,
        api: com.drabenex.player.data.XtreamApi,
        playable: Playable,
    ) {
        // API failures are logged and end the function. A null result, meaning no matching series
        // or no next episode, returns silently.
        val next = runCatching {
            val series = api.series()
            // Series are matched by seriesId first, then by a name equal to the title.
            val target = playable.seriesId
                ?.let { id -> series.firstOrNull { it.id == id } }
                ?: series.firstOrNull { it.name == playable.title }
                ?: return@runCatching null
            val info = api.seriesInfo(target.id)
            // Seasons are ordered by key and episodes by num, forming one list in playback order.
            val all = info.seasons.toSortedMap().values
                .flatMap { eps -> eps.sortedBy { it.num } }
            // The id after the "ep:" prefix is tried first; if no episode matches, the season and
            // episode numbers are used.
            val idx = all.indexOfFirst { it.id == playable.key.removePrefix("ep:") }
                .takeIf { it >= 0 }
                ?: all.indexOfFirst {
                    it.season == playable.season && it.num == playable.episode
                }
            // takeIf rejects idx −1, which would otherwise make getOrNull(0) return the first
            // episode.
            all.getOrNull(idx + 1)?.takeIf { idx >= 0 }?.let { api.play(target, it) }
        }.onFailure { CrashLog.log("Next episode not found (${playable.title})", it) }
            .getOrNull() ?: return
        CrashLog.log("Next episode queued: ${next.title} ${next.subtitle}")
        // The lookup suspends, so the queue position is checked again here, after it returns.
        if (index != at) return
        if (at != queue.lastIndex) return
        if (queue.any { it.key == next.key }) return
        queue.add(next)
        announceNextEpisode()
    }
