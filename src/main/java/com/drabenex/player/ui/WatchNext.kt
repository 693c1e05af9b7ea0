package com.drabenex.player.ui

import android.app.UiModeManager
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.tvprovider.media.tv.PreviewChannelHelper
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram

import com.drabenex.player.data.CrashLog
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * "Play Next" / "Watch Next" row on the Android TV HOME SCREEN.
 *
 * Content lands in two PASSES:
 *   1. Local "continue watching" entries.
 *   2. The signed-in account's watchlist (movies, then series).
 * Rows the user removed from the launcher are remembered and not added again.
 */
object WatchNext {
    /**
     * SupervisorJob keeps a failed sync from cancelling the scope, so later syncLater calls can
     * still launch; the IO dispatcher suits the provider and preference I/O every sync performs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the latest pending or running sync so the next syncLater can cancel it; calls arriving
     * within 1.5 s of each other collapse into a single sync.
     */
    private var job: Job? = null
    /** Lets only one sync run at a time, so a sync past its delay finishes before the next starts. */
    private val mutex = Mutex()

    /** Debounced trigger: cancels a pending sync and starts a new one after 1.5 s. */
    fun syncLater(ctx: Context) {
        // Only meaningful on Android TV; phone/tablet make no provider calls.
        val app = ctx.applicationContext
        // The Watch Next provider calls used here need API 26, so older releases return before any
        // work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // Any one test is enough to count as TV: a television UI mode, the leanback feature, or no
        // touchscreen at all.
        val tv = (app.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
            Configuration.UI_MODE_TYPE_TELEVISION ||
            app.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            !app.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
        if (!tv) return
        // Cancelling drops a sync that is still waiting in its delay.
        job?.cancel()
        job = scope.launch {
            delay(1500)
            // Failures are logged and not rethrown, so one bad sync never surfaces to the caller.
            mutex.withLock {
                try { sync(app) } catch (e: Throwable) { CrashLog.log("Play Next", e) }
            }
        }
    }

    private suspend fun sync(context: Context) {
        // This private preferences file holds two string sets: "ids" (provider row IDs inserted
        // last time) and "removed" (internal provider keys the user dismissed).
        val prefs = context.getSharedPreferences("watch_next", Context.MODE_PRIVATE)
        val helper = PreviewChannelHelper(context)

        // IDs of rows the user removed, and the row IDs inserted by the previous sync.
        val removed = prefs.getStringSet("removed", emptySet())!!.toMutableSet()
        val currentRows = prefs.getStringSet("ids", emptySet())!!
        // Entries that don't parse as numbers are skipped.
        val rowIds = currentRows.mapNotNull { it.toLongOrNull() }

        // A previous row that is no longer browsable was removed by the user; remember it.
        // All previous rows are then deleted and inserted again below.
        for (id in rowIds) {
            // A failed lookup is treated like a missing row: nothing is added to removed, but the
            // delete below still runs.
            val prog = runCatching { helper.getWatchNextProgram(id) }.getOrNull()
            if (prog != null && !prog.isBrowsable) {
                prog.internalProviderId?.let { removed += it }
            }
            try {
                // Deleting every old row and inserting anew means each sync rebuilds the row from
                // scratch; delete errors are ignored.
                context.contentResolver.delete(
                    ContentUris.withAppendedId(TvContractCompat.WatchNextPrograms.CONTENT_URI, id),
                    null, null,
                )
            } catch (_: Throwable) { /* ignore */ }
        }

        // Collects both passes in order, so continue-watching rows precede watchlist rows.
        val programs = mutableListOf<WatchNextProgram>()

        // PASS 1 — local resume points.
        Library.continueWatching()
            .filter { it.playable.resumable && it.duration > 0 }
            .take(10)
            .forEach { cw ->
                val p = cw.playable
                val key = "c:${p.key}"   // namespaced so watchlist rows can't collide
                if (key !in removed) {
                    programs += WatchNextProgram.Builder().run {
                        // A non-null seriesId marks an episode; anything else is shown as a movie.
                        setType(if (p.seriesId != null) TvContractCompat.PreviewProgramColumns.TYPE_TV_EPISODE
                                else TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
                        setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                        setLastEngagementTimeUtcMillis(cw.updated)
                        // Position and duration are Long, but the builder takes Int, so larger
                        // values are clamped, e.g. 3,000,000,000 ms becomes 2,147,483,647.
                        setLastPlaybackPositionMillis(cw.position.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
                        setDurationMillis(cw.duration.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
                        setTitle(p.title)
                        p.subtitle?.let { setEpisodeTitle(it) }
                        p.image?.let { setPosterArtUri(Uri.parse(it)) }
                        setPosterArtAspectRatio(TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_16_9)
                        // The key is URL-encoded so characters such as & or = cannot break the
                        // query.
                        setIntentUri(Uri.parse("laratv://play?key=${Uri.encode(p.key)}"))
                        // This namespaced key is what lands in removed once the user dismisses the
                        // row, matching the check on the next sync.
                        setInternalProviderId(key)
                        build()
                    }
                }
            }

        // PASS 2 — watchlist entries, when signed in. Watchlist order is kept; each later entry
        // gets an engagement time one second older.
        val api = Session.api
        // With no session, pass 2 is skipped and only continue-watching rows appear.
        if (api != null) {
            val now = System.currentTimeMillis()
            // When the watchlist has IDs, the full movie catalog is fetched and indexed by id; IDs
            // missing from the catalog are dropped, and a failed fetch gives an empty list, the
            // same as an empty watchlist.
            val movies = Library.watchlist("vod").takeIf { it.isNotEmpty() }?.let { ids ->
                runCatching { api.movies() }.getOrNull()?.let { all ->
                    val byId = all.associateBy { it.id }
                    ids.mapNotNull { byId[it] }
                }
            } ?: emptyList()
            val series = Library.watchlist("series").takeIf { it.isNotEmpty() }?.let { ids ->
                runCatching { api.series() }.getOrNull()?.let { all ->
                    val byId = all.associateBy { it.id }
                    ids.mapNotNull { byId[it] }
                }
            } ?: emptyList()

            // Movies come before series, and the limit of ten covers both, so ten watchlisted
            // movies leave no room for series.
            val items = movies.map { Triple("movie", it.id, it.name to it.poster) } +
                series.map { Triple("series", it.id, it.name to it.cover) }
            // Entries in removed still use up one of the ten slots and an index, so the engagement
            // times can have gaps.
            items.take(10).forEachIndexed { i, (kind, id, titleAndImage) ->
                val key = "w:$kind:$id"
                if (key !in removed) {
                    programs += WatchNextProgram.Builder().run {
                        setType(if (kind == "series") TvContractCompat.PreviewProgramColumns.TYPE_TV_SERIES
                                else TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
                        setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_WATCHLIST)
                        // For example, index 0 gets now and index 3 gets now minus 3000 ms,
                        // keeping watchlist order in the launcher.
                        setLastEngagementTimeUtcMillis(now - i * 1000L)
                        setTitle(titleAndImage.first)
                        titleAndImage.second?.let { setPosterArtUri(Uri.parse(it)) }
                        // Watchlist art is portrait 2:3, unlike the 16:9 frames of pass 1.
                        setPosterArtAspectRatio(TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_2_3)
                        setIntentUri(Uri.parse("laratv://$kind?id=${Uri.encode(id)}"))
                        setInternalProviderId(key)
                        build()
                    }
                }
            }
        }

        // Only successfully inserted row IDs are recorded, so the next sync deletes exactly these
        // rows.
        val inserted = mutableListOf<String>()
        for (program in programs) {
            // A null insert URI throws on !! and becomes null via runCatching; a SecurityException
            // yields -1; both are filtered out below.
            val rowId = runCatching {
                try {
                    ContentUris.parseId(
                        context.contentResolver.insert(
                            TvContractCompat.WatchNextPrograms.CONTENT_URI, program.toContentValues(),
                        )!!
                    )
                } catch (e: SecurityException) {
                    Log.e("PreviewChannelHelper", "Your app's ability to insert data into the TvProvider may have been revoked.", e)
                    -1L
                }
            }.getOrNull()
            rowId?.takeIf { it > 0 }?.let { inserted += it.toString() }
        }
        // Replaces the previous ID set outright rather than merging.
        val editor = prefs.edit().putStringSet("ids", inserted.toSet())

        // Keep only the last 200 removed IDs so the set cannot grow without bound.
        val newRemoved = removed.toList().takeLast(200)
        // Both sets are written through one editor; apply commits asynchronously.
        editor.putStringSet("removed", newRemoved.toSet()).apply()
    }
}
