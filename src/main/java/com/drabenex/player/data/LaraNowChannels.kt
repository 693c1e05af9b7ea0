package com.drabenex.player.data

import org.json.JSONObject

// Current programs of all Lara channels, keyed by channel id.
internal suspend fun XtreamApi.laraNowChannels(): Map<String, List<EpgProgram>> {
    // A single request covers all channels; the server is asked for at most three entries per
    // channel.
    val json = lara!!.getJson("epg/now?limit=3", 15000) as JSONObject
    // A missing channels object yields an empty map.
    val channels = json.optJSONObject("channels") ?: JSONObject()
    return channels.keys().asSequence().associateWith { laraPrograms(channels.optJSONArray(it)) }
}
