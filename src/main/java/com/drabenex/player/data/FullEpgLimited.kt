/*
 * Fetches a channel's EPG while holding a limiter permit, so the number of fetches running at once
 * is capped. The full fetch picks its source by server kind: the Lara epg endpoint, the M3U index,
 * or the Xtream data table. The short fetch delegates to shortEpgBody under its own limiter.
 */
package com.drabenex.player.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Full EPG fetch, limited in concurrency by fullEpgLimiter.
internal suspend fun XtreamApi.fullEpgLimited(channel: Channel): List<EpgProgram> {
    // The permit is taken before the try, so the finally releases only a permit that was actually
    // acquired.
    fullEpgLimiter.acquire()
    // Network and parsing run on the IO dispatcher.
    return try { withContext(Dispatchers.IO) {
        if (isLara) {
            val json = lara!!.getJson("epg/${channel.id}", 15000) as JSONObject
            laraPrograms(json.optJSONArray("programs"))
        } else if (isM3u) epgFromIndex(channel, full = true)
        else parseEpg(obj(api("get_simple_data_table", "stream_id" to channel.id), 15000))
    } } finally { fullEpgLimiter.release() }
}

// Short EPG fetch, limited in concurrency by epgLimiter.
internal suspend fun XtreamApi.shortEpgLimited(channel: Channel): List<EpgProgram> {
    epgLimiter.acquire()
    return try { withContext(Dispatchers.IO) { shortEpgBody(channel) } } finally { epgLimiter.release() }
}
