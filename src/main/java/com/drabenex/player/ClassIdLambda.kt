/*
 * A single function object whose classId picks one of six behaviours: filling archive or
 * home-screen lazy lists, checking a PIN to clear it, toggling a setting or launching a reset,
 * jumping to a channel by number, and reacting to a picked EPG entry. The five untyped slots are
 * cast per branch, so callers must fill them in the order each branch expects, or invoke fails
 * with ClassCastException.
 */
package com.drabenex.player

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Library
import com.drabenex.player.data.ModelsKt
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.ui.PinStep
import com.drabenex.player.ui.ProgramResultsItemsDefault2
import com.drabenex.player.ui.ResetSettingsRun
import com.drabenex.player.ui.screens.ChannelBrowser
import com.drabenex.player.ui.screens.ChannelBrowserLambda1
import com.drabenex.player.ui.screens.HomeScreenItemsDefault4
import com.drabenex.player.ui.screens.LiveTvScreenKt
import com.drabenex.player.ui.screens.OnboardingLanguageItemsDefault4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared body for several captured lambdas; classId selects which one runs.
class ClassIdLambda : (Any?) -> Any? {
    /**
     * What first to fifth hold depends on classId; branch 4, for example, reads first as the
     * channel list and second as Nav.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val classId: Int

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Maps the typed arguments to the slots branch 5 reads: channel1 and entry are what a pick is
     * compared against, function is the matching-pick action and function1 the other one.
     */
    constructor(
        channel: Channel,
        channel1: Channel?,
        entry: EpgEntry,
        function: (Channel) -> Unit,
        function1: (Channel, EpgEntry) -> Unit
    ) {
        this.classId = 5
        first = channel1
        second = function
        third = entry
        fourth = channel
        fifth = function1
    }

    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val content = value as LazyListIntervalContent
                val list = first as List<*>
                val size = list.size
                val contentType = `RootMeasurePolicy$measure$4`(7, list)
                val channel = fourth as Channel
                val requester = fifth as FocusRequester
                val activity = second as PlayerActivity
                val entry = third as EpgEntry
                // No key factory is passed, so these items are identified by position.
                content.items(size, null, contentType, ComposableLambdaImpl(-1091073711, ArchivePanelItemsDefault3(list, list, activity, entry, channel, requester), true))
                return Unit
            }
            1 -> {
                // Returns the stored message on a wrong PIN and null on success, so a non-null
                // result is the error to show.
                val pin = value as String
                if (!Library.checkPin(pin)) {
                    // Wrong PIN: hand back the error message.
                    return first as String?
                }
                // A correct PIN clears the stored PIN, puts the PIN flow back to NONE, resets the
                // state in fourth and shows the message in second as a toast.
                Library.setPin(null)
                (third as MutableState<Any?>).value = PinStep.NONE
                (fourth as MutableState<Any?>).value = null
                com.drabenex.player.ui.parentalSettingsToast(fifth as Context, second as String)
                return null
            }
            2 -> {
                val checked = value as Boolean
                // With a PIN set, the toggle only writes the checked value into the state in first
                // and starts no reset.
                if (Library.getPinSet()) {
                    (first as MutableState<Any?>).value = checked
                    return Unit
                }
                val scope = second as CoroutineScope
                val busy = third as MutableState<Any?>
                // busy is set to true before launching and is handed to ResetSettingsRun1, so
                // further toggles while busy.value is true launch nothing.
                if (!(busy.value as Boolean)) {
                    busy.value = true
                    val context = fourth as Context
                    val state1 = fifth as MutableState<*>
                    scope.launch { ResetSettingsRun(checked, context, busy as MutableState<Boolean>, state1 as MutableState<Boolean>) }
                }
                return Unit
            }
            3 -> {
                val content = value as LazyListIntervalContent
                val list = first as List<*>
                val size = list.size
                val key = ProgramResultsItemsDefault2(ChannelBrowserLambda1(16), list, 18)
                val contentType = OnboardingLanguageItemsDefault4(5, list)
                val list1 = fourth as List<*>
                val query = fifth as String
                val api = second as XtreamApi
                val nav = third as Nav
                content.items(size, key, contentType, ComposableLambdaImpl(-632812321, HomeScreenItemsDefault4(list, api, nav, list1, query, 1), true))
                return Unit
            }
            4 -> {
                val number = value as Int
                val list = first as List<*>
                // A negative index is treated as not found and ignored; if number 5 sits at
                // position 2, playAt receives 2.
                val index = ModelsKt.indexOfNumber(number, list)
                if (index >= 0) {
                    LiveTvScreenKt.`LiveTvScreen$playAt`(second as Nav, list, third as XtreamApi, fourth as ChannelBrowser, fifth as MutableState<*>, index)
                }
                return Unit
            }
            else -> {
                // A pick whose channel id matches first and whose entry equals third calls the
                // one-argument action with channel; any other pick calls the two-argument action
                // with channel and entry.
                val entry = value as EpgEntry
                val channel = fourth as Channel
                val channel1 = first as Channel?
                if (channel.id == channel1?.id && entry == third as EpgEntry?) {
                    (second as (Channel) -> Unit).invoke(channel)
                } else {
                    (fifth as (Channel, EpgEntry) -> Unit).invoke(channel, entry)
                }
                return Unit
            }
        }
    }
}
