/*
 * One account's catalogue and playback client, for the three kinds of account: an Xtream Codes
 * panel (player_api.php and the /live, /movie, /series, /timeshift paths), a Lara panel (LaraApi's
 * token calls and playback URL templates) and an M3U playlist (a URL or an imported file). Lists
 * are cache-first (loadCatalog: a file per list under diskDir, refreshed after catalogTtl) and
 * kept in memory under a key in [cache]; EPG calls are limited in concurrency.
 */
package com.drabenex.player.data

import coil.compose.AsyncImagePainterLambda
import com.drabenex.player.R
import java.io.File
import java.io.InputStream
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class XtreamApi(val creds: Credentials, var liveFormat: String, private val serverTz: String?) {
    /** A rail the Lara panel sends for the home screen: its item ids by type. */
    data class ServerRail(val key: String, val title: String, val type: String, val ids: List<String>, val seedTitle: String?)

    /** A titled list of items handed to a rail screen. */
    data class Rail(val title: String, val streams: List<*>)

    /** The kind in use; a Lara login that finds no Lara panel switches it to XTREAM. */
    var kind: AccountKind = creds.kind
    val isLara: Boolean get() = kind == AccountKind.LARATV
    val isM3u: Boolean get() = kind == AccountKind.M3U

    /** Panel address without a trailing slash, with http:// when no scheme was typed. For a
     *  local playlist this is the stored server string itself. */
    val base: String = creds.server.trim().trimEnd('/').let {
        if (it.contains("://") || LocalPlaylist.isLocal(it)) it else "http://$it"
    }
    val user: String get() = creds.username.trim()
    val pass: String get() = creds.password.trim()
    val localFile: Boolean get() = LocalPlaylist.isLocal(creds.server)
    /** The playlist address of an M3U account (the server field holds the whole URL). */
    val m3uUrl: String get() = base
    val lara: LaraApi? by lazy { if (isLara) LaraApi(creds, base) else null }

    /** The account as the last login reported it. */
    @Volatile var account: AccountInfo? = null
    val diskDir: File? get() = diskDirFor(creds)
    val cache: MutableMap<String, Any> = ConcurrentHashMap()
    val background = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val epgIndex: EpgIndex by lazy { EpgIndex(this, diskDir) }
    internal val epgLimiter = Semaphore(4)
    internal val fullEpgLimiter = Semaphore(2)
    private val loader = XtreamApiLoader(this)

    // ── Login ──

    /** Logs in; false when the panel reports the account as not active. A rejected login throws. */
    suspend fun login(): Boolean = withContext(Dispatchers.IO) {
        val info = loginAccount()
        account = info
        info.status == null || info.status.equals("active", ignoreCase = true)
    }

    /** Logs in again for a restored session (a Lara session keeps its token). */
    suspend fun refreshLogin() {
        account = withContext(Dispatchers.IO) {
            if (isLara) try { laraAccount(lara!!.refresh()) } catch (e: NotLaraServer) { kind = AccountKind.XTREAM; xtreamLogin() }
            else loginAccount()
        }
    }

    internal fun xtreamLogin(): AccountInfo {
        val o = obj(api(""), 30_000) as? JSONObject ?: throw LoginRejected(res.getString(R.string.core_err_bad_response))
        val u = o.optJSONObject("user_info")
        if (u == null || u.optInt("auth", 0) != 1) throw LoginRejected(res.getString(R.string.core_err_bad_credentials))
        val s = o.optJSONObject("server_info") ?: JSONObject()
        return AccountInfo(
            u.optString("username", user), u.optString("status").cleanText(),
            u.optString("exp_date").toLongOrNull()?.times(1000), u.optString("created_at").toLongOrNull()?.times(1000),
            u.optString("max_connections", "1"), u.optString("active_cons", "0"),
            u.optString("is_trial") == "1", base, s.optString("timezone").cleanText(),
        )
    }

    internal fun laraAccount(cfg: LaraApi.Config): AccountInfo {
        val a = cfg.account
        fun ms(key: String) = a.optLong(key, 0).takeIf { it > 0 }?.let { if (it < 100_000_000_000L) it * 1000 else it }
        return AccountInfo(
            a.optString("username", user), a.optString("status").cleanText(), ms("exp_date"), ms("created_at"),
            a.optString("max_connections", "1"), a.optString("active_connections", "0"),
            a.optBoolean("is_trial"), base, cfg.timezone,
        )
    }

    /** An M3U account "logs in" by loading its playlist. */
    internal suspend fun m3uLogin(): AccountInfo {
        val playlist = playlist()
        if (playlist.channels.size + playlist.movies.size + playlist.series.size == 0) {
            throw EmptyPlaylist()
        }
        return AccountInfo(user.ifEmpty { base.substringAfterLast('/') }, null, null, null, "1", "0", false, base)
    }

    /** Sends favourite and progress changes to the Lara panel. */
    fun attachSync() {
        if (!isLara) return
        Library.onFavoriteChanged = { kind, id, on -> FavoriteSync(this)(kind, id, on) }
        Library.onProgressSaved = { p, position, duration -> ProgressSync(this)(p, position, duration) }
    }

    // ── Xtream calls ──

    /** A player_api.php URL for [action] (none: the login answer) with its parameters. */
    fun api(action: String, vararg params: Pair<String, Any>): String {
        fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
        val sb = StringBuilder("$base/player_api.php?username=${enc(user)}&password=${enc(pass)}")
        if (action.isNotEmpty()) sb.append("&action=").append(enc(action))
        for ((k, v) in params) sb.append('&').append(enc(k)).append('=').append(enc(v.toString()))
        return sb.toString()
    }

    /** The JSON value at [url]. */
    fun obj(url: String, timeoutMs: Int): Any? = Http.open(timeoutMs, url) { JSONTokener(it.bufferedReader().readText()).nextValue() }

    /** Programmes of an Xtream EPG answer (epg_listings, titles in base64). */
    fun parseEpg(json: Any?): List<EpgProgram> {
        val list = (json as? JSONObject)?.optJSONArray("epg_listings") ?: return emptyList()
        fun text(s: String) = runCatching { String(android.util.Base64.decode(s, android.util.Base64.DEFAULT)) }.getOrDefault(s)
        return list.objects().map { o ->
            EpgProgram(o.optLong("start_timestamp") * 1000, o.optLong("stop_timestamp") * 1000,
                o.optString("epg_id"), text(o.optString("title")), text(o.optString("description")))
        }.filter { it.end > it.start }
    }

    /** Programmes of a Lara EPG list (start and end in seconds or milliseconds). */
    fun laraPrograms(list: JSONArray?): List<EpgProgram> = list?.objects().orEmpty().map { o ->
        fun ms(key: String) = o.optLong(key).let { if (it < 100_000_000_000L) it * 1000 else it }
        EpgProgram(ms("start"), ms("end"), o.optString("channel_id"), o.optString("title"), o.optString("description"))
    }

    /** Programmes of [channel] from the XMLTV index: all of them, or from now on when not [full]. */
    fun epgFromIndex(channel: Channel, full: Boolean): List<EpgProgram> {
        val all = epgProgramsFor(channel.epgId ?: return emptyList())
        if (full) return all
        val now = System.currentTimeMillis()
        return all.filter { it.end > now }.take(6)
    }

    // ── Catalogue ──

    /** The playlist of an M3U account, from memory or through the loader. */
    private suspend fun playlist(): M3uPlaylist =
        cache["m3u"] as? M3uPlaylist ?: loader.loadM3u().also { cache["m3u"] = it }

    /** A cached list: memory first, then loadCatalog's disk cache or a download. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> list(name: String, key: String, download: (File) -> Unit, parse: (InputStream) -> List<T>): List<T> =
        cache[key] as? List<T> ?: withContext(Dispatchers.IO) { loadCatalog(name, key, download, parse) }.also { cache[key] = it }

    /** Downloads into [file], or parses straight from the network when there is no cache file. */
    internal fun <T> fetchCatalog(file: File?, download: (File) -> Unit, parse: (InputStream) -> List<T>): List<T> {
        val target = file ?: File.createTempFile("catalog", ".json")
        try {
            download(target)
            return target.inputStream().buffered(256 * 1024).use(parse)
        } finally {
            if (file == null) target.delete()
        }
    }

    private fun download(name: String): (File) -> Unit = if (isLara) LaraDownload(this, name) else ApiDownload(this, name)

    private fun rows(input: InputStream): List<Map<String, String?>> = JsonRows.read(input)

    suspend fun channels(): List<Channel> = when {
        isM3u -> playlist().channels.filterIsInstance<Channel>()
        isLara -> {
            val radioCats = liveOrRadio("radio").map { it.id }.toSet()
            list("v1_channels", "channels", download("channels")) { LaraChannelMapper(this)(rows(it)).filterIsInstance<Channel>() }
                .map { if (!it.radio && radioCats.isNotEmpty() && it.categoryIds.all { c -> c in radioCats }) it.copy(radio = true) else it }
        }
        else -> list("live_streams", "channels", download("get_live_streams")) { rows(it).map(::xtreamChannel) }
    }

    suspend fun movies(): List<Movie> = when {
        isM3u -> playlist().movies.filterIsInstance<Movie>()
        isLara -> list("v1_movies", "movies", download("movies")) { AsyncImagePainterLambda(26)(rows(it)) as List<Movie> }
        else -> list("vod_streams", "movies", download("get_vod_streams")) { AsyncImagePainterLambda(27)(rows(it)) as List<Movie> }
    }

    suspend fun series(): List<Series> = when {
        isM3u -> playlist().series.filterIsInstance<Series>()
        isLara -> list("v1_series", "series", download("series")) { AsyncImagePainterLambda(28)(rows(it)) as List<Series> }
        else -> list("series", "series", download("get_series")) { AsyncImagePainterLambda(29)(rows(it)) as List<Series> }
    }

    private suspend fun liveOrRadio(type: String): List<Category> {
        @Suppress("UNCHECKED_CAST")
        val all = cache["categories"] as? Map<String, List<Category>>
            ?: withContext(Dispatchers.IO) { loader.loadCategories() }.also { cache["categories"] = it }
        return all[type].orEmpty()
    }

    private suspend fun xtreamCategories(action: String): List<Category> =
        list(action, action, download(action)) { input -> rows(input).map { Category(it["category_id"] ?: "", (it["category_name"] ?: "").trim()) } }

    /** Live categories, radio ones included. */
    suspend fun liveCategories(): List<Category> = when {
        isM3u -> playlist().liveCategories.filterIsInstance<Category>()
        isLara -> liveOrRadio("live") + liveOrRadio("radio")
        else -> xtreamCategories("get_live_categories")
    }

    suspend fun vodCategories(): List<Category> = when {
        isM3u -> playlist().vodCategories.filterIsInstance<Category>()
        isLara -> liveOrRadio("movie")
        else -> xtreamCategories("get_vod_categories")
    }

    suspend fun seriesCategories(): List<Category> = when {
        isM3u -> playlist().seriesCategories.filterIsInstance<Category>()
        isLara -> liveOrRadio("series")
        else -> xtreamCategories("get_series_categories")
    }

    /** Rails of the Lara panel's home; none for other kinds. */
    suspend fun serverRails(): List<ServerRail> = if (isLara) loader.loadRails() else emptyList()

    /** The value kept under [key], loaded once by [load]. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> cached(key: String, load: suspend () -> T): T =
        cache[key] as? T ?: load().also { cache[key] = it }

    /** Reloads account, channels, movies, series and the TV guide, reporting each step; returns the counts. */
    suspend fun refreshAll(onStep: (Int) -> Unit): Triple<Int, Int, Int> {
        onStep(0); runCatching { refreshLogin() }
        cache.clear()
        diskDir?.listFiles()?.forEach { it.delete() }
        onStep(1); val channels = runCatching { channels().size }.getOrDefault(0)
        onStep(2); val movies = runCatching { movies().size }.getOrDefault(0)
        onStep(3); val series = runCatching { series().size }.getOrDefault(0)
        onStep(4); epgIndex.byChannel = null; runCatching { withContext(Dispatchers.IO) { epgIndex.load() } }
        return Triple(channels, movies, series)
    }

    /** Loads the lists ahead of use, so later screens open from memory. */
    suspend fun pullLibrary() {
        channels(); movies(); series()
    }

    /** The Xtream live row mapper: stream_id, num, epg_channel_id, tv_archive(_duration days). */
    private fun xtreamChannel(r: Map<String, String?>): Channel {
        val cat = r["category_id"] ?: ""
        val cats = categoryList(cat, r["category_ids"]).ifEmpty { listOf("") }
        val archive = if (r["tv_archive"] == "1") (r["tv_archive_duration"]?.toIntOrNull() ?: 0) * 24 else 0
        return Channel(r["stream_id"] ?: "", r["num"]?.toIntOrNull() ?: 0, (r["name"] ?: "").trim(), cleanUrl(r["stream_icon"]),
            cat, archive, r["stream_type"] == "radio_streams", cleanText(r["epg_channel_id"]), cats)
    }

    /** The Lara live row mapper: id, num, logo, category_ids, epg_id, archive_hours, radio, url. */
    internal fun laraChannel(r: Map<String, Any?>, radio: Boolean, radioCats: Set<String>): Channel {
        val cats = categoryList("", r["category_ids"]?.toString()).ifEmpty { listOf("") }
        return Channel(r["id"]?.toString() ?: "", r["num"]?.toString()?.toIntOrNull() ?: 0, r["name"]?.toString()?.trim() ?: "",
            cleanUrl(r["logo"]?.toString()), cats.first(), r["archive_hours"]?.toString()?.toIntOrNull() ?: 0,
            radio || r["radio"]?.toString() == "true" || cats.all { it in radioCats }, cleanText(r["epg_id"]?.toString()), cats,
            sortMap(r["sort"]?.toString()), url = cleanUrl(r["url"]?.toString()))
    }

    // ── Details ──

    suspend fun movieInfo(id: String): MovieInfo? = if (isM3u) null else withContext(Dispatchers.IO) {
        val o = obj(api("get_vod_info", "vod_id" to id), 30_000) as? JSONObject ?: return@withContext null
        val i = o.optJSONObject("info") ?: JSONObject()
        MovieInfo(
            i.optString("plot").cleanText() ?: i.optString("description").cleanText(), i.optString("cast").cleanText(),
            i.optString("director").cleanText(), i.optString("genre").cleanText(),
            (i.optString("releasedate").cleanText() ?: i.optString("release_date").cleanText())?.take(4),
            i.optString("duration").cleanText(), i.optString("rating").toDoubleOrNull() ?: 0.0,
            i.firstUrl("backdrop_path"), i.optString("movie_image").cleanUrl() ?: i.optString("cover_big").cleanUrl(),
            i.optString("youtube_trailer").youtubeId(), i.optString("o_name").cleanText(), i.optString("age").cleanText(),
            i.optString("country").cleanText(),
        )
    }

    suspend fun seriesInfo(id: String): SeriesInfo {
        if (!isM3u) return cached("series:$id") { fetchSeriesInfoFresh(this, id) ?: throw HttpError(404) }
        val p = playlist()
        @Suppress("UNCHECKED_CAST")
        val episodes = (p.episodes[id] as? List<Episode>).orEmpty()
        return SeriesInfo(null, null, null, null, null, 0.0, null, episodes.groupBy { it.season.toString() }, null, null, null)
    }

    internal fun xtreamSeriesInfo(id: String): SeriesInfo {
        val o = obj(api("get_series_info", "series_id" to id), 30_000) as? JSONObject ?: throw HttpError(404)
        val i = o.optJSONObject("info") ?: JSONObject()
        val eps = o.optJSONObject("episodes") ?: JSONObject()
        val seasons = eps.keys().asSequence().associateWith { season ->
            eps.optJSONArray(season).objects().map { e ->
                val info = e.optJSONObject("info") ?: JSONObject()
                Episode(e.optString("id"), e.optInt("season", season.toIntOrNull() ?: 1), e.optInt("episode_num"),
                    e.optString("title"), e.optString("container_extension").cleanText() ?: "mp4",
                    info.optString("movie_image").cleanUrl(), info.optString("plot").cleanText(), info.optString("duration").cleanText(), null)
            }
        }
        return SeriesInfo(i.optString("plot").cleanText(), i.optString("cast").cleanText(), i.optString("director").cleanText(),
            i.optString("genre").cleanText(), (i.optString("releaseDate").cleanText() ?: i.optString("release_date").cleanText())?.take(4),
            i.optString("rating").toDoubleOrNull() ?: 0.0, i.firstUrl("backdrop_path"), seasons, i.optString("youtube_trailer").youtubeId(),
            null, null)
    }

    internal fun laraSeriesInfo(o: JSONObject): SeriesInfo {
        val s = o.optJSONObject("seasons") ?: JSONObject()
        val seasons = s.keys().asSequence().associateWith { season ->
            s.optJSONArray(season).objects().map { e ->
                Episode(e.optString("id"), e.optInt("season", season.toIntOrNull() ?: 1), e.optInt("episode"), e.optString("title"),
                    e.optString("ext").cleanText() ?: "mp4", e.optString("image").cleanUrl(), e.optString("plot").cleanText(),
                    e.optString("duration").cleanText(), e.optString("url").cleanUrl())
            }
        }
        return SeriesInfo(o.optString("plot").cleanText(), o.optString("cast").cleanText(), o.optString("director").cleanText(),
            o.optString("genre").cleanText(), o.optString("year").cleanText(), o.optDouble("rating", 0.0).takeIf { !it.isNaN() } ?: 0.0,
            o.firstUrl("backdrop"), seasons, o.optString("trailer").youtubeId(), o.optString("original_title").cleanText(),
            o.optString("age").cleanText())
    }

    // ── EPG ──

    suspend fun shortEpg(channel: Channel): List<EpgEntry> = when {
        isLara -> cached("epg:now") { laraNowChannels() }[channel.id].orEmpty()
        else -> shortEpgLimited(channel)
    }.map { it.toEntry(false) }

    suspend fun fullEpg(channel: Channel): List<EpgEntry> = fullEpgLimited(channel).map { it.toEntry(false) }

    // ── Playback ──

    fun streamUrl(channel: Channel): String = when {
        isM3u -> channel.url ?: ""
        isLara -> lara!!.url("live", "id" to channel.id, "ext" to liveFormat)
        else -> "$base/live/$user/$pass/${channel.id}.$liveFormat"
    }

    /** The archive address of [entry] on [channel] (catch-up). */
    fun replayUrl(channel: Channel, entry: EpgEntry, nowMs: Long): String {
        val startSec = entry.start / 1000
        val minutes = ((minOf(entry.end, nowMs) - entry.start) / 60_000).coerceAtLeast(1)
        return when {
            isLara -> lara!!.url("catchup", "id" to channel.id, "start" to startSec.toString(),
                "duration" to minutes.toString(), "ext" to "ts")
            isM3u -> m3uCatchup(channel, startSec, minutes * 60)
            else -> {
                val f = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
                serverTz?.let { f.timeZone = TimeZone.getTimeZone(it) }
                "$base/timeshift/$user/$pass/$minutes/${f.format(entry.start)}/${channel.id}.ts"
            }
        }
    }

    /** Catch-up of a playlist channel from its catchup-source template, or the Xtream-style path. */
    private fun m3uCatchup(channel: Channel, startSec: Long, durationSec: Long): String {
        val live = channel.url ?: ""
        val src = channel.catchupSource ?: ""
        fun fill(t: String) = t.replace("{utc}", "$startSec").replace("\${start}", "$startSec")
            .replace("{start}", "$startSec").replace("{lutc}", "${System.currentTimeMillis() / 1000}")
            .replace("{duration}", "$durationSec").replace("\${duration}", "$durationSec")
            .replace("{utcend}", "${startSec + durationSec}").replace("\${end}", "${startSec + durationSec}")
        return when {
            src.startsWith("+") -> live + fill(src.substring(1))
            src == "shift" -> live + (if ('?' in live) "&" else "?") + "utc=$startSec&lutc=${System.currentTimeMillis() / 1000}"
            src == "flussonic" -> live.substringBeforeLast('/') + "/archive-$startSec-$durationSec.ts"
            src.isNotEmpty() -> fill(src)
            else -> Regex("""/live/([^/]+)/([^/]+)/(\d+)\.\w+$""").find(live)?.let { m ->
                val f = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
                live.substring(0, m.range.first) + "/timeshift/${m.groupValues[1]}/${m.groupValues[2]}/${durationSec / 60}/" +
                    "${f.format(startSec * 1000)}/${m.groupValues[3]}.ts"
            } ?: live
        }
    }

    fun play(channel: Channel): Playable =
        Playable("live:${channel.id}", channel.name, null, channel.logo, streamUrl(channel), channel, categoryId = channel.categoryId)

    fun catchup(channel: Channel, entry: EpgEntry): Playable =
        play(channel).copy(subtitle = entry.title, url = replayUrl(channel, entry, System.currentTimeMillis()))

    fun play(movie: Movie): Playable = Playable(
        "vod:${movie.id}", movie.name, movie.year, movie.poster,
        when {
            isM3u -> movie.url ?: ""
            isLara -> lara!!.url("movie", "id" to movie.id, "ext" to movie.ext)
            else -> "$base/movie/$user/$pass/${movie.id}.${movie.ext}"
        },
        resumable = true, categoryId = movie.categoryId,
    )

    fun play(series: Series, episode: Episode): Playable = Playable(
        "ep:${episode.id}", series.name, "S${episode.season} E${episode.num} · ${episode.title}", episode.image ?: series.cover,
        when {
            isM3u || episode.url != null && isLara -> episode.url ?: ""
            isLara -> lara!!.url("episode", "id" to episode.id, "ext" to episode.ext)
            else -> "$base/series/$user/$pass/${episode.id}.${episode.ext}"
        },
        resumable = true, categoryId = series.categoryId, seriesId = series.id, season = episode.season, episode = episode.num,
    )

    /** The image address to load at about [size] pixels; panels serve images as they are. */
    fun imageUrl(url: String?, size: Int): String? = url.cleanUrl()
}
