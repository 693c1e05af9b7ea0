/*
 * Loads an XtreamApi's catalog data: the M3U playlist from a chosen local file or a disk-cached
 * download, category lists from a cached JSON file, and server rails from two JSON endpoints. The
 * cached paths share api.diskDir and catalogTtl(), so a cache file older than the TTL is refreshed
 * and a stale copy still serves when the refresh fails. Categories and rails need api.lara, and
 * checkNotNull raises an error when it is null.
 */
package com.drabenex.player.data

import java.io.File
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal class XtreamApiLoader(private val api: XtreamApi) {
        internal suspend fun loadM3u(): M3uPlaylist {
            // Local M3U: the chosen playlist file from the app's storage; a missing file
            // raises PlaylistFileMissing.
            if (api.localFile) {
                val name = LocalPlaylist.displayName(api.creds.server)
                // A null id, a null dir or a path that is not a regular file all end at the throw.
                val f = LocalPlaylist.id(api.creds.server)?.let { id ->
                    LocalPlaylist.dir?.let { File(it, id) } }
                    ?.takeIf { it.isFile }
                    ?: throw PlaylistFileMissing("Playlist file missing: $name")
                return f.inputStream().use { M3u.parse(it) }
            }
            val file = api.diskDir?.apply { mkdirs() }?.let { File(it, "playlist.m3u") }
            if (file != null && file.exists()) {
                // A cache that fails to parse becomes null here, so the code falls through to a
                // fresh download.
                val cached = runCatching { file.inputStream().use { M3u.parse(it) } }.getOrNull()
                // An empty parse, with zero channels, movies and series, is treated as having no
                // cache.
                if (cached != null && cached.channels.size + cached.movies.size + cached.series.size > 0) {
                    // Serve the cached playlist now and refresh it in the background once stale.
                    if (System.currentTimeMillis() - file.lastModified() > catalogTtl())
                        // Errors from the background refresh are swallowed, so the cached copy
                        // returned below is still used.
                        api.background.launch { runCatching { Http.download(file, api.m3uUrl) } }
                    return cached
                }
            }
            return if (file != null) {
                Http.download(file, api.m3uUrl)
                file.inputStream().use { M3u.parse(it) }
            } else {
                // With no disk directory, the stream is parsed directly and nothing is cached.
                Http.open(60_000, api.m3uUrl) { M3u.parse(it) }
            }
        }

        internal suspend fun loadCategories(): Map<String, List<Category>> {
            val file = api.diskDir?.apply { mkdirs() }?.let { File(it, "v1_categories.json") }
                ?: File.createTempFile("cat", ".json").apply { delete() }
            if (!file.exists() || System.currentTimeMillis() - file.lastModified() > catalogTtl()) {
                // A failed download, including a null api.lara, is rethrown only when no earlier
                // file exists to fall back on.
                runCatching { checkNotNull(api.lara).downloadList(file, "categories") }
                    .onFailure { if (!file.exists()) throw it }
            }
            val o = JSONObject(file.readText())
            val all = o.keys().asSequence().associateWith { k ->
                (o.optJSONArray(k) ?: JSONArray()).objects().map { c -> c.optString("id") to c.optString("name") }
                    .map { Category(it.first, it.second) }
            }
            // Radio categories sharing an id with a live category get an "r:" prefix.
            val liveIds = all["live"].orEmpty().map { it.id }.toSet()
            // For example, if live has id "5", radio "5" becomes "r:5" while radio "7" stays
            // unchanged.
            val radio = all["radio"].orEmpty().map { c -> if (c.id in liveIds) Category("r:${c.id}", c.name) else c }
            // The "radio" key is always present and replaces the unprefixed list.
            return if (all.isEmpty()) mapOf("radio" to radio) else all + ("radio" to radio)
        }

        internal suspend fun loadRails(): List<XtreamApi.ServerRail> {
            // Rails from both endpoints are combined; a failed endpoint contributes nothing.
            val rails = ArrayList<XtreamApi.ServerRail>()
            for (name in listOf("recommended", "home")) {
                val root = try {
                    // A response that is not a JSONObject, or any exception, skips this endpoint.
                    checkNotNull(api.lara).getJson(name, 30_000) as? JSONObject
                } catch (e: Throwable) {
                    null
                } ?: continue
                // Rails of type "progress" are dropped, and rails from recommended come before
                // those from home.
                rails += (root.optJSONArray("rails") ?: JSONArray()).objects()
                    .filter { it.optString("type") != "progress" }
                    .map { o ->
                        val items = o.optJSONArray("items") ?: JSONArray()
                        // The seed title is null when the rail has no seed object.
                        val seed = o.optJSONObject("seed")
                        XtreamApi.ServerRail(
                            o.optString("key"), o.optString("title"),
                            o.optString("type"),
                            buildList { for (i in 0 until items.length()) add(items.optString(i)) },
                            seed?.let { cleanText(it.optString("title")) },
                        )
                    }
            }
            return rails
        }
    }
