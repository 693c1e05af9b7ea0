/*
 * Fetches up to six short-EPG entries for a channel's stream id.
 */
package com.drabenex.player.data

internal fun XtreamApi.shortEpgBody(channel: Channel): List<EpgItem> =
    parseEpg(obj(api("get_short_epg", "stream_id" to channel.id, "limit" to "6"), 15_000))
