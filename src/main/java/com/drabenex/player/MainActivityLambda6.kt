/*
 * Handlers for one-argument UI events, where the constructor sets a label and four untyped slots
 * and invoke casts the slots back according to that label. Label 0 switches tabs. Label 1 opens a
 * program-search hit as live, replay or deferred playback. Label 2 and the fallback branch add
 * rows to a lazy list. Label 3 applies a chosen account kind to login drafts. Each branch's casts
 * only hold if the matching constructor or label was used, so a slot filled with the wrong type
 * fails with a ClassCastException on the first invoke.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.drabenex.player

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import com.drabenex.player.data.AccountKind
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.EpgHit
import com.drabenex.player.data.EpgProgram
import com.drabenex.player.data.LocalPlaylist
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.ProgramResultsItems
import com.drabenex.player.ui.screens.ChannelBrowserLambda1
import com.drabenex.player.ui.screens.HomeScreenItems4
import com.drabenex.player.ui.screens.HomeScreenItems8
import com.drabenex.player.ui.screens.LoginDraft
import com.drabenex.player.ui.screens.OnboardingItems
import com.drabenex.player.ui.screens.Recommendations
import com.drabenex.player.ui.screens.RecommendationItems
import com.drabenex.player.ui.screens.accountFormLocalId
import com.drabenex.player.ui.screens.setAccountFormLocalId
import kotlin.jvm.internal.Ref

class MainActivityLambda6 : (Any?) -> Unit {
    // Selects which of the shared lambda bodies runs.
    val label: Int
    /**
     * Meaning and type depend on label: for example, a cleared list for label 0, Nav for labels 1
     * and 2, and a LoginDraft for label 3.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(snapshotStateList: SnapshotStateList<*>, booleanRef: Ref.BooleanRef, snapshotStateList2: SnapshotStateList<*>, mutableState: MutableState<*>) {
        // For label 0, invoke reads first as a list to clear, second as the flag passed on, third
        // as tab history and fourth as the current-tab state.
        label = 0
        first = snapshotStateList
        second = booleanRef
        third = snapshotStateList2
        fourth = mutableState
    }

    /**
     * The slots are filled out of argument order: mutableState goes to fourth, loginDraft2 to
     * third and loginDraft3 to second, which is the layout that branch 3 of invoke reads.
     */
    constructor(loginDraft: LoginDraft, mutableState: MutableState<*>, loginDraft2: LoginDraft, loginDraft3: LoginDraft) {
        label = 3
        first = loginDraft
        fourth = mutableState
        third = loginDraft2
        second = loginDraft3
    }

    // The second argument lands in the third slot and the third argument in the second.
    constructor(first: Any?, third: Any?, second: Any?, fourth: Any?, label: Int) {
        // With the arguments (a, b, c, d, 1), first is a, third is b, second is c and fourth is d.
        // Callers must pass the values in that order.
        this.label = label
        this.first = first
        this.third = third
        this.second = second
        this.fourth = fourth
    }

    override fun invoke(arg: Any?) {
        when (label) {
            0 -> {
                val tab = arg as Tab
                (first as SnapshotStateList<*>).clear()
                shellSelectTab(fourth as MutableState<Tab>, third as SnapshotStateList<Tab>, tab, second as Ref.BooleanRef)
            }
            1 -> {
                val winner = arg as EpgHit
                val now = System.currentTimeMillis()
                val listRes = (fourth as State<List<EpgHit>>).value
                // Builds the playback queue from the channels of every current hit, without
                // duplicates. For hits on channels A, B, A the queue is [A, B].
                var qChannels: List<Channel> = listRes.map { it.channel }.distinct()
                val channelForProgram = winner.channel
                // When the result list is empty the winner's channel is still played, as a
                // one-item queue.
                if (qChannels.isEmpty()) {
                    qChannels = listOf(channelForProgram)
                }
                // A winner on B in [A, B] gives 1. A channel not in the queue falls back to index
                // 0 instead of -1.
                var idx = qChannels.indexOf(channelForProgram)
                if (idx < 0) {
                    idx = 0
                }
                val progLookup: EpgProgram = winner.program
                val nav = first as Nav
                val api = third as XtreamApi
                // Here the program is airing, because start <= now < end. The whole queue is
                // handed to play, starting at the winner's channel.
                if (progLookup.start <= now && progLookup.end > now) {
                    val playItems = qChannels.map { api.play(it) }
                    nav.play(playItems, idx)
                } else if (progLookup.end <= now) {
                    val epg: EpgEntry = winner.entry
                    if (channelForProgram.canReplay(epg, now)) {
                        val playItems2 = qChannels.map { api.play(it) }
                        nav.start(playItems2, idx, epg, null)
                    }
                } else {
                    (second as Function1<EpgHit, Any?>).invoke(winner)
                }
            }
            2 -> {
                // Two groups of items are appended to the same list: first the items of first,
                // then those of third. Both get the Nav from second, and only the second group
                // also gets the api.
                val content = arg as LazyListIntervalContent
                val keyOf = ChannelBrowserLambda1(11)
                val list = first as List<*>
                val size = list.size
                val key = ProgramResultsItems(keyOf, list, 13)
                val contentType = `RootMeasurePolicy$measure$4`(29, list)
                val nav = second as Nav
                val itemContent = HomeScreenItems4(list, nav, 0)
                content.items(size, key, contentType, ComposableLambdaImpl(-632812321, itemContent, true))
                val keyOf2 = ChannelBrowserLambda1(12)
                val list2 = third as List<*>
                val size2 = list2.size
                val key2 = ProgramResultsItems(keyOf2, list2, 14)
                val contentType2 = OnboardingItems(1, list2)
                val api = fourth as XtreamApi
                val itemContent2 = HomeScreenItems8(list2, nav, api, 0)
                content.items(size2, key2, contentType2, ComposableLambdaImpl(-632812321, itemContent2, true))
            }
            3 -> {
                val kind = arg as AccountKind
                val loginDraft = first as LoginDraft
                // The kind is set on the first draft, and the state in fourth is reset to null,
                // whatever the kind.
                loginDraft.kind = kind
                (fourth as MutableState<Any?>).value = null
                val loginDraft3 = third as LoginDraft
                loginDraft3.methodChosen = true
                // For any kind except M3U, a local-playlist id left in the second draft is blanked
                // to an empty string. Ids that are not local are kept.
                if (kind != AccountKind.M3U) {
                    val loginDraft2 = second as LoginDraft
                    if (LocalPlaylist.isLocal(accountFormLocalId(loginDraft2))) {
                        setAccountFormLocalId(loginDraft2, "")
                    }
                }
            }
            else -> {
                // Reached for any label other than 0 to 3. It appends one item for each
                // recommended channel, and each item gets the api, the Nav, the whole
                // Recommendations object and the nullable title.
                val content = arg as LazyListIntervalContent
                val recommendations = first as Recommendations
                val channels = recommendations.channels
                val keyOf = ChannelBrowserLambda1(27)
                val size = channels.size
                val key = ProgramResultsItems(keyOf, channels, 27)
                val contentType = OnboardingItems(15, channels)
                val nav = second as Nav
                val title = fourth as String?
                val api = third as XtreamApi
                val itemContent = RecommendationItems(channels, api, nav, recommendations, title)
                content.items(size, key, contentType, ComposableLambdaImpl(-632812321, itemContent, true))
            }
        }
    }
}
