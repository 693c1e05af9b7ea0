/*
 * One callback type serves several unrelated UI actions, and classId picks which one runs. Each
 * branch casts the three untyped captured values f0 to f2 and the argument p1 to the types it
 * expects. Some branches react to focus, typed digits or a chosen account kind, while others fill
 * LazyList scopes with item blocks. If classId does not match the captured values, the casts throw
 * ClassCastException when the callback is invoked, not when it is built.
 */
package com.drabenex.player.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`

import com.drabenex.player.Nav
import com.drabenex.player.PlayerActivityLambda40
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Library
import com.drabenex.player.data.LocalPlaylist
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ComponentsFocusHighlight1
import com.drabenex.player.ui.PinGate
import com.drabenex.player.ui.ProgramResultsItems2

import kotlin.text.toIntOrNull

class GuideScreenLambda2(
    private val f0: Any?,
    private val f1: Any?,
    private val f2: Any?,
    private val classId: Int
) : Function1<Any?, Unit> {

    /**
     * Builds the classId 1 variant and reorders the arguments so the Function1 lands in f0, the
     * text state in f1 and the Function0 in f2.
     */
    constructor(state: MutableState<*>, function: Function0<*>, function1: Function1<*, *>) : this(function1, state, function, 1)

    override fun invoke(p1: Any?) {
        when (classId) {
            // Fires f0 with the captured Channel and EpgEntry only when focus arrives. Losing
            // focus does nothing.
            0 -> {
                val impl = p1 as FocusState
                if (impl.hasFocus) {
                    (f0 as Function1<Pair<Channel, EpgEntry>, Unit>).invoke(Pair(f1 as Channel, f2 as EpgEntry))
                }
            }
            1 -> {
                // Only text that parses as a whole Int does anything, and f2 runs before f0
                // receives the number. For example, "12" calls both with 12, while "" or "1a"
                // calls neither.
                val number = (f1 as MutableState<String>).value.toIntOrNull()
                if (number != null) {
                    (f2 as Function0<Unit>).invoke()
                    (f0 as Function1<Int, Unit>).invoke(number)
                }
            }
            2 -> {
                val id = p1 as String
                // Builds the navigation action once. It runs directly, or goes through
                // PinGate.require when Library.isLocked reports f0 with this id as locked.
                val internalGuard = PlayerActivityLambda40(id, f1 as String, f2 as MutableState<Nav>, 8)
                if (Library.isLocked(f0 as String, id)) {
                    PinGate.require(internalGuard)
                } else {
                    internalGuard.invoke()
                }
            }
            3 -> {
                val `$this$LazyRow` = p1 as LazyListScope
                // Only the map's keys become row items, in the map's iteration order. With a null
                // key, items are identified by their position.
                val list = (f0 as Map<*, *>).keys.toList()
                `$this$LazyRow`.items(count = list.size, key = null, contentType = `RootMeasurePolicy$measure$4`(17, list), itemContent = ComposableLambdaImpl(-632812321, HomeRailItems8(list, f1 as Int?, f2 as MutableState<Nav>, 2), true))
            }
            4 -> {
                val `$this$LazyRow` = p1 as LazyListScope
                // Emits the fixed "#all" item first, then f0's items, the "#sep" item, and then
                // f1's items. These literal keys must stay distinct from any keys f0 and f1 emit,
                // because LazyList rejects duplicate keys.
                `$this$LazyRow`.item(key = "#all", contentType = null, itemContent = ComposableLambdaImpl(-1616554167, ComponentsFocusHighlight1(2, f2 as ChannelBrowser), true))
                (f0 as Function1<LazyListScope, Unit>).invoke(`$this$LazyRow`)
                `$this$LazyRow`.item(key = "#sep", contentType = null, itemContent = `ComposableSingletons$GuideScreenKt`.lambda_1)
                (f1 as Function1<LazyListScope, Unit>).invoke(`$this$LazyRow`)
            }
            5 -> {
                val kind = p1 as AccountKind
                (f0 as LoginDraft).kind = kind
                (f1 as MutableState<Any?>).value = null
                // Stores the chosen kind and clears the state in f1. An M3U URL is left as it is,
                // and for other kinds only a local URL is emptied while remote URLs are kept.
                if (kind != AccountKind.M3U) {
                    val draft = f2 as LoginDraft
                    // a local playlist source only applies to M3U accounts
                    if (LocalPlaylist.isLocal(accountFormUrl(draft))) {
                        setAccountFormUrl(draft, "")
                    }
                }
            }
            6 -> {
                val `$this$Rail` = p1 as LazyListScope
                val list = f0 as List<*>
                val nav = f2 as Nav
                // Adds two blocks to the rail, f0's list and then f1's, both navigating through
                // the same Nav. The blocks use distinct helper ids for keys, content types and
                // content.
                `$this$Rail`.items(count = list.size, key = ProgramResultsItems2(ChannelBrowserLambda1(20), list, 20), contentType = LanguageStepItems4(8, list), itemContent = ComposableLambdaImpl(-632812321, HomeRailItems4(list, nav, 7), true))
                val list1 = f1 as List<*>
                `$this$Rail`.items(count = list1.size, key = ProgramResultsItems2(ChannelBrowserLambda1(21), list1, 21), contentType = LanguageStepItems4(9, list1), itemContent = ComposableLambdaImpl(-632812321, HomeRailItems4(list1, nav, 8), true))
            }
            7 -> {
                val `$this$Rail` = p1 as LazyListScope
                val nextEpisodes = (f0 as Recommendations).nextEpisodes
                // Lists the next episodes from the Recommendations in f0, drawing each one with
                // the Nav in f1 and the XtreamApi in f2.
                `$this$Rail`.items(count = nextEpisodes.size, key = ProgramResultsItems2(ChannelBrowserLambda1(26), nextEpisodes, 26), contentType = LanguageStepItems4(14, nextEpisodes), itemContent = ComposableLambdaImpl(-632812321, HomeRailItems8(nextEpisodes, f1 as Nav, f2 as XtreamApi, 1), true))
            }
            else -> {
                val `$this$Rail` = p1 as LazyListScope
                // The default branch lays out a ResolvedRail's channels, movies and series as
                // three blocks in that order. Only the channel items also receive the XtreamApi
                // and the rail itself.
                val rail = f0 as ResolvedRail
                val channels = rail.channels
                val nav = f2 as Nav
                `$this$Rail`.items(count = channels.size, key = RecommendationsItems2(SettingsScreenLambda11(1), channels, 0), contentType = LanguageStepItems4(19, channels), itemContent = ComposableLambdaImpl(-632812321, RecommendationsItems4(channels, f1 as XtreamApi, nav, rail), true))
                val movies = rail.movies
                `$this$Rail`.items(count = movies.size, key = RecommendationsItems2(SettingsScreenLambda11(2), movies, 2), contentType = LanguageStepItems4(20, movies), itemContent = ComposableLambdaImpl(-632812321, HomeRailItems4(movies, nav, 14), true))
                val series = rail.series
                `$this$Rail`.items(count = series.size, key = RecommendationsItems2(SettingsScreenLambda11(3), series, 1), contentType = LanguageStepItems4(18, series), itemContent = ComposableLambdaImpl(-632812321, HomeRailItems4(series, nav, 13), true))
            }
        }
    }
}
