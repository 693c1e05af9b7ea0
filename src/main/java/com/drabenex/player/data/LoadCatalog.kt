/*
 * Cache-first catalog loader: download and parse adapt it to each source, and key names the
 * in-memory cache entry that the background refresh replaces.
 */
package com.drabenex.player.data

import java.io.File
import kotlinx.coroutines.launch

/**Loads the catalog straight from the disk cache when it has data (an empty list
 * counts only for Lara), refreshing an expired file in the background. Without a
 * usable cache file it fetches the catalog. */
suspend fun <T> XtreamApi.loadCatalog(
    name: String, key: String,
    download: (File) -> Unit, parse: (java.io.InputStream) -> List<T>
    ): List<T> {
        // Without diskDir, file stays null, so the disk cache is skipped and fetchCatalog receives
        // null.
        val file = diskDir?.let { it.mkdirs(); File(it, "${name}.json") }
        // A read or parse exception also deletes the file, and the code falls through to a fresh
        // fetch.
        if (file != null && file.exists()) runCatching {
            val hit: List<T> = file.inputStream().buffered(256 * 1024).use { parse(it) }
            if (hit.isNotEmpty() || isLara) {
                if (System.currentTimeMillis() - file.lastModified() > catalogTtl()) {
                    // The stale list is still returned at once; only the in-memory cache under key
                    // gets the refreshed data.
                    background.launch { runCatching { cache.put(key, fetchCatalog(file, download, parse)) } }
                }
                return hit
            }
            file.delete()
        }.onFailure { _ -> file?.delete() }
        return fetchCatalog<T>(file, download, parse)
}
