/*
 * Downloads the playlist into a file, parses it, and caches the result under "m3u".
 */
package com.drabenex.player.data

import java.io.File

// Downloads the playlist into [out] and caches the parsed result; failures are ignored.
internal suspend fun XtreamApi.loadM3u(out: File) {
    // If the download or the parse fails, the cache entry is not written.
    runCatching {
        Http.download(out, m3uUrl)
        cache.put("m3u", out.inputStream().use { M3u.parse(it) })
    }
}
