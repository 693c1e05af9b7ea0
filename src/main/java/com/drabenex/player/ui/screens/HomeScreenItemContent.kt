/*
 * Renders one card of a lazy home-screen rail for the element at a given index of items, with
 * classId fixed at construction to pick the card kind and click target. invoke takes the item
 * scope, index, composer and change flags as untyped arguments and casts them. It then works out
 * from the flags whether scope or index changed, and either skips the body or reads items[index]
 * and draws a card. Each branch opens an outer replace group around the card and an inner one
 * around a cached click handler, which is rebuilt only when nav or the item instance changes. The
 * suppressions let the code use the internal LazyItemScopeImpl and ComposerImpl types and make the
 * unchecked casts to a click function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import com.drabenex.player.Nav
import com.drabenex.player.PlayerActivityMixedAction
import com.drabenex.player.data.Library
import com.drabenex.player.ui.PosterCard
import com.drabenex.player.ui.WideCard
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * Item content for the home screen rails; [classId] selects which rail (and card kind) is rendered.
 */
class HomeScreenItemContent(val items: List<Any>, val nav: Nav, val classId: Int): Lambda<Any>(4), Function4<Any, Any, Any, Any, Any> {
    /**
     * Every argument is cast on entry, so the caller must pass a LazyItemScopeImpl, a Number
     * index, a ComposerImpl and a Number flag word; any other type throws ClassCastException
     * before anything is composed. The value returned is the Unit produced by the last composer
     * call of the branch taken.
     */
    override fun invoke(anyScope: Any, anyIndex: Any, anyComposer: Any, anyChanged: Any): Any {
        // classId never changes after construction, so one instance always renders the same rail
        // kind. Values 0 to 13 have their own branches; any other value, negative ones included,
        // falls to the else branch, which renders movies.
        when (classId) {
            // Branch 0 is the only one that reads items as Library.Progress entries and draws a
            // WideCard with a progress fraction; every other branch draws a PosterCard.
            0 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                // The index arrives boxed as a Number and is narrowed with toInt(), so it is the
                // caller's position in the rail as an Int.
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                // The bits under mask 6 carry what the caller already knows about scope. When they
                // are 0 that state is unknown, so composer.changed(scope) is asked and the answer
                // is recorded as 4 (differs) or 2 (same). For example, changed = 0 with an equal
                // scope gives changed0 = 2.
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                // Skip when neither scope nor index changed and the composer allows skipping
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                // The test passes only when bits 2, 16 and 128 are set and bit 1 is clear. For
                // example, changed = 128 with an equal scope and index gives 128 or 2 = 130, then
                // 130 or 16 = 146, so the body is skipped if composer.skipping is true. With
                // changed = 0 the same inputs give 18, so the body always runs.
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    // The card emitted on an earlier pass stays in place, and items is not read on
                    // this path.
                    composer.skipToGroupEnd()
                } else {
                    // Every element this rail can reach must be a Library.Progress, or this cast
                    // throws; an index outside items throws IndexOutOfBoundsException.
                    val progress: Library.Progress = this.items[index] as Library.Progress
                    // This outer group wraps both the handler lookup and the card and is closed by
                    // the last end(false) of the branch. Each branch uses its own key, so slots
                    // recorded here are matched only by this branch on later passes.
                    composer.startReplaceGroup(-955880253)
                    // playable supplies the title, subtitle and image; progress itself adds only
                    // the fraction and the handler input.
                    val playable: com.drabenex.player.data.Playable = progress.playable
                    val title: String = playable.title
                    // The inner group holds only the remembered click handler and is closed as
                    // soon as the handler is resolved, before any card content is emitted.
                    composer.startReplaceGroup(-1139210428)
                    val nav: Nav = this.nav
                    // changedInstance compares by identity, so a new but equal Nav or Progress
                    // object still triggers a rebuild. The Boolean or is not short-circuit, so
                    // both checks run on every pass and the slot sequence stays fixed.
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(progress)
                    // On the first composition of this slot rememberedValue yields Composer.Empty,
                    // so the handler is built once even when neither instance is reported as
                    // changed.
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        // The handler plays the progress entry's playable through nav, and is
                        // stored so that later passes reuse the same object while nav and
                        // progress stay identical.
                        remembered = PlayerActivityMixedAction(nav, 1, progress)
                        composer.updateRememberedValue(remembered)
                    }
                    // At runtime only the Function0 interface is checked by this cast; the Unit
                    // result type is erased.
                    val onClick = remembered as () -> Unit
                    // The inner group must close here, before WideCard, so that the card's own
                    // slots fall directly inside the outer group.
                    composer.end(false)
                    // fraction is nullable and passed through unchanged, so a Progress without a
                    // fraction reaches WideCard as null.
                    val fraction: Float? = progress.fraction
                    val image = playable.image
                    // WideCard receives title, subtitle, image, the cached handler and the
                    // fraction; the fifth argument is passed as null.
                    WideCard(title, playable.subtitle, image, onClick, null, fraction, composer, 0, 16)
                    // Closes the outer group from the start of the branch; the opens and ends in
                    // each branch must stay balanced or the composer's group structure is
                    // corrupted.
                    composer.end(false)
                }
            }
            
            // Movie rail. It reads items as Movie, draws a PosterCard and routes clicks through
            // OtherScreensContentRailsClick with the literal 1. The flag handling and skip test
            // match branch 0 exactly.
            1 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A non-Movie element at this index throws ClassCastException; the list handed
                    // to a movie rail must hold only Movie values.
                    val movie: com.drabenex.player.data.Movie = this.items[index] as com.drabenex.player.data.Movie
                    composer.startReplaceGroup(-1197449137)
                    val name: String = movie.name
                    composer.startReplaceGroup(-454268199)
                    val nav: Nav = this.nav
                    // An identity change of either nav or movie replaces the cached handler;
                    // otherwise the stored one is reused.
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(movie)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        // The literal passed last differs across the movie branches (1, 2, 3, 4,
                        // 0, 5, 6 in branch order), so each rail builds its handler with its own
                        // value.
                        remembered = OtherScreensContentRailsClick(nav, movie, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    // PosterCard shows the name, poster and rating with the cached handler; the
                    // fourth and sixth arguments are passed as null, and no progress fraction is
                    // given.
                    PosterCard(name, movie.poster, onClick, null, movie.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Series rail. It reads items as Series and uses HomeScreenSeriesClick with the
            // literal 1; Series supplies a cover where Movie supplies a poster.
            2 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A non-Series element at this index throws ClassCastException, so this rail's
                    // list must hold only Series values.
                    val series: com.drabenex.player.data.Series = this.items[index] as com.drabenex.player.data.Series
                    composer.startReplaceGroup(244457348)
                    val name: String = series.name
                    composer.startReplaceGroup(-1931775710)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(series)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        // Across the series branches the literal passed last runs 1, 2, 0, 3, 4,
                        // 5, 6 in branch order.
                        remembered = HomeScreenSeriesClick(nav, series, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    // Same PosterCard call shape as the movie branches, fed from series.name,
                    // series.cover and series.rating.
                    PosterCard(name, series.cover, onClick, null, series.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Second movie rail. It matches branch 1 except for its group keys and the literal 2
            // given to OtherScreensContentRailsClick.
            3 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val movie: com.drabenex.player.data.Movie = this.items[index] as com.drabenex.player.data.Movie
                    composer.startReplaceGroup(1839715665)
                    val name: String = movie.name
                    composer.startReplaceGroup(-494842473)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(movie)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        // The handler is rebuilt only when nav or movie is a different instance,
                        // or on this slot's first composition.
                        remembered = OtherScreensContentRailsClick(nav, movie, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, movie.poster, onClick, null, movie.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Second series rail; it matches branch 2 except for its group keys and the literal 2
            // given to HomeScreenSeriesClick.
            4 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val series: com.drabenex.player.data.Series = this.items[index] as com.drabenex.player.data.Series
                    composer.startReplaceGroup(1840111473)
                    val name: String = series.name
                    composer.startReplaceGroup(-494829736)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(series)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = HomeScreenSeriesClick(nav, series, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, series.cover, onClick, null, series.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Third movie rail, with the literal 3 for OtherScreensContentRailsClick.
            5 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                // As in every branch, skipping needs the caller to have set bit 128 and leaves
                // items unread.
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val movie: com.drabenex.player.data.Movie = this.items[index] as com.drabenex.player.data.Movie
                    composer.startReplaceGroup(1840589617)
                    val name: String = movie.name
                    composer.startReplaceGroup(-494814281)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(movie)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = OtherScreensContentRailsClick(nav, movie, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, movie.poster, onClick, null, movie.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Series rail that passes the literal 0 to HomeScreenSeriesClick, although it follows
            // branches that passed 1 and 2.
            6 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This rail's list must hold Series at every index it renders.
                    val series: com.drabenex.player.data.Series = this.items[index] as com.drabenex.player.data.Series
                    composer.startReplaceGroup(-955001744)
                    val name: String = series.name
                    composer.startReplaceGroup(-1139184007)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(series)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = HomeScreenSeriesClick(nav, series, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, series.cover, onClick, null, series.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Fourth movie rail, with the literal 4 for OtherScreensContentRailsClick.
            7 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val movie: com.drabenex.player.data.Movie = this.items[index] as com.drabenex.player.data.Movie
                    composer.startReplaceGroup(-394971053)
                    val name: String = movie.name
                    composer.startReplaceGroup(1926922837)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(movie)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = OtherScreensContentRailsClick(nav, movie, 4)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, movie.poster, onClick, null, movie.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Series rail with the literal 3 for HomeScreenSeriesClick.
            8 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val series: com.drabenex.player.data.Series = this.items[index] as com.drabenex.player.data.Series
                    composer.startReplaceGroup(-394771537)
                    val name: String = series.name
                    composer.startReplaceGroup(1926929303)
                    val nav: Nav = this.nav
                    // Identity checks on nav and series run in the same order as in every other
                    // branch, so the remembered slot follows both of them.
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(series)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = HomeScreenSeriesClick(nav, series, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, series.cover, onClick, null, series.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Movie rail that passes the literal 0 to OtherScreensContentRailsClick, unlike the
            // earlier movie branches, which passed 1 to 4.
            9 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val movie: com.drabenex.player.data.Movie = this.items[index] as com.drabenex.player.data.Movie
                    composer.startReplaceGroup(-363696398)
                    val name: String = movie.name
                    composer.startReplaceGroup(-1120109610)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(movie)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = OtherScreensContentRailsClick(nav, movie, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, movie.poster, onClick, null, movie.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Series rail with the literal 4 for HomeScreenSeriesClick.
            10 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val series: com.drabenex.player.data.Series = this.items[index] as com.drabenex.player.data.Series
                    composer.startReplaceGroup(-363379950)
                    val name: String = series.name
                    composer.startReplaceGroup(-1120099433)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(series)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = HomeScreenSeriesClick(nav, series, 4)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, series.cover, onClick, null, series.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Movie rail with the literal 5 for OtherScreensContentRailsClick.
            11 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A list holding anything other than Movie at this index throws here.
                    val movie: com.drabenex.player.data.Movie = this.items[index] as com.drabenex.player.data.Movie
                    composer.startReplaceGroup(-1025201870)
                    val name: String = movie.name
                    composer.startReplaceGroup(1213856150)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(movie)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = OtherScreensContentRailsClick(nav, movie, 5)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, movie.poster, onClick, null, movie.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Series rail with the literal 5 for HomeScreenSeriesClick.
            12 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val series: com.drabenex.player.data.Series = this.items[index] as com.drabenex.player.data.Series
                    composer.startReplaceGroup(-1024802094)
                    val name: String = series.name
                    composer.startReplaceGroup(1213869015)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(series)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = HomeScreenSeriesClick(nav, series, 5)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, series.cover, onClick, null, series.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            // Series rail with the literal 6. Branches 12 and 13 are both series, so the
            // alternation of movie and series branches does not hold past 11.
            13 -> {
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val series: com.drabenex.player.data.Series = this.items[index] as com.drabenex.player.data.Series
                    composer.startReplaceGroup(-2072950706)
                    val name: String = series.name
                    composer.startReplaceGroup(-1452341541)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(series)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        // The series handler is created from nav, the series and 6, and cached
                        // until either instance changes.
                        remembered = HomeScreenSeriesClick(nav, series, 6)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    PosterCard(name, series.cover, onClick, null, series.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
            
            else -> {
                // Fallback for any classId not matched above, including 14 and up and negative
                // values. It renders movies with the literal 6 for OtherScreensContentRailsClick.
                val scope: LazyItemScopeImpl = anyScope as LazyItemScopeImpl
                val index: Int = (anyIndex as Number).toInt()
                val composer: ComposerImpl = anyComposer as ComposerImpl
                val changed: Int = (anyChanged as Number).toInt()
                val changed0: Int = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                val dirty: Int = if ((changed and 0x30) == 0) changed0 or (if (composer.changed(index)) 32 else 16) else changed0
                return if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Even in the fallback, items must hold Movie values; a Series list paired
                    // with an unmatched classId throws ClassCastException here.
                    val movie: com.drabenex.player.data.Movie = this.items[index] as com.drabenex.player.data.Movie
                    composer.startReplaceGroup(-2073093554)
                    val name: String = movie.name
                    composer.startReplaceGroup(-1452346118)
                    val nav: Nav = this.nav
                    val invalid: Boolean = composer.changedInstance(nav) or composer.changedInstance(movie)
                    var remembered: Any? = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        // The fallback's handler is created only when nav or the movie instance
                        // changes, or when the slot is still empty.
                        remembered = OtherScreensContentRailsClick(nav, movie, 6)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.end(false)
                    // The PosterCard call is the same as in the other movie branches, so changing
                    // its arguments means changing all seven movie branches alike.
                    PosterCard(name, movie.poster, onClick, null, movie.rating, null, composer, 0, 40)
                    composer.end(false)
                }
            }
        }
    }
}
