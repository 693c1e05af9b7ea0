/*
 * Shared data-layer helpers: cleaning of server text and URLs, the per-account disk folder,
 * YouTube id extraction, catalog lifetime from settings, and JSON array helpers. cleanUrl builds
 * on cleanText, so both reject blank values and the literal "null" before anything else is
 * checked.
 */
package com.drabenex.player.data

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
    // catalogDir is null.
    return catalogDir?.let { File(it, "api_" + (server + "|" + creds.username.trim()).hashCode().toUInt()) }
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

/** [cleanText] for callers that pass the value as an argument. */
@JvmName("cleanTextOf")
internal fun cleanText(s: String?): String? = s.cleanText()

/** [cleanUrl] for callers that pass the value as an argument. */
@JvmName("cleanUrlOf")
internal fun cleanUrl(s: String?): String? = s.cleanUrl()

/** A four-digit year in the title, such as "Heat (1995)" or "Heat 1995", else null. */
fun yearFromName(name: String): String? =
    Regex("""(?:^|[\s(\[._-])((?:19|20)\d{2})(?:$|[\s)\]._-])""").findAll(name).lastOrNull()?.groupValues?.get(1)

/**
 * All category ids of a row: [primary] first when it is not empty, then the ids of the JSON array
 * text [raw] (numbers or strings), without repeats. A missing or broken array gives just primary.
 */
fun categoryList(primary: String, raw: String?): List<String> {
    val ids = LinkedHashSet<String>()
    if (primary.isNotEmpty()) ids += primary
    runCatching { JSONArray(raw ?: "[]") }.getOrNull()?.let { a ->
        for (i in 0 until a.length()) a.optString(i).cleanText()?.let { ids += it }
    }
    return ids.toList()
}

/** The per-category positions of a row from the JSON object text [raw] (category id to position). */
fun sortMap(raw: String?): Map<String, String> {
    val o = runCatching { JSONObject(raw ?: return emptyMap()) }.getOrNull() ?: return emptyMap()
    return o.keys().asSequence().associateWith { o.optString(it) }
}
