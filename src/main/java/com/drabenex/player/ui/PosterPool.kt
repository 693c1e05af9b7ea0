/*
 * Builds a shuffled list of poster tiles for the active account from its movie and series catalog,
 * and caches it per account. get checks the account and onboarding, picks an API instance and
 * returns the cached list while it is fresh. Otherwise it runs build on the default dispatcher
 * with a 25-second limit, then stores the result with the account id and a monotonic timestamp.
 * build filters the catalog and derives category and genre weights from watch history and
 * favorites. It then merges resume entries, scored picks and recent titles into one interleaved
 * list.
 */
package com.drabenex.player.ui

import android.os.SystemClock
import com.drabenex.player.data.Category
import com.drabenex.player.data.Library
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Series
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Pool de pôsteres da conta ativa: o catálogo sai inteiro, some o que está em
 * categoria adulta ou bloqueada e o conteúdo impróprio, e o que sobra é misturado
 * e embaralhado. Reusado se a mesma conta pedir de novo em menos de 30 min.
 * Falha ou tempo esgotado devolve lista vazia sem mexer no cache.
 */
object PosterPool {
    /**
     * 30 minutes is 1,800,000 ms. It is compared against elapsedRealtime, which wall-clock changes
     * do not affect.
     */
    private const val TTL_MS: Long = 30 * 60 * 1000L

    /**
     * Account id that owns items. It stays null until the first successful build, so the first
     * call always builds.
     */
    private var key: String? = null
    private var items: List<PosterItem> = emptyList()
    /**
     * elapsedRealtime at the moment items was stored.
     */
    private var at: Long = 0L

    /**
     * Returns null only when there is no active account or onboarding is unfinished. Otherwise it
     * always returns a pair, though the list may be empty.
     */
    suspend fun get(): Pair<XtreamApi, List<PosterItem>>? {
        val acc = Library.activeAccount() ?: return null
        if (!Library.getOnboardingDone()) return null
        val creds = acc.creds
        // Reaproveita a API da sessão quando ela é das mesmas credenciais.
        val api = Session.api?.takeIf { it.creds == creds }
            ?: XtreamApi(
                creds,
                Library.getLiveFormat(),
                Library.sp.getString(Library.k("serverTz"), null)
            )
        // A cache hit needs the same account id and an age under the TTL. The api in the pair may
        // be a new instance even on a hit.
        if (key == acc.id && SystemClock.elapsedRealtime() - at < TTL_MS) {
            return api to items
        }
        // A timeout yields null, and runCatching also turns any exception from build into null, so
        // both failures take the branch below.
        val fresh = withTimeoutOrNull(25_000L) {
            withContext(Dispatchers.Default) {
                runCatching { build(api) }.getOrNull()
            }
        }
        // An empty result is never cached, so the next call tries again, and the previous items
        // and key stay as they were.
        if (fresh == null) {
            return api to emptyList()
        }
        // The three cache fields are updated together, and only after a successful build.
        items = fresh
        key = acc.id
        at = SystemClock.elapsedRealtime()
        return api to items
    }

    /**
     * Monta a lista: até 4 títulos de continuar assistindo, depois os recomendados
     * (dois a dois) intercalados com os recentes.
     */
    private suspend fun build(api: XtreamApi): List<PosterItem> {
        // A failed category fetch propagates out of build, so no list is built without the
        // category filter.
        fun hidden(kind: String, categories: List<Category>): Set<String> =
            categories.filter { Library.isAdultName(it.name) }.mapTo(HashSet()) { it.id } + Library.lockedCategories(kind)

        // Carimbos em milissegundos viram segundos; "novo" = adicionado nos últimos 14 dias.
        fun isNew(now: Long, added: Long): Boolean {
            // The threshold tells milliseconds from seconds, so 1,000,000,000,000 becomes
            // 1,000,000,000, while a value in seconds passes unchanged.
            val addedSecs = if (added > 100_000_000_000L) added / 1000 else added
            if (addedSecs <= 0L) return false
            val age = now - addedSecs
            // The exclusive bound admits ages from 0 to 1,209,600 seconds (exactly 14 days). A
            // future timestamp gives a negative age and is not new.
            return age in 0L until 1_209_601L
        }

        // Seconds, to match addedSecs in isNew.
        val now = System.currentTimeMillis() / 1000
        val hiddenVod = hidden("vod", api.vodCategories())
        val hiddenSeries = hidden("series", api.seriesCategories())
        // Each fetch falls back to an empty list on its own, but if both fail the build fails.
        // Requiring a poster here, and a cover for series, is what lets the later poster!! and
        // cover!! calls succeed.
        val movieResult = runCatching { api.movies() }
        val seriesResult = runCatching { api.series() }
        movieResult.exceptionOrNull()?.let { e -> if (seriesResult.isFailure) throw e }
        val movies = movieResult.getOrDefault(emptyList())
            .filter { m -> m.poster != null && m.categoryIds.none { it in hiddenVod } && !unsafe(m.name, m.genre) }
        val series = seriesResult.getOrDefault(emptyList())
            .filter { s -> s.cover != null && s.categoryIds.none { it in hiddenSeries } && !unsafe(s.name, s.genre) }

        // List position becomes the rank below, so earlier entries weigh more.
        val watched = Library.watchHistory().filter { it.kind == "vod" || it.kind == "series" }
        // Same "kind:id" form as the third element of the scored triples, which keeps already
        // watched titles out of the picks.
        val watchedKeys = watched.mapTo(HashSet()) { "${it.kind}:${it.id}" }
        val catWeight = HashMap<String, Double>()
        val genreWeight = HashMap<String, Double>()
        val movieById = movies.associateBy { it.id }
        val seriesById = series.associateBy { it.id }

        // Splits on comma and slash, then trims and lowercases, so "Action / Drama" feeds both
        // "action" and "drama".
        fun addGenres(genre: String?, w: Double) {
            if (genre == null) return
            for (g in genre.split(',', '/')) {
                val key = g.trim().lowercase()
                if (key.isNotEmpty()) genreWeight[key] = (genreWeight[key] ?: 0.0) + w
            }
        }

        fun score(categoryIds: List<String>, genre: String?, rating: Double): Double {
            var catScore = 0.0
            for (cat in categoryIds) catScore += catWeight[cat] ?: 0.0
            var genreScore = 0.0
            if (genre != null) {
                for (g in genre.split(',', '/')) genreScore += genreWeight[g.trim().lowercase()] ?: 0.0
            }
            // With no affinity, the score is 0 whatever the rating. A new title with only the 1.5
            // bonus then fails the strict > 1.5 cut.
            if (catScore + genreScore <= 0.0) return 0.0
            // Nota baixa (0,1 a 5,49) tira o título; sem nota (0) passa.
            if (rating in 0.1..5.49) return 0.0
            // Example: rating 8, genreScore 2, catScore 3 gives 4 + 3 + 3 = 10. Genre affinity
            // counts 1.5 times as much as category affinity.
            return rating / 2 + (genreScore * 1.5 + catScore)
        }

        for ((rank, event) in watched.withIndex()) {
            // The count is capped at 5 and scaled from 1.0 down toward 0.5 by rank. With 4 events,
            // rank 2 and count 7, the weight is 5 × (1 − 2/5 × 0.5) = 4.0.
            val baseWeight = minOf(event.count, 5).toDouble() * (1.0 - (rank.toDouble() / (watched.size + 1.0)) * 0.5)
            event.categoryId?.let { catWeight[it] = (catWeight[it] ?: 0.0) + baseWeight }
            val genre = (if (event.kind == "vod") movieById[event.id]?.genre else seriesById[event.id]?.genre)
            addGenres(genre, baseWeight)
        }
        // Each favorite adds a flat 2.0 per category and genre. Ids missing from the filtered
        // catalog are skipped.
        for (id in Library.favorites("vod")) {
            val m = movieById[id] ?: continue
            for (cat in m.categoryIds) catWeight[cat] = (catWeight[cat] ?: 0.0) + 2.0
            addGenres(m.genre, 2.0)
        }
        for (id in Library.favorites("series")) {
            val s = seriesById[id] ?: continue
            for (cat in s.categoryIds) catWeight[cat] = (catWeight[cat] ?: 0.0) + 2.0
            addGenres(s.genre, 2.0)
        }

        // Entries are resolved against the filtered catalog, so hidden or posterless titles drop
        // out before the first 4 distinct ones are kept.
        val resumeItems = Library.continueWatching()
            .asSequence()
            .filter { it.movieId != null || it.seriesId != null }
            .mapNotNull { event ->
                if (event.movieId != null) {
                    val m = movieById[event.movieId] ?: return@mapNotNull null
                    PosterItem(
                        name = m.name,
                        poster = m.poster ?: return@mapNotNull null,
                        movieId = m.id,
                        isNew = false,
                        reason = Reason.CONTINUE
                    )
                } else {
                    val s = seriesById[event.seriesId] ?: return@mapNotNull null
                    PosterItem(
                        name = s.name,
                        poster = s.cover ?: return@mapNotNull null,
                        movieId = null,
                        seriesId = s.id,
                        isNew = false,
                        reason = Reason.CONTINUE
                    )
                }
            }
            .distinctBy { it.movieId ?: "s${it.seriesId}" }
            .take(4)
            .toList()
        // Series ids get an "s" prefix so that a series cannot clash with a movie that has the
        // same id.
        val resumed = resumeItems.mapTo(HashSet()) { it.movieId ?: "s${it.seriesId}" }

        // Recomendados: pontuação acima de 1,5 e ainda não vistos, no máximo 3 por categoria.
        val categoryStreakCap = 3
        // The key is each title's single, nullable categoryId, so all titles without a category
        // share one cap of 3.
        val categoryStreak = HashMap<String?, Int>()
        // Each triple holds the score with the newness bonus, the title, and its watched key.
        val scored: List<Triple<Double, Any, String>> = movies.map { m ->
            val bonus = if (isNew(now, m.added)) 1.5 else 0.0
            Triple(bonus + score(m.categoryIds, m.genre, m.rating), m, "vod:${m.id}")
        } + series.map { s ->
            val bonus = if (isNew(now, s.lastModified)) 1.5 else 0.0
            Triple(bonus + score(s.categoryIds, s.genre, s.rating), s, "series:${s.id}")
        }
        // Sorting comes before the cap, so each category keeps its 3 best. The top 40 are shuffled
        // and 24 kept, so the picks differ between builds.
        val topPicks = scored
            .filter { it.first > 1.5 && it.third !in watchedKeys }
            .sortedByDescending { it.first }
            .filter { (_, title, _) ->
                val cat = if (title is Movie) title.categoryId else (title as Series).categoryId
                // This filter updates categoryStreak as it goes, so it depends on the descending
                // order set just above.
                val c = categoryStreak[cat] ?: 0
                if (c >= categoryStreakCap) false else {
                    categoryStreak[cat] = c + 1
                    true
                }
            }
            .take(40)
            .toMutableList().also { it.shuffle() }
            .take(24)
            .map { (_, title, _) ->
                if (title is Movie) {
                    // poster!! holds because movies only contains titles with a poster.
                    PosterItem(
                        name = title.name,
                        poster = title.poster!!,
                        movieId = title.id,
                        isNew = isNew(now, title.added),
                        reason = Reason.FOR_YOU
                    )
                } else {
                    val s = title as Series
                    PosterItem(
                        name = s.name,
                        poster = s.cover!!,
                        movieId = null,
                        seriesId = s.id,
                        isNew = isNew(now, s.lastModified),
                        reason = Reason.FOR_YOU
                    )
                }
            }
        // Drops picks already shown as resume entries, then records the kept picks in resumed so
        // that the recent pools skip them too.
        val curatedItems = topPicks.filter { (it.movieId ?: "s${it.seriesId}") !in resumed }
            .also { curated -> resumed += curated.map { it.movieId ?: "s${it.seriesId}" } }

        // Takes the 40 largest raw added values before the resumed filter, so fewer than 40 may
        // remain.
        val moviePool = movies.asSequence()
            .sortedByDescending { it.added }
            .take(40)
            .map {
                PosterItem(
                    name = it.name,
                    poster = it.poster!!,
                    movieId = it.id,
                    isNew = isNew(now, it.added)
                )
            }
            .filter { (it.movieId ?: "") !in resumed }
            .toList()
        val seriesPool = series.asSequence()
            .sortedByDescending { it.lastModified }
            .take(30)
            .map {
                PosterItem(
                    name = it.name,
                    poster = it.cover!!,
                    movieId = null,
                    seriesId = it.id,
                    isNew = isNew(now, it.lastModified)
                )
            }
            .filter { "s${it.seriesId}" !in resumed }
            .toList()
        // Up to 70 recent titles shuffled together. All 70 can be used when there are no picks,
        // otherwise only 20.
        val recent = (moviePool + seriesPool)
            .toMutableList().also { it.shuffle() }
            .take(if (curatedItems.isEmpty()) 70 else 20)

        return ArrayList<PosterItem>().apply {
            addAll(resumeItems)
            val c = curatedItems.iterator()
            val r = recent.iterator()
            // Two picks, then one recent title, per round. With 5 picks and 2 recent the order is
            // P P R P P R P, and whichever side remains continues alone.
            while (c.hasNext() || r.hasNext()) {
                repeat(2) { if (c.hasNext()) add(c.next()) }
                if (r.hasNext()) add(r.next())
            }
        }
    }
}
