/*
 * Runs one of four click actions chosen by kind, with its arguments held in five untyped slots.
 * Kind 0 handles one keypad key by editing the shared pin and error states, or by handing off to
 * submitPin. Kinds 1 and 2 turn episodes into playable items through XtreamApi and start Nav at
 * the clicked episode. The last kind launches sendReport in a coroutine. The second constructor
 * puts episode, api and series in second, third and fifth, so the slots each branch casts must
 * match the constructor used.
 */
package com.drabenex.player.ui

import com.drabenex.player.Nav
import com.drabenex.player.data.Episode
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.TreeMap

class PinDialogExternalLambda1 : () -> Unit {
    val kind: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?

    constructor(first: Any?, second: MutableState<*>, third: MutableState<*>, fourth: Any?, fifth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    constructor(first: Any?, fourth: Any?, episode: Episode, api: XtreamApi, series: Series, kind: Int) {
        this.kind = kind
        this.first = first
        this.fourth = fourth
        this.second = episode
        this.third = api
        this.fifth = series
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                // Keypad key press: delete, submit or append a digit.
                val key = first as String
                val pin = second as MutableState<String>
                val error = third as MutableState<String?>
                // Deleting also clears the error, so the message goes away once the user edits the
                // PIN.
                if (key == "⌫") {
                    pin.value = pin.value.dropLast(1)
                    error.value = null
                } else if (key == "OK") {
                    submitPin(pin, error, fourth as String, fifth as (String) -> Unit)
                } else {
                    addPinDigit(pin, error, key[0])
                }
            }
            1 -> {
                // Here fourth holds the episode list and first the Nav, the reverse of kind 2.
                val episodes = fourth as List<Episode>
                val items = episodes.map { (third as XtreamApi).play(fifth as Series, it) }
                // indexOf gives -1 when the clicked episode is not in the list, and playback then
                // starts at index 0.
                val index = episodes.indexOf(second as Episode)
                (first as Nav).play(items, if (index < 0) 0 else index)
            }
            2 -> {
                // Episodes of all seasons, ordered by season key.
                val episodes = TreeMap(first as Map<Any, List<Episode>>).values.flatten()
                val items = episodes.map { (third as XtreamApi).play(fifth as Series, it) }
                val index = episodes.indexOf(second as Episode)
                (fourth as Nav).play(items, if (index < 0) 0 else index)
            }
            else -> {
                val sending = second as MutableState<Boolean>
                // sending is set to true before the launch, so presses during a running send do
                // nothing, and blank messages are ignored.
                if (!sending.value) {
                    val message = third as MutableState<String>
                    if (!message.value.isBlank()) {
                        sending.value = true
                        (first as CoroutineScope).launch {
                            sendReport(message, sending, fourth as Context, fifth as MutableState<*>)
                        }
                    }
                }
            }
        }
    }
}
