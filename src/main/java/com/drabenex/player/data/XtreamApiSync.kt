/*
 * Pushes favorite and playback-progress changes to the Lara server as coroutines on
 * api.background, so each call returns at once. Any failure, including a null lara, is swallowed
 * by runCatching and never reaches the caller.
 */
package com.drabenex.player.data

import kotlinx.coroutines.launch
import org.json.JSONObject

internal class FavoriteSync(
    private val api: XtreamApi
) : Function3<String, String, Boolean, Unit> {
    override fun invoke(t1: String, t2: String, t3: Boolean): Unit {
        val type = t1
        val id = t2
        val fav = t3
        api.background.launch {
            runCatching {
                val t = api.lara
                // Adding a favorite sends PUT and removing it sends DELETE, both on the same path.
                val v = if (fav) "PUT" else "DELETE"
                // "vod" is sent as "movie" and "series" stays as it is; any other type, even an
                // empty string, is sent as "live".
                val type2 = if (type == "vod") "movie" else if (type == "series") "series" else "live"
                t!!.send(v, "me/favorites/$type2/$id", null as JSONObject?)
                return@launch
            }
            return@launch
        }
        return Unit
    }
}

internal class ProgressSync(
    private val api: XtreamApi
) : Function3<Playable, Long, Long, Unit> {
    override fun invoke(p: Playable, position: Long, duration: Long): Unit {
        val key = p.key
        // Only movies ("vod:") and episodes ("ep:") have server-side progress
        val (type, id) = when {
            key.startsWith("vod:") -> "movie" to key.removePrefix("vod:")
            key.startsWith("ep:") -> "episode" to key.removePrefix("ep:")
            else -> null to ""
        }
        // Keys like "live:7" leave type null, and a bare "vod:" leaves id empty; in both cases
        // nothing is sent.
        if (type != null && id.isNotEmpty()) {
            api.background.launch {
                runCatching {
                    val t = api.lara
                    t!!
                    // Positions arrive in milliseconds and integer division truncates them to
                    // whole seconds, so 90500 ms becomes 90.
                    val body = JSONObject()
                        .put("position_sec", position / 1000)
                        .put("duration_sec", duration / 1000)
                    // series_id is added to the body only when the playable has one, as episodes
                    // of a series may.
                    val seriesId = p.seriesId
                    if (seriesId != null) {
                        body.put("series_id", seriesId)
                    }
                    t.send("PUT", "me/progress/$type/$id", body)
                }
            }
        }
        return Unit
    }
}
