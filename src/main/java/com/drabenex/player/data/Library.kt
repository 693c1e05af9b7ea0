/*
 * Keeps everything stored per device in one SharedPreferences file named "library": profiles
 * (accounts), per-profile favorites, playback progress, watch history and reminders, plus global
 * settings and several Compose state holders. init must run first, because nearly every member
 * reads the lateinit sp. Per-profile rows go through k, which prefixes the active account id, so
 * switching accounts changes which rows are read. Writers bump version so composables that read it
 * recompose. Progress and history are JSON arrays kept under single string keys, each capped in
 * length on write.
 */
package com.drabenex.player.data

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.drabenex.player.player.SubtitleStyle
import com.drabenex.player.ui.LayoutMode
import com.drabenex.player.ui.Reason

import java.io.File
import java.security.MessageDigest
import java.util.UUID

import kotlin.math.max

import org.json.JSONArray
import org.json.JSONObject

/** Everything the user "has" on this device: profiles (accounts), favorites, progress,
 * settings. */
object Library {

    /**
     * One resume point. position and duration are milliseconds, as isWatched measures them against
     * minute counts of 60_000; updated is the wall-clock time of the save and orders
     * continueWatching.
     */
    class Progress(
        val playable: Playable,
        val position: Long,
        val duration: Long,
        val updated: Long,
    )

    /** One watch history entry per item, newest first. [finished] marks it as watched;
     * [count] how often it was started; [time] when it was last played. */
    class WatchEvent(
        val kind: String,
        val id: String,
        val title: String,
        val image: String?,
        val categoryId: String?,
        val season: Int?,
        val episode: Int?,
        val finished: Boolean,
        val count: Int,
        val time: Long,
    )

    /** One poster slide of the screensaver; [reason] names its badge, null for none. */
    class ScreensaverPick(
        val title: String,
        val image: String?,
        val meta: String?,
        val plot: String?,
        val reason: Reason?,
    )

    /**
     * A programme reminder; reminders() returns only those whose end is still in the future,
     * sorted by start.
     */
    class Reminder(
        val start: Long,
        val end: Long,
        val channelId: String,
        val channelName: String,
        val title: String,
    )

    /** Set by the last kids-mode switch made in this process. */
    var kidsSettingsOk: Boolean = false

    /**
     * Invoked by toggleFavorite with the favorite's new state, after the change has been written.
     */
    var onFavoriteChanged: ((kind: String, id: String, on: Boolean) -> Unit)? = null
    /**
     * Invoked by saveProgress before the progress list is rewritten, and only while continue
     * watching is on.
     */
    var onProgressSaved: ((Playable, Long, Long) -> Unit)? = null

    /**
     * Cached allProgress result, paired with the profile-prefixed key it was read from, so a
     * profile switch misses the cache. writeProgress and deleteAccount clear it.
     */
    var progressCache: Pair<String, List<Progress>>? = null

    /**
     * Assigned once in init; members that touch it before then throw, except userAgent, which
     * checks isInitialized.
     */
    lateinit var sp: SharedPreferences

    /**
     * Set by init from memory and CPU checks; loadState uses it as the default for reduceMotion
     * and navSound when the user never chose them.
     */
    var weakDevice: Boolean = false

    /** Bumped on every change so Compose re-composes (read it to subscribe). */
    var version by mutableIntStateOf(0)

    /** Keys a settings reset leaves alone. */
    val KEEP_ON_SETTINGS_RESET = setOf(
        "accounts", "active", "deviceId", "reportId", "pinHash", "kidsMode", "onboardingDone",
        "testAccountRemoved", "knownUpdate", "updateNotice", "lastUpdateCheck", "updateSnoozeVersion",
        "updateSnoozeUntil", "lastTab", "tabHistory", "playerOpenAtExit", "transportState",
    )

    /** Key prefixes of settings stored per channel. */
    val PER_LIST_SETTINGS = listOf("dec_", "decauto_", "fmt_", "lres_")

    /**
     * These holders are filled by loadState from stored values so Compose can observe them; the
     * matching getters below read the holders, not sp.
     */
    val reduceMotionState = mutableStateOf(false)
    val navSoundState = mutableStateOf(false)
    val categoryCountsState = mutableStateOf(true)
    val continueWatchingOnState = mutableStateOf(true)
    val scrollTitlesState = mutableStateOf("auto")
    val layoutModeState = mutableStateOf(LayoutMode.AUTO)

    /** Minimum live delay in seconds per reserve level. */
    val LIVE_RESERVE_SEC = intArrayOf(8, 15, 25, 40)

    /**
     * Session-only PIN unlock; reset whenever kids mode turns on or the PIN changes. isLocked
     * ignores locked categories while it is true.
     */
    var unlocked by mutableStateOf(false)

    /**
     * Matched as case-insensitive substrings by isAdultName, so "18+" also matches any name that
     * merely contains it.
     */
    val ADULT_WORDS = listOf("xxx", "adult", "18+", "+18", "porn", "erotic", "erotik", "for adults", "za odrasle")

    val subtitleStyleState = mutableStateOf(SubtitleStyle())

    /**
     * Reads the stored accounts array. Unparsable JSON gives an empty list, non-object entries are
     * skipped, an unknown kind falls back to XTREAM and unknown connection names to AUTO. Blank
     * name, EPG and alt fields, which saveAccounts writes as "", come back as null.
     */
    fun accounts(): ArrayList<Account> {
        val array = runCatching { JSONArray(sp.getString("accounts", "[]")) }.getOrElse { JSONArray() }
        return (0 until array.length()).mapNotNullTo(ArrayList()) { index ->
            val obj = array.optJSONObject(index) ?: return@mapNotNullTo null
            Account(
                obj.optString("id"),
                obj.optString("name").ifBlank { null },
                Credentials(
                    obj.optString("server"),
                    obj.optString("username"),
                    obj.optString("password"),
                    runCatching { AccountKind.valueOf(obj.optString("kind")) }
                        .getOrDefault(AccountKind.XTREAM),
                    obj.optString("epg").takeIf { it.isNotBlank() },
                ),
                NetPrefs(
                    transportMode(obj.optString("conn")),
                    transportMode(obj.optString("panelConn")),
                    obj.optString("alt").takeIf { it.isNotBlank() },
                ),
            )
        }
    }

    /**
     * Looks the stored id up in a freshly parsed list; null when no account is active or the id no
     * longer exists.
     */
    fun activeAccount(): Account? = activeAccountId?.let { id -> accounts().firstOrNull { it.id == id } }

    /**
     * Parses the active profile's progress array once and then serves it from progressCache until
     * writeProgress or deleteAccount clears it. subtitle and image are read only when present,
     * because writeProgress leaves the keys out for null values. Season and episode use -1 as
     * absent. Every entry is marked resumable.
     */
    fun allProgress(): List<Progress> {
        val key = k("progress")
        progressCache?.let { if (it.first == key) return it.second }
        val array = runCatching { JSONArray(sp.getString(k("progress"), "[]")) }.getOrElse { JSONArray() }
        val list = (0 until array.length()).mapNotNull { index ->
            val obj = array.optJSONObject(index) ?: return@mapNotNull null
            Progress(
                playable = Playable(
                    key = obj.optString("key"),
                    title = obj.optString("title"),
                    subtitle = if (obj.has("subtitle")) obj.optString("subtitle").ifEmpty { null } else null,
                    image = if (obj.has("image")) obj.optString("image").ifEmpty { null } else null,
                    url = obj.optString("url"),
                    resumable = true,
                    categoryId = obj.optString("cat").ifEmpty { null },
                    seriesId = obj.optString("sid").ifEmpty { null },
                    season = obj.optInt("s", -1).takeIf { it >= 0 },
                    episode = obj.optInt("e", -1).takeIf { it >= 0 },
                ),
                position = obj.optLong("pos"),
                duration = obj.optLong("dur"),
                updated = obj.optLong("upd"),
            )
        }
        // Cached under the prefixed key, so a later call for another profile rereads the
        // preferences.
        progressCache = key to list
        return list
    }

    /** Builds the transport rules from every account's server and EPG base. */
    fun applyTransport(list: List<Account>) {
        // Insertion-ordered, so when two accounts share a base URL the first account in the list
        // keeps its rule.
        val byBase = LinkedHashMap<String, Transport.Rule>()
        for (account in list) {
            val net = account.net
            // An account left on AUTO uses its panel connection mode instead.
            val mode = if (net.mode == Transport.Mode.AUTO) net.panelMode else net.mode
            val rule = Transport.Rule(mode, account.net.alt)
            for (url in listOfNotNull(account.creds.server, account.creds.epgUrl)) {
                var base = url.trim()
                if (!base.contains("://")) base = "http://$base"
                if (!byBase.containsKey(base)) byBase[base] = rule
            }
        }
        val rules = HashMap<String, Transport.Rule>()
        for ((key, value) in byBase) {
            Transport.put(rules, key, value, false)
        }
        // The whole map is replaced at once, so rules of deleted accounts disappear on the next
        // call.
        Transport.rules = rules
    }

    /** Stored category order; a non-empty order always gets the "__recent__" row,
     * placed right before favorites. */
    fun categoryOrder(kind: String): List<String> {
        // Live categories use the plain "catOrder" key and other kinds use "catOrder_<kind>".
        // Example: a stored order of a,__fav__,b yields a,__recent__,__fav__,b. With no "__fav__"
        // entry "__recent__" goes first, and an empty order stays empty.
        var order: List<String> = ids(k(if (kind == "live") "catOrder" else "catOrder_$kind"))
        if (order.isNotEmpty() && "__recent__" !in order) {
            val favorite = order.indexOf("__fav__")
            order = if (favorite < 0) listOf("__recent__") + order
                else order.take(favorite) + "__recent__" + order.drop(favorite)
        }
        return order
    }

    /**
     * Compares salted hex digests; with no PIN stored the null never equals a digest, so every
     * attempt fails.
     */
    fun checkPin(pin: String): Boolean = sp.getString("pinHash", null) == hash(pin)

    /**
     * Returns an empty list while the feature is off. Finished items are filtered out even though
     * saveProgress does not store them, and the most recently updated item comes first.
     */
    fun continueWatching(): List<Progress> =
        if (!continueWatchingOn) emptyList()
        else allProgress()
            .filter { !isWatched(it.position, it.duration) }
            .sortedByDescending { it.updated }

    /**
     * Per-channel decoder override for the active profile; null means the global mode applies.
     */
    fun decoderFor(channelId: String): String? = sp.getString(k("dec_$channelId"), null)

    /**
     * Clears the server session of the deleted credentials, then commits the removal of every
     * "<id>:" profile key synchronously before the account list is rewritten. If the account was
     * active, "active" is removed as well.
     */
    fun deleteAccount(id: String) {
        val account = accounts().firstOrNull { it.id == id }
        if (account != null) setLaraSession(account.creds, null)
        val editor = sp.edit()
        sp.all.keys.filter { it.startsWith("$id:") }.forEach { editor.remove(it) }
        if (activeAccountId == id) editor.remove("active")
        editor.commit()
        progressCache = null
        // saveAccounts also rebuilds the transport rules and bumps version.
        saveAccounts(accounts().filter { it.id != id })
        if (account != null) {
            // Deletes the account's disk cache folder; a failure here is ignored.
            runCatching { diskDirFor(account.creds)?.deleteRecursively() }
        }
        if (account != null) {
            val creds = account.creds
            // Another account still uses the same server: keep its local playlist.
            if (accounts().any { it.creds.server.trim() == creds.server.trim() }) return
            // For a local playlist server the playlist file is resolved inside LocalPlaylist.dir
            // by its id and deleted; any failure is swallowed.
            runCatching {
                val server = creds.server
                if (LocalPlaylist.isLocal(server)) {
                    var file: File? = null
                    val playlistId = LocalPlaylist.id(server)
                    if (playlistId != null) {
                        val dir = LocalPlaylist.dir
                        if (dir != null) file = File(dir, playlistId)
                    }
                    file?.delete()
                }
            }
        }
    }

    /** The channel's own decoder, else the global mode; in "auto" mode a channel marked
     * for software decoding within the last 7 days gets "sw". */
    fun effectiveDecoder(channelId: String?): String {
        // A per-channel decoder always wins, even over the auto rule below.
        if (channelId != null) decoderFor(channelId)?.let { return it }
        var mode = decoderMode
        if (mode == "auto" && channelId != null) {
            // The stamp is written by setAutoSoftware as "<millis>:<suffix>". It counts only when
            // the suffix matches what that method writes and the age lies between 0 and
            // 604,800,000 ms, which is 7 days. A stamp from the future, one that is too old or one
            // that is malformed is deleted on read.
            val stamp = sp.getString(k("decauto_$channelId"), null)
            var recent = false
            if (stamp != null) {
                val at = stamp.substringBefore(':').toLongOrNull() ?: 0L
                if (stamp.substringAfter(':', "").toIntOrNull() == 492082) {
                    val age = System.currentTimeMillis() - age0(at)
                    if (age in 0L..604_800_000L) recent = true
                }
                if (!recent) sp.edit().remove(k("decauto_$channelId")).apply()
            }
            if (recent) mode = "sw"
        }
        return mode
    }

    private fun age0(at: Long): Long = at

    /**
     * The returned set is the one SharedPreferences hands out; callers that change it copy it
     * first, as toggleFavorite does.
     */
    fun favorites(kind: String): Set<String> =
        sp.getStringSet(k("fav_$kind"), emptySet())!!

    /**
     * Blanks the stored password of the first account whose trimmed server and username match. It
     * writes nothing when there is no match or the password is already empty.
     */
    fun forgetPassword(creds: Credentials) {
        val list = accounts()
        val index = list.indexOfFirst {
            it.creds.server.trim() == creds.server.trim() && it.creds.username.trim() == creds.username.trim()
        }
        if (index >= 0 && list[index].creds.password.isNotEmpty()) {
            val updated = list.toMutableList()
            updated[index] = updated[index].copy(creds = updated[index].creds.copy(password = ""))
            saveAccounts(updated)
        }
    }

    /**
     * Per-channel stream format override for the active profile; setFormatFor writes or removes
     * it.
     */
    fun formatFor(channelId: String): String? = sp.getString(k("fmt_$channelId"), null)

    /**
     * Setting a new account changes the prefix k produces, and the version bump makes composables
     * reread every per-profile row. Setting null stores a null string.
     */
    var activeAccountId: String?
        get() = sp.getString("active", null)
        set(value) {
            sp.edit().putString("active", value).apply()
            version++
        }

    var backgroundAudio: Boolean
        get() = sp.getBoolean("backgroundAudio", false)
        set(value) {
            sp.edit().putBoolean("backgroundAudio", value).apply()
            version++
        }

    val betaUpdates: Boolean get() = sp.getBoolean("betaUpdates", false)

    val categoryCounts: Boolean get() = categoryCountsState.value

    /**
     * A missing or unknown stored name falls back to CUSTOM.
     */
    var channelSort: ChannelSort
        get() = runCatching { ChannelSort.valueOf(sp.getString("channelSort", null)!!) }
            .getOrDefault(ChannelSort.CUSTOM)
        set(value) {
            sp.edit().putString("channelSort", value.name).apply()
            version++
        }

    val continueWatchingOn: Boolean get() = continueWatchingOnState.value

    val decoderMode: String get() = sp.getString("decoderMode", "hw") ?: "hw"

    /**
     * Generated once on first read and persisted, so it stays stable across launches until the
     * data is cleared.
     */
    val deviceId: String
        get() = sp.getString("deviceId", null)
            ?: UUID.randomUUID().toString().also { sp.edit().putString("deviceId", it).apply() }

    /** The stored choice "open EPG as grid"; null = never chosen. */
    fun getGuideGrid(): Boolean? = when (sp.getString("guideView", null)) {
        "grid" -> true
        "list" -> false
        else -> null
    }

    /**
     * Reading version subscribes composables to changes. Kids mode counts only while a PIN is set,
     * so removing the PIN turns it off without touching the stored flag.
     */
    var kidsMode: Boolean
        get() = version.let { sp.getBoolean("kidsMode", false) } && pinSet
        set(value) {
            sp.edit().putBoolean("kidsMode", value).apply()
            if (value) unlocked = false
            kidsSettingsOk = value
            version++
        }

    /**
     * Seconds. A negative value is passed through unchanged by liveDelayFor.
     */
    val liveDelaySec: Int get() = sp.getInt("liveDelaySec", 60)

    val liveFormat: String get() = sp.getString("liveFormat", "ts")!!

    /**
     * Null means the user never chose, so callers apply their own default.
     */
    fun getMatchFrameRate(): Boolean? = when (sp.getString("matchFrameRate", null)) {
        "on" -> true
        "off" -> false
        else -> null
    }

    val onboardingDone: Boolean get() = sp.getBoolean("onboardingDone", false)

    val pinSet: Boolean get() = sp.getString("pinHash", null) != null

    val reduceMotion: Boolean get() = reduceMotionState.value

    /**
     * Generated and persisted on first read, separate from deviceId.
     */
    val reportId: String
        get() = sp.getString("reportId", null)
            ?: UUID.randomUUID().toString().also { sp.edit().putString("reportId", it).apply() }

    val resumeOnStart: Boolean get() = sp.getBoolean("resumeOnStart", true)

    val screensaverMinutes: Int get() = sp.getInt("screensaverMinutes", 10)

    val screensaverStyle: String get() = sp.getString("screensaverStyle", null) ?: "posters"

    /**
     * Falls back to USER_AGENT when init has not run yet or the stored value is blank, so it is
     * usable before init.
     */
    val userAgent: String
        get() = (if (::sp.isInitialized) sp.getString("userAgent", null)?.takeIf { it.isNotBlank() } else null)
            ?: USER_AGENT

    val visualStyle: Int get() = sp.getInt("visualStyle", 7)

    /**
     * SHA-256 of the UTF-8 text "laratv:" plus the input, written as 64 lowercase hex characters;
     * setPin stores this and checkPin compares against it.
     */
    fun hash(s: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest("laratv:$s".toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    fun hiddenCategories(kind: String): Set<String> =
        sp.getStringSet(k("catHidden_$kind"), emptySet())!!

    /**
     * Splits a comma-joined stored list and drops empty pieces, so a missing key or "" gives an
     * empty list.
     */
    fun ids(key: String): ArrayList<String> =
        sp.getString(key, "")!!.split(',').filterTo(ArrayList()) { it.isNotEmpty() }

    /**
     * Can be called more than once: sp is only assigned the first time, while the playlist folder,
     * device checks, state, migration and transport rules are applied on every call.
     */
    fun init(ctx: Context) {
        if (!::sp.isInitialized) {
            sp = ctx.applicationContext.getSharedPreferences("library", Context.MODE_PRIVATE)
        }
        LocalPlaylist.dir = File(ctx.applicationContext.filesDir, "playlists")
        res = ctx.applicationContext.resources
        catalogDir = File(ctx.applicationContext.filesDir, "catalog")
        weakDevice = runCatching {
            val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(info)
            // A device counts as weak if the system flags low RAM, total memory is under
            // 2,621,440,000 bytes, only small cores are present, or the top core clock is 1–1800
            // MHz; 0 from maxCpuMhz means unknown and does not count. Any exception leaves it
            // false.
            manager.isLowRamDevice || info.totalMem < 2_621_440_000L || littleCoresOnly() ||
                maxCpuMhz() in 1..1800
        }.getOrDefault(false)
        // Must follow the weakDevice check, because the reduceMotion and navSound defaults depend
        // on it.
        loadState()
        // Move the old single-account storage into account "a0".
        val server = sp.getString("server", null)
        // A top-level "server" key marks the single-account layout: credentials become account
        // "a0", unprefixed favorites and progress move under "a0:", and "a0" becomes active. An
        // existing "a0" account is left as it is.
        if (server != null) {
            val credentials = Credentials(server, sp.getString("username", "")!!, sp.getString("password", "")!!)
            val list = accounts()
            if (list.none { it.id == "a0" }) {
                saveAccounts(list + Account("a0", null, credentials))
            }
            val editor = sp.edit()
            for (key in listOf("fav_live", "fav_vod", "fav_series")) {
                val stored = sp.getStringSet(key, null)
                if (stored != null) editor.putStringSet("a0:$key", stored)
                editor.remove(key)
            }
            val progress = sp.getString("progress", null)
            if (progress != null) editor.putString("a0:progress", progress)
            editor.remove("progress")
            editor.remove("server")
            editor.remove("username")
            editor.remove("password")
            editor.putString("active", "a0")
            editor.apply()
        }
        // A one-time cleanup: deletes an account with id "test" and records that this was done, so
        // later launches skip it.
        if (!sp.getBoolean("testAccountRemoved", false)) {
            if (accounts().any { it.id == "test" }) deleteAccount("test")
            sp.edit().putBoolean("testAccountRemoved", true).apply()
        }
        // The store is set before the rules are built from the migrated accounts.
        Transport.store = Http()
        applyTransport(accounts())
    }

    /** Category name contains one of [ADULT_WORDS], ignoring case. */
    fun isAdultName(name: String): Boolean = ADULT_WORDS.any { name.contains(it, ignoreCase = true) }

    fun isFavorite(kind: String, id: String) = id in favorites(kind)

    /**
     * Locked only while a PIN exists and the session is not unlocked.
     */
    fun isLocked(kind: String, categoryId: String) =
        pinSet && !unlocked && categoryId in lockedCategories(kind)

    /** Keys whose row belongs to one profile are written as `accountId:key`. */
    fun k(s: String): String = "${activeAccountId ?: "none"}:$s"

    /**
     * Key for a server session: the 32-bit String.hashCode of trimmed server and username joined
     * by "|", shown as unsigned hex. Credentials that differ only in surrounding spaces share a
     * session.
     */
    fun laraKey(credentials: Credentials): String =
        "lara:" + (credentials.server.trim() + "|" + credentials.username.trim()).hashCode().toUInt().toString(16)

    /**
     * Returns a type and id pair: the channel id for live, the playable key otherwise. A missing
     * or malformed entry gives null.
     */
    fun lastPlayed(): Pair<String, String>? = runCatching {
        val obj = JSONObject(sp.getString(k("lastPlayed"), null)!!)
        val type = obj.getString("type")
        type to obj.getString(if (type == "live") "id" else "key")
    }.getOrNull()

    /** True when every CPU part listed in /proc/cpuinfo is a small ARM core. */
    fun littleCoresOnly(): Boolean = runCatching {
        // Collects the distinct "CPU part" values in lowercase; no such lines, or an unreadable
        // file, gives false.
        val parts = File("/proc/cpuinfo").readLines()
            .filter { it.startsWith("CPU part") }
            .map { it.substringAfter(':').trim().lowercase() }
            .toSet()
        parts.isNotEmpty() && parts.all { it in setOf("0xd03", "0xd05", "0xd04", "0xc07", "0xc09") }
    }.getOrDefault(false)

    /**
     * Example: a global delay of 10 s with reserve level 2 gives max(10, 25) = 25; the default of
     * 60 s is never raised, since the top reserve is 40. With no channel, level 0 (8 s) applies.
     */
    fun liveDelayFor(channelId: String?): Int {
        val delay = liveDelaySec
        if (delay < 0) return delay
        val level = if (channelId != null) liveReserveLevel(channelId) else 0
        return max(delay, LIVE_RESERVE_SEC[level])
    }

    /**
     * Stored per channel and profile, clamped so LIVE_RESERVE_SEC can always be indexed.
     */
    fun liveReserveLevel(channelId: String): Int =
        sp.getInt(k("lres_$channelId"), 0).coerceIn(0, LIVE_RESERVE_SEC.lastIndex)

    /**
     * Copies stored settings into the Compose holders; called by init and needed again after
     * anything writes these keys directly.
     */
    fun loadState() {
        layoutModeState.value = sp.getString("layoutMode", null)
            ?.let { runCatching { LayoutMode.valueOf(it) }.getOrNull() }
            ?: LayoutMode.AUTO
        val storedStyle = sp.getString("subtitleStyle", null)
        // A missing or malformed style resets the whole style to defaults; only an unknown
        // background name falls back on its own, to OUTLINE.
        subtitleStyleState.value = runCatching {
            val obj = JSONObject(storedStyle!!)
            SubtitleStyle(
                obj.optBoolean("auto", true),
                obj.optDouble("size", 1.0).toFloat(),
                obj.optInt("color", -1),
                runCatching { SubtitleStyle.Background.valueOf(obj.optString("bg")) }
                    .getOrDefault(SubtitleStyle.Background.OUTLINE),
                obj.optDouble("pos", 0.08).toFloat(),
                obj.optBoolean("expert", false),
                SubtitleStyle.Advanced.fromJson(obj.optJSONObject("adv")),
            )
        }.getOrDefault(SubtitleStyle())
        // Only an explicit user choice overrides the device-based default: reduced motion is on by
        // default on weak devices, and navigation sound on strong ones.
        reduceMotionState.value =
            if (sp.contains("reduceMotion")) sp.getBoolean("reduceMotion", false) else weakDevice
        scrollTitlesState.value = sp.getString("scrollTitles", null) ?: "auto"
        navSoundState.value =
            if (sp.contains("navSound")) sp.getBoolean("navSound", false) else !weakDevice
        categoryCountsState.value = sp.getBoolean("categoryCounts", true)
        continueWatchingOnState.value = sp.getBoolean("continueWatchingOn", true)
        Transport.ownMode = transportMode(sp.getString("ownConnection", null))
    }

    fun lockedCategories(kind: String): Set<String> =
        sp.getStringSet(k("catLocked_$kind"), emptySet())!!

    /** Highest max frequency of all cores in MHz; 0 when unknown. */
    fun maxCpuMhz(): Int = runCatching {
        (0 until Runtime.getRuntime().availableProcessors()).maxOf { cpu ->
            runCatching {
                File("/sys/devices/system/cpu/cpu$cpu/cpufreq/cpuinfo_max_freq").readText().trim().toInt() / 1000
            }.getOrDefault(0)
        }
    }.getOrDefault(0)

    /**
     * Null when continue watching is off, no entry has this key, or the entry counts as watched.
     */
    fun progress(key: String): Progress? {
        if (!continueWatchingOn) return null
        val found = allProgress().find { it.playable.key == key } ?: return null
        return found.takeUnless { isWatched(it.position, it.duration) }
    }

    /**
     * Only events after the section's stored clear time count; with no clear time, 0 lets every
     * event through. The result keeps history order, newest first.
     */
    fun recentIds(kind: String, section: String): ArrayList<String> {
        val cleared = sp.getLong(k("recentCleared_$section"), 0L)
        return watchHistory().filter { it.kind == kind && it.time > cleared }.mapTo(ArrayList()) { it.id }
    }

    /**
     * Live items are keyed by channel id, episodes by series id, and "vod:" keys by their suffix;
     * any other playable is not recorded. Each item keeps one entry, which moves to the front.
     */
    fun recordWatch(p: Playable, finished: Boolean) {
        val channel = p.channel
        val seriesId = p.seriesId
        val (kind, id) = when {
            channel != null -> "live" to channel.id
            seriesId != null -> "series" to seriesId
            p.key.startsWith("vod:") -> "vod" to p.key.removePrefix("vod:")
            else -> return
        }
        val history = watchHistory().toMutableList()
        val previous = history.firstOrNull { it.kind == kind && it.id == id }
        history.remove(previous)
        val sameEpisode = previous != null && previous.season == p.season && previous.episode == p.episode
        // Starting the same episode again within 10 minutes does not count as a new start.
        val recentRepeat = previous != null && sameEpisode && System.currentTimeMillis() - previous.time < 600_000L
        // Missing image or category is carried over from the earlier entry.
        val image = p.image ?: previous?.image
        val categoryId = p.categoryId ?: previous?.categoryId
        val done = finished || (sameEpisode && previous!!.finished)
        // Only unfinished starts raise the count. Example: count 3, started again 20 minutes later
        // gives 4; reported finished, it stays 3.
        val count = (previous?.count ?: 0) + if (!finished && !recentRepeat) 1 else 0
        history.add(
            0,
            WatchEvent(kind, id, p.title, image, categoryId, p.season, p.episode, done, count,
                System.currentTimeMillis()),
        )
        // Nulls are written as "" and -1, which watchHistory reads back as null.
        val array = JSONArray()
        // Only the newest 150 entries are kept.
        for (event in history.take(150)) {
            array.put(JSONObject()
                .put("kind", event.kind).put("id", event.id).put("title", event.title)
                .put("image", event.image ?: "")
                .put("cat", event.categoryId ?: "")
                .put("s", event.season ?: -1)
                .put("e", event.episode ?: -1)
                .put("done", event.finished).put("n", event.count).put("t", event.time))
        }
        sp.edit().putString(k("history"), array.toString()).apply()
        version++
    }

    /**
     * Entries that are not objects are skipped; only reminders whose end is still after now are
     * returned, earliest start first.
     */
    fun reminders(): List<Reminder> {
        val array = runCatching {
            JSONArray(sp.getString(k("reminders"), "[]"))
        }.getOrElse { JSONArray() }
        val now = System.currentTimeMillis()
        return (0 until array.length()).mapNotNull { index ->
            val obj = array.optJSONObject(index) ?: return@mapNotNull null
            val channelId = obj.optString("ch")
            val channelName = obj.optString("name")
            val title = obj.optString("title")
            Reminder(obj.optLong("start"), obj.optLong("end"), channelId, channelName, title)
        }.filter { it.end > now }.sortedBy { it.start }
    }

    fun resetOrder() {
        // Clears the active profile's channel orders, category orders and hidden categories. The
        // "catOrder" prefix also covers the "catOrder_<kind>" keys.
        val channelPrefix = k("chOrder_")
        val prefixes = listOf(k("catOrder"), k("catHidden_"))
        val editor = sp.edit()
        sp.all.keys
            .filter { key -> key.startsWith(channelPrefix) || prefixes.any { key.startsWith(it) } }
            .forEach { editor.remove(it) }
        editor.apply()
        version++
    }

    /** Adds an account or updates the one with the same id or the same server and username. */
    fun saveAccount(id: String?, name: String?, credentials: Credentials, net: NetPrefs?): Account {
        val list = accounts().toMutableList()
        val index = list.indexOfFirst {
            it.id == id ||
                (it.creds.server.trim() == credentials.server.trim() &&
                    it.creds.username.trim() == credentials.username.trim())
        }
        val accountId = if (index >= 0) list[index].id else id ?: "a${System.currentTimeMillis()}"
        val trimmedName = name?.trim()
        val prefs = net ?: if (index >= 0) list[index].net else NetPrefs()
        val account = Account(accountId, trimmedName, credentials, prefs)
        if (index >= 0) {
            // Changed credentials drop the session stored for the old ones.
            if (list[index].creds != credentials) setLaraSession(list[index].creds, null)
            list[index] = account
        } else {
            list.add(account)
        }
        saveAccounts(list)
        return account
    }

    /**
     * Replaces the whole account list. Null name, EPG and alt are written as "", which accounts()
     * turns back into null. Transport rules are rebuilt from the new list and version is bumped.
     */
    fun saveAccounts(list: List<Account>) {
        val array = JSONArray()
        for (account in list) {
            val obj = JSONObject()
            obj.put("id", account.id)
            obj.put("name", account.name ?: "")
            val creds = account.creds
            obj.put("server", creds.server)
            obj.put("username", creds.username)
            obj.put("password", creds.password)
            obj.put("kind", creds.kind.name)
            obj.put("epg", creds.epgUrl ?: "")
            val net = account.net
            obj.put("conn", net.mode.name)
            obj.put("panelConn", net.panelMode.name)
            obj.put("alt", net.alt ?: "")
            array.put(obj)
        }
        sp.edit().putString("accounts", array.toString()).apply()
        applyTransport(list)
        version++
    }

    /**
     * A live item stores its channel id. A non-live item that is not resumable leaves the previous
     * entry in place, though it was already recorded in history if asked.
     */
    fun saveLastPlayed(p: Playable, record: Boolean) {
        if (record) recordWatch(p, false)
        val obj = JSONObject()
        val channel = p.channel
        if (channel != null) {
            obj.put("type", "live").put("id", channel.id)
        } else {
            if (!p.resumable) return
            obj.put("type", "vod").put("key", p.key)
        }
        sp.edit().putString(k("lastPlayed"), obj.toString()).apply()
    }

    /**
     * A finished item goes to history first, even when continue watching is off. The old entry for
     * this key is always dropped. A new one is added at the front only with a known duration, more
     * than 10 s played, and not watched, so finishing an item removes its resume point.
     */
    fun saveProgress(playable: Playable, position: Long, duration: Long) {
        val watched = isWatched(position, duration)
        if (watched) recordWatch(playable, true)
        if (!continueWatchingOn) return
        onProgressSaved?.invoke(playable, position, duration)
        val progress = allProgress().filter { it.playable.key != playable.key }.toMutableList()
        if (duration > 0L && position > 10_000L && !watched) {
            progress.add(0, Progress(playable, position, duration, System.currentTimeMillis()))
        }
        writeProgress(progress)
    }

    /** Watched: at least 90 %, or for 15+ minute items at most 3 minutes left. */
    private fun isWatched(position: Long, duration: Long): Boolean =
        duration > 0L && (position >= duration * 0.9 || (duration >= 15 * 60_000L && duration - position <= 3 * 60_000L))

    /**
     * The screensaver's posters: the profile's watched movies and series that have an image, newest
     * first, those not finished marked as continue; titles in a locked category are left out.
     */
    fun screensaverPicks(): List<ScreensaverPick> = watchHistory()
        .filter { (it.kind == "vod" || it.kind == "series") && it.image != null }
        .filter { event -> event.categoryId?.let { isLocked(event.kind, it) } != true }
        .map {
            val episode = if (it.season != null && it.episode != null) "S${it.season} E${it.episode}" else null
            ScreensaverPick(it.title, it.image, episode, null, if (it.finished) null else Reason.CONTINUE)
        }

    /**
     * Writes the "<millis>:<suffix>" stamp that effectiveDecoder checks.
     */
    fun setAutoSoftware(channelId: String) {
        sp.edit().putString(k("decauto_$channelId"), "${System.currentTimeMillis()}:492082").apply()
    }

    /**
     * Copies the stored set before editing it, then writes it back under the profile key.
     */
    fun setCategoryHidden(kind: String, id: String, hidden: Boolean) {
        val set = hiddenCategories(kind).toMutableSet()
        if (hidden) set.add(id) else set.remove(id)
        sp.edit().putStringSet(k("catHidden_$kind"), set).apply()
        version++
    }

    fun setCategoryLocked(kind: String, id: String, locked: Boolean) {
        val set = lockedCategories(kind).toMutableSet()
        if (locked) set.add(id) else set.remove(id)
        sp.edit().putStringSet(k("catLocked_$kind"), set).apply()
        version++
    }

    /**
     * The list is joined with commas, so ids containing a comma would split when ids() reads them
     * back.
     */
    fun setCategoryOrder(kind: String, ids: List<String>) {
        sp.edit().putString(k(if (kind == "live") "catOrder" else "catOrder_$kind"), ids.joinToString(",")).apply()
        version++
    }

    fun setFormatFor(channelId: String, format: String?) {
        val editor = sp.edit()
        val key = k("fmt_$channelId")
        if (format == null) editor.remove(key) else editor.putString(key, format)
        editor.apply()
    }

    /**
     * A null session removes the stored one; laraKey gives the same key for credentials that
     * differ only in surrounding spaces.
     */
    fun setLaraSession(creds: Credentials, session: String?) {
        val editor = sp.edit()
        val key = laraKey(creds)
        if (session == null) editor.remove(key) else editor.putString(key, session)
        editor.apply()
    }

    fun setLastUpdateCheck(time: Long) {
        sp.edit().putLong("lastUpdateCheck", time).apply()
    }

    /**
     * Writing updates the Compose holder immediately and persists the enum name; loadState reads
     * it back, with AUTO for unknown names.
     */
    var layoutMode: LayoutMode
        get() = layoutModeState.value
        set(value) {
            layoutModeState.value = value
            sp.edit().putString("layoutMode", value.name).apply()
        }

    /**
     * A null or empty PIN removes it, which also turns kids mode off through the kidsMode getter.
     * Any change relocks the session.
     */
    fun setPin(pin: String?) {
        val editor = sp.edit()
        if (!pin.isNullOrEmpty()) editor.putString("pinHash", hash(pin)) else editor.remove("pinHash")
        editor.apply()
        unlocked = false
        version++
    }

    fun snoozeUpdate(updateVersion: String?, until: Long) {
        sp.edit().putString("updateSnoozeVersion", updateVersion).putLong("updateSnoozeUntil", until).apply()
    }

    /**
     * add returns false when the id is already present, so the call removes it instead; the
     * callback gets whether it is now a favorite.
     */
    fun toggleFavorite(kind: String, id: String) {
        val favorites = favorites(kind).toMutableSet()
        val added = favorites.add(id)
        if (!added) favorites.remove(id)
        sp.edit().putStringSet(k("fav_$kind"), favorites).apply()
        version++
        onFavoriteChanged?.invoke(kind, id, added)
    }

    /**
     * Case-insensitive match against the enum names; null or unknown gives AUTO.
     */
    fun transportMode(s: String?): Transport.Mode =
        Transport.Mode.entries.firstOrNull { it.name.equals(s, ignoreCase = true) } ?: Transport.Mode.AUTO

    /**
     * Malformed JSON gives an empty list; entries lacking a count read as 1.
     */
    fun watchHistory(): ArrayList<WatchEvent> {
        val array = runCatching { JSONArray(sp.getString(k("history"), "[]")) }.getOrElse { JSONArray() }
        return (0 until array.length()).mapNotNullTo(ArrayList()) { index ->
            val obj = array.optJSONObject(index) ?: return@mapNotNullTo null
            WatchEvent(
                kind = obj.optString("kind"),
                id = obj.optString("id"),
                title = obj.optString("title"),
                image = obj.optString("image").ifEmpty { null },
                categoryId = obj.optString("cat").ifEmpty { null },
                season = obj.optInt("s", -1).takeIf { it >= 0 },
                episode = obj.optInt("e", -1).takeIf { it >= 0 },
                finished = obj.optBoolean("done"),
                count = obj.optInt("n", 1),
                time = obj.optLong("t"),
            )
        }
    }

    /**
     * Per-profile watchlist kept as a comma-joined id list.
     */
    fun watchlist(kind: String): ArrayList<String> = ids(k("wl_$kind"))

    /**
     * Keeps only the first 40 entries. org.json's put with a null value removes the key, so null
     * subtitle and image are left out, matching the has() checks in allProgress. Clearing
     * progressCache forces the next read to parse again.
     */
    fun writeProgress(progress: List<Progress>) {
        val array = JSONArray()
        for (entry in progress.take(40)) {
            val obj = JSONObject()
            obj.put("key", entry.playable.key)
            val playable = entry.playable
            obj.put("title", playable.title)
            obj.put("subtitle", playable.subtitle)
            obj.put("image", playable.image)
            obj.put("url", playable.url)
            obj.put("pos", entry.position)
            obj.put("dur", entry.duration)
            obj.put("upd", entry.updated)
            playable.seriesId?.let { obj.put("sid", it) }
            playable.season?.let { obj.put("s", it) }
            playable.episode?.let { obj.put("e", it) }
            playable.categoryId?.let { obj.put("cat", it) }
            array.put(obj)
        }
        sp.edit().putString(k("progress"), array.toString()).apply()
        progressCache = null
        version++
    }
}
