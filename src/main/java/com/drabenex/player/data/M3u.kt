/*
 * Turns a playlist byte stream into an M3uPlaylist. parse wraps parseAny, which first unwraps gzip
 * and then sniffs the first bytes to pick PLS, XSPF or M3U. PLS and XSPF are rewritten as Extended
 * M3U text, so every format ends in parseM3u. parseM3u walks the lines once and holds the last
 * #EXTINF attributes and title until a URL line uses them. Each entry is then routed to series,
 * movies or live channels by URL path, extension and title pattern. Categories are created on
 * first sight in insertion-ordered maps, and single-category id lists are reused through one
 * shared cache.
 */
package com.drabenex.player.data

import com.drabenex.player.R
import java.io.BufferedInputStream
import java.io.InputStream
import java.util.zip.GZIPInputStream

/**
 * M3U / Extended M3U playlist parser, with PLS, XSPF and gzip input converted to M3U first.
 *
 * Lines are read as a stream; entries are sorted into live channels, movies and series
 * (episodes grouped per series), each with their own category list.
 */

val ATTR = Regex("""([A-Za-z0-9_-]+)\s*=\s*"([^"]*)"""")

// "Show S01E05"-style titles: group 1 is the show part, groups 2 and 3 are season and episode.
val EPISODE = Regex("""^(.*?)[\s._\-:|]*[Ss](\d{1,2})\s*[Ee](\d{1,3})\b.*$""")

// Container extensions that mark an entry as on-demand content.
val VOD_EXT = setOf("mp4", "mkv", "avi", "mov", "flv", "wmv", "m4v", "webm")

/**
 * Collects every key="value" pair anywhere in the line, including the title text after the comma.
 * Keys are lowercased and values kept verbatim; a repeated key keeps its last value but its first
 * position. Example: `#EXTINF:-1 TVG-ID="a" group-title="News",x` gives {tvg-id=a,
 * group-title=News}.
 */
fun attributes(line: String): LinkedHashMap<String, String> {
    val m = LinkedHashMap<String, String>()
    for (a in ATTR.findAll(line)) m[a.groupValues[1].lowercase()] = a.groupValues[2]
    return m
}

// Category id == name. Insertion-ordered; an empty name falls back to [def].
fun category(map: LinkedHashMap<String, Category>, name: String, def: String): String {
    // Because id and name are the same string, a later entry with the same case-sensitive name
    // reuses the existing Category. An empty name maps to def, so "" among movies becomes
    // "Movies".
    val n = name.ifEmpty { def }
    return map.getOrPut(n) { Category(n, n) }.id
}

/**
 * Naive non-namespace-aware XSPF field decoder: grab the inner text of [tag] from one
 * `<track>…</track>` body, unescape the common XML entities, trim. Null when the tag is absent.
 */
private fun fromXspfTag(track: String, tag: String): String? {
    // The tag name goes into the pattern as given and the group is lazy, so only the first
    // occurrence counts and surrounding whitespace is excluded. An empty element yields "" rather
    // than null.
    val raw = Regex(
        """<$tag>\s*(.*?)\s*</$tag>""",
        setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE),
    ).find(track)?.groupValues?.get(1)
        ?: return null
    // Only these five named entities are replaced; numeric character references stay as written.
    return raw.replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&").trim()
}

/**
 * Last-path-segment filename stem, query + extension stripped — the default `#EXTINF` name
 * for URL-only M3U lines and XSPF tracks with no `<title>`. Falls back to the whole URL.
 */
fun nameFromUrl(url: String): String {
    val stem = url.substringBefore('?').trimEnd('/')
        .substringAfterLast('/').substringBeforeLast('.')
    // A segment such as ".ts" leaves a blank stem, so the whole URL is returned.
    return stem.ifBlank { url }
}

/**
 * Only OutOfMemoryError is turned into PlaylistOutOfMemory with the m3u_list_too_big_memory text;
 * other exceptions propagate unchanged.
 */
fun parse(input: InputStream): M3uPlaylist = try {
    parseAny(input)
} catch (e: OutOfMemoryError) {
    throw PlaylistOutOfMemory(res.getString(R.string.m3u_list_too_big_memory))
}

/**
 * Format auto-detection: PLS (`[playlist]` header), XSPF (`<?xml` + `<playlist>`),
 * gzip (`1f 8b` magic), or raw M3U. PLS and XSPF are converted to M3U text and then
 * handed to [parseM3u]; raw M3U goes straight to [parseM3u]. OOM is caught in [parse].
 */
fun parseAny(stream: InputStream): M3uPlaylist {
    val peek = BufferedInputStream(stream, 65536)
    // The mark lets reset rewind after the two-byte peek, so the parser that follows still sees
    // the stream from its start. A stream shorter than two bytes reads -1 and is never treated as
    // gzip.
    peek.mark(4)
    val b0 = peek.read(); val b1 = peek.read()
    peek.reset()
    val wasGzip = b0 == 0x1f && b1 == 0x8b  // gzip magic bytes
    // The decompressed stream gets its own buffer so it can be marked again for the text sniff
    // below.
    val unwrapped = if (wasGzip) BufferedInputStream(GZIPInputStream(peek), 65536) else peek

    // The 65536 mark limit covers the 4096-byte read below, so the reset that follows can rewind.
    unwrapped.mark(65536)
    // One read may return fewer than 4096 bytes, and coerceAtLeast(0) turns -1 at end of stream
    // into an empty head.
    val head = ByteArray(4096).let { buf -> String(buf, 0, unwrapped.read(buf).coerceAtLeast(0), Charsets.UTF_8) }
    unwrapped.reset()
    // Trimming affects only the prefix checks; the stream is not changed, so parseM3u still strips
    // the BOM per line itself.
    val trimmedHead = head.trimStart('\uFEFF', ' ', '\t', '\r', '\n')

    return when {
        trimmedHead.startsWith("[playlist]", ignoreCase = true) -> {
            // PLS: an INI-like section. File1..FileN are stream URLs; optional TitleN is the
            // display name (Length/Version are ignored). Entries are emitted as radio.
            val body = unwrapped.bufferedReader().readText()
            // Keyed by the number after File or Title, so titles pair with files whatever their
            // order; a repeated number keeps its last value.
            val files = HashMap<Int, String>()
            val titles = HashMap<Int, String>()
            body.lineSequence().map { it.trim() }.forEach { line ->
                val m = Regex("""^(File|Title)(\d+)\s*=\s*(.*)$""", RegexOption.IGNORE_CASE).find(line)
                    ?: return@forEach
                // Digit runs too large for Int fail toIntOrNull, and those lines are skipped.
                val n = m.groupValues[2].toIntOrNull() ?: return@forEach
                if (m.groupValues[1].equals("File", ignoreCase = true)) files[n] = m.groupValues[3]
                else titles[n] = m.groupValues[3]
            }
            val converted = buildString {
                append("#EXTM3U\n")
                // Sorting numbers numerically puts File10 after File9. A TitleN without a matching
                // FileN is dropped.
                files.keys.sorted().forEach { n ->
                    val title = titles[n]?.takeIf { it.isNotBlank() } ?: nameFromUrl(files.getValue(n))
                    append("#EXTINF:-1 radio=\"true\" group-title=\"Radio\",")
                    // Newlines become spaces so the title stays on its #EXTINF line.
                    append(title.replace('\n', ' '))
                    append('\n')
                    append(files.getValue(n))
                    append('\n')
                }
            }
            parseM3u(converted.byteInputStream())
        }
        // && binds tighter than ||. The "<playlist" test runs on the untrimmed head, so it may
        // match anywhere in the first 4096 bytes; the second test accepts XSPF without an XML
        // declaration.
        trimmedHead.startsWith("<?xml", ignoreCase = true) && head.contains("<playlist", ignoreCase = true) ||
            trimmedHead.startsWith("<playlist", ignoreCase = true) -> {
                // XSPF: `<track>` blocks with location/title/image/album.
                // Naive field extraction only; the converted text goes through the .m3u path.
                val body = unwrapped.bufferedReader().readText()
                val converted = buildString {
                    append("#EXTM3U\n")
                    Regex("<track>(.*?)</track>", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))
                        .findAll(body).forEach { tm ->
                            val track = tm.groupValues[1]
                            // Tracks without a location are skipped entirely.
                            val loc = fromXspfTag(track, "location") ?: return@forEach
                            val title = fromXspfTag(track, "title") ?: nameFromUrl(loc)
                            append("#EXTINF:-1")
                            // Quotes are removed from image and album because those values end up
                            // inside quoted attributes; the title after the comma needs no such
                            // step.
                            fromXspfTag(track, "image")?.let { append(" tvg-logo=\"").append(it.replace("\"", "")).append('"') }
                            fromXspfTag(track, "album")?.let { append(" group-title=\"").append(it.replace("\"", "")).append('"') }
                            append(',').append(title.replace('\n', ' ')).append('\n')
                            append(loc).append('\n')
                        }
                }
                parseM3u(converted.byteInputStream())
            }
        else -> parseM3u(unwrapped)
    }
}

/** Trailing integer before the extension in the container URL's path — how Xtream servers
 *  number their streams. Null when the URL doesn't follow that pattern (plain CDN paths, etc).
 *  The extension must be 2..4 ASCII letters or digits. */
private fun streamIdFrom(url: String): String? {
    val slash = url.lastIndexOf('/')
    val dot = url.lastIndexOf('.')
    if (slash < 0 || dot <= slash + 1 || url.length - dot - 1 !in 2..4) return null
    val digits = url.substring(slash + 1, dot)
    val ext = url.substring(dot + 1)
    return if (digits.all { it in '0'..'9' } && ext.all { it.isLetterOrDigit() && it.code < 128 }) digits else null
}

fun parseM3u(stream: InputStream): M3uPlaylist {
    val channels = ArrayList<Channel>()
    val movies = ArrayList<Movie>()
    val seriesById = LinkedHashMap<String, Series>()
    val episodesBySeries = HashMap<String, MutableList<Episode>>()
    val liveCats = LinkedHashMap<String, Category>()
    val movieCats = LinkedHashMap<String, Category>()
    val seriesCats = LinkedHashMap<String, Category>()
    // Interned single-category lists + extensions: most entries share one of a handful of
    // group names/extensions, so one instance of each is reused (the lists are immutable).
    // Multi-category (";") entries still allocate a fresh list.
    val catLists = HashMap<String, List<String>>()
    val extensions = HashMap<String, String>()
    // Incremented for every URL line of any kind, so it records the entry's position in the file.
    // It is passed to Movie, and to Series only when the series is first created.
    var counter = 0L
    // Set by every #EXTM3U line, so the last header wins, and a header with neither attribute
    // resets it to null.
    var epgUrl: String? = null

    stream.bufferedReader().useLines { lines ->
        var pending = false            // an #EXTINF is awaiting its URL line
        var attrs: Map<String, String> = emptyMap()
        var title = ""
        var extGroup: String? = null

        for (raw in lines) {
            val line = raw.trim().removePrefix("\uFEFF")   // BOM + padding
            if (line.isEmpty()) continue
            when {
                line.startsWith("#EXTM3U", true) -> {
                    val h = attributes(line)
                    // x-tvg-url is used only when url-tvg is absent. From a comma-separated list
                    // only the first URL is kept, and a blank value gives null.
                    epgUrl = (h["url-tvg"] ?: h["x-tvg-url"])?.split(',')?.firstOrNull()?.trim()
                        ?.takeIf { it.isNotEmpty() }
                }
                line.startsWith("#EXTINF", true) -> {
                    attrs = attributes(line)
                    // The display name is the text after the first *unquoted* comma (attribute
                    // values like tvg-name="Ch, Neo" can themselves contain commas/quotes).
                    var inq = false; var titleStart = line.length
                    // Example: `#EXTINF:-1 tvg-name="Ch, Neo",Neo HD` skips the quoted comma and
                    // yields "Neo HD". With no unquoted comma, titleStart stays at the line
                    // length, the title is "", and the name later falls back to tvg-name.
                    for (i in line.indices) {
                        val ch = line[i]
                        if (ch == '"') inq = !inq else if (ch == ',' && !inq) { titleStart = i + 1; break }
                    }
                    title = line.substring(titleStart).trim()
                    pending = true
                    // Clearing this means an #EXTGRP applies only when it sits between its #EXTINF
                    // and the URL.
                    extGroup = null
                }
                line.startsWith("#EXTGRP:", true) -> extGroup = line.substringAfter(':').trim()
                line.startsWith("#") -> { /* EXTVLCOPT / EXTHTTP / other tags: ignore */ }
                // While an #EXTINF is pending, any non-# line is taken as its URL even without
                // "://". Otherwise only lines containing "://" create entries.
                !pending && !line.contains("://") -> { /* stray text that isn't a URL: ignore */ }
                else -> {   // the media URL line, with or without a preceding #EXTINF
                    if (!pending) {
                        // A bare URL line starts from its filename stem with no attributes, so
                        // values from the previous entry cannot leak into it.
                        title = nameFromUrl(line)
                        attrs = emptyMap()
                        extGroup = null
                    }
                    counter++
                    val groupTitle = attrs["group-title"] ?: extGroup ?: ""
                    val cats = if (groupTitle.contains(';')) {
                        // Example: "Kids; ;Films" gives ["Kids","Films"], and ";;" gives [""], so
                        // first() below always has an element.
                        groupTitle.split(';').mapNotNull { n -> n.trim().takeIf(String::isNotEmpty) }.ifEmpty { listOf("") }
                    } else listOf(groupTitle.trim())  // first entry is the primary category
                    val name = title.ifBlank { attrs["tvg-name"] ?: "" }.trim()
                    // Only logos starting with "http" (including https) are kept; any other value
                    // becomes null.
                    val logo = attrs["tvg-logo"]?.takeIf { it.startsWith("http") }
                    // Query and fragment are cut before extension and id detection, while the full
                    // line is still stored as the url.
                    val base = line.substringBefore('?').substringBefore('#')
                    val rawExt = base.substringAfterLast('.', "").lowercase().takeIf { it.length in 2..4 } ?: ""
                    // Reusing one string per extension means equal extensions share a single
                    // instance.
                    val ext = if (rawExt.isEmpty()) "" else extensions.getOrPut(rawExt) { rawExt }
                    // Without a numeric stream id, the id is the line's hashCode read as unsigned
                    // and written in base 36; for example, a hashCode of -1 gives "1z141z3".
                    val id = streamIdFrom(base) ?: line.hashCode().toUInt().toString(36)

                    when {
                        "/series/" in base || (ext in VOD_EXT && EPISODE.matches(name)) -> {
                            val head = EPISODE.find(name)
                            val show = showName(name, head)
                            val catIds = parseM3uCategories(catLists, cats) { c -> category(seriesCats, c, "Series") }
                            // Show names are merged case-insensitively. The first entry's
                            // spelling, logo and categories are the ones kept.
                            val key = show.lowercase()
                            val s = seriesById.getOrPut(key) {
                                Series("s" + key.hashCode().toUInt().toString(36), show, logo, catIds.first(), 0.0, counter,
                                    null, Regex("""\((\d{4})\)""").find(show)?.groupValues?.get(1), catIds, emptyMap())
                            }
                            val episodes = episodesBySeries.getOrPut(s.id) { ArrayList() }
                            episodes.add(
                                Episode(id, head?.groupValues?.get(2)?.toIntOrNull() ?: 1,
                                    head?.groupValues?.get(3)?.toIntOrNull() ?: (episodes.size + 1),
                                    name, ext.ifEmpty { "mp4" }, logo, null, null, line))
                        }
                        "/movie/" in base || ext in VOD_EXT -> {
                            val mcatIds = parseM3uCategories(catLists, cats) { c -> category(movieCats, c, "Movies") }
                            movies.add(Movie(id, name, logo, mcatIds.first(),
                                0.0, counter, ext.ifEmpty { "mp4" }, mcatIds,
                                url = line, year = yearFromName(name)))
                        }
                        else -> { // live channel (optionally with catchup archive)
                            val chcatIds = parseM3uCategories(catLists, cats) { c -> category(liveCats, c, "TV") }
                            val catchupRaw = attrs["catchup-days"] ?: attrs["timeshift"] ?: attrs["tvg-rec"]
                            // A non-numeric value counts as 0, which leaves the channel without
                            // catchup.
                            val catchupDays = catchupRaw?.toIntOrNull() ?: 0
                            val catchupMode = attrs["catchup"] ?: attrs["catchup-type"]
                            val modeLower = catchupMode?.lowercase()
                            // Example: catchup-days="7" with catchup="default" gives 168 hours and
                            // a template of "". The mode "disabled" turns catchup off whatever the
                            // days value.
                            val hasCatchup = catchupDays > 0 && modeLower != "disabled"
                            // A numeric tvg-chno is used as given; otherwise the number is the
                            // channel's 1-based position among channels.
                            val liveNum = attrs["tvg-chno"]?.toIntOrNull() ?: (channels.size + 1)
                            channels.add(Channel(id, liveNum, name, logo, chcatIds.first(),
                                if (hasCatchup) catchupDays * 24 else 0, radio = attrs["radio"].equals("true", ignoreCase = true),
                                epgId = attrs["tvg-id"]?.trim()?.takeIf { it.isNotEmpty() },
                                categoryIds = chcatIds,
                                catchupSource = if (hasCatchup) when {
                                    // A catchup-source with mode "append" is stored with a leading
                                    // "+". Shift or flussonic without a source store the mode
                                    // name, any other mode stores "", and the template is null
                                    // when there is no catchup.
                                    !attrs["catchup-source"].isNullOrBlank() ->
                                        if (modeLower == "append") "+" + attrs["catchup-source"]!! else attrs["catchup-source"]
                                    modeLower == "shift" || modeLower == "flussonic" -> modeLower
                                    else -> ""
                                } else null,
                                url = line))
                        }
                    }
                    // Only pending is cleared; title and attrs are replaced when the next #EXTINF
                    // or bare URL line arrives.
                    pending = false
                }
            }
        }
    }
    // Episodes are sorted by season, then episode. The sort is stable, so duplicate numbers keep
    // their file order. Category lists stay in first-seen order.
    return M3uPlaylist(
        epgUrl,
        channels,
        movies,
        seriesById.values.toList(),
        LinkedHashMap(episodesBySeries.mapValues { ent -> ent.value.sortedWith(compareBy({ it.season }, { it.num })) }),
        liveCats.values.toList(), movieCats.values.toList(), seriesCats.values.toList(),
    )
}

/** Multi-group entries (";"-separated names) build one list; the common single-group
 *  case reuses an interned list via [single] (immutable, so sharing is safe). */
private fun parseM3uCategories(
    single: HashMap<String, List<String>>, names: List<String>, mapping: (String) -> String,
): List<String> = if (names.size == 1) {
    // The cache is keyed by the mapped id, so "" and "Movies" among movies share one list. Because
    // the cache is shared across all three kinds, equal ids from different kinds get the same
    // one-element list.
    val name = mapping(names[0])
    single.getOrPut(name) { listOf(name) }
} else names.map(mapping)

// A "(S01E05)" episode token at the very end of a title.
val TRAILING_EPISODE = Regex("""\([Ss]\d{1,2}\s*[Ee]\d{1,3}\)\s*$""")

/**
 * Derives a series name from an M3U entry title. When [EPISODE] matched, take the text
 * before the match (so "The Rookie - S01E05" -> "The Rookie"). If the episode token is a
 * trailing "(S01E05)" and the title contains " - ", take the text before the first " - ".
 */
fun showName(name: String, head: MatchResult?): String {
    // With no episode match, for example an entry under a "/series/" path, the whole title is the
    // show name.
    if (head == null) return name
    // Trailing "(SxxEyy)" with a " - " delimiter: take the part BEFORE the first " - ".
    if (TRAILING_EPISODE.containsMatchIn(name) && " - " in name) {
        // Example: "The Rookie - Pilot (S01E01)" gives "The Rookie".
        return name.substringBefore(" - ").trim()
    }
    // Example: "Show.Name.S02E03" gives "Show.Name", since the lazy group stops before the
    // separators. A bare "S01E01" leaves nothing, so the whole name is returned.
    return head.groupValues[1].trim().trimEnd('-', ':', '|', '.', '(').trim().ifEmpty { name }
}

/** The playlist parser as its callers name it. */
object M3u {
    fun parse(input: InputStream): M3uPlaylist = com.drabenex.player.data.parse(input)
}
