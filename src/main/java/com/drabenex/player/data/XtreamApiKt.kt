/*
 * Shared data-layer helpers: cleaning of server text and URLs, the per-account disk folder,
 * YouTube id extraction, catalog lifetime from settings, and JSON array helpers. cleanUrl builds
 * on cleanText, so both reject blank values and the literal "null" before anything else is
 * checked.
 */
package com.drabenex.player.data

import coil.util._Collections
import java.io.File
import kotlin.text.Regex
import org.json.JSONArray
import org.json.JSONObject

/** [cleanText], kept only when it starts with "http". */
internal fun String?.cleanUrl(): String? = cleanText()?.takeIf { it.startsWith("http") }

/** trim → null if empty or the literal "null". */
internal fun String?.cleanText(): String? = this?.trim()?.takeIf { it.isNotEmpty() && !it.equals("null") }

/** Per-account folder under the disk dir, named by a hash of the normalized server and user name. */
internal fun diskDirFor(creds: Credentials): File? {
    val server = creds.server.trim().trimEnd('/').let {
        if (it.startsWith("http://") || it.startsWith("https://")) it else "http://$it"
    }
    // toUInt keeps a minus sign out of the folder name; the result is null whenever
    // _Collections.dir is null.
    return _Collections.dir?.let { File(it, "api_" + (server + "|" + creds.username.trim()).hashCode().toUInt()) }
}

// Path segment that carries a 32-character stream key.
internal val STREAM_KEY = Regex("/(?:laratv/v1|p)/[A-Za-z0-9]{32}/")

internal fun String?.youtubeId(): String? {
    val s = this.cleanText() ?: return null
    Regex("(?:v=|youtu\\.be/|embed/|shorts/)([A-Za-z0-9_-]{6,})")
        .find(s)?.groupValues?.get(1)?.let { return it }
    if (Regex("[A-Za-z0-9_-]{6,}").matches(s)) return s
    return null
}

/** Catalog lifetime in ms from the refreshHours setting: -1 never expires, 0 expires at once. */
internal fun catalogTtl(): Long = when (val hours = Library.sp.getInt("refreshHours", 24)) {
    -1 -> Long.MAX_VALUE
    0 -> 0L
    else -> hours * 3_600_000L
}

/** First usable http URL under [key], whether it holds a single string or an array of them. */
internal fun JSONObject.firstUrl(key: String): String? =
    when (val v = opt(key)) {
        is JSONArray -> (0 until v.length()).firstNotNullOfOrNull { v.optString(it).cleanUrl() }
        is String -> v.cleanUrl()
        else -> null
    }

/** The entries of the array that are JSON objects. */
internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }
