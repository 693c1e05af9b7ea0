/*
 * Stores values coming from UI callbacks into a single MutableState, with kind choosing how the
 * incoming object is cast and filtered. Most kinds copy a string, a filter or a pair, or the
 * hasFocus or isFocused flag of a FocusState. A few validate text first, one feeds the state into
 * FocusProperties, and kind 14 builds a PlayerView. Each caller must pass an object of the type
 * its kind casts to, or invoke throws ClassCastException.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusState
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.drabenex.player.player.BufferingIndicator
import com.drabenex.player.player.SharedPlayer
import com.drabenex.player.ui.screens.CatalogFilter

class ComponentsLambda39(
    val state: MutableState<Any?>,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? {
        return when (kind) {
            0 -> {
                state.value = (obj as FocusState).hasFocus
                Unit
            }
            1 -> {
                val text = obj as String
                // Longer input is ignored
                if (text.length <= 500) {
                    state.value = text
                }
                Unit
            }
            2 -> {
                val text = obj as String
                // Keeps at most the first four digits of the input
                val digits = StringBuilder()
                for (ch in text) {
                    if (Character.isDigit(ch)) {
                        digits.append(ch)
                    }
                }
                // Example: "12a34-56" collects 123456 and stores "1234".
                state.value = digits.toString().take(4)
                Unit
            }
            // This branch reads the state instead of writing it: the state must already hold a
            // Boolean, which decides whether the element can take focus.
            3 -> {
                (obj as FocusProperties).canFocus = state.value as Boolean
                Unit
            }
            4 -> {
                val focus = obj as FocusState
                // This only clears a true flag once neither the element nor any child holds focus.
                // It never sets the flag to true, so another branch or caller must.
                if (state.value as Boolean && !focus.isFocused && !focus.hasFocus) {
                    state.value = false
                }
                Unit
            }
            5 -> {
                state.value = (obj as FocusState).hasFocus
                Unit
            }
            6 -> {
                state.value = obj as String
                Unit
            }
            7 -> {
                state.value = obj as String
                Unit
            }
            8 -> {
                state.value = obj as CatalogFilter
                Unit
            }
            9 -> {
                state.value = (obj as FocusState).hasFocus
                Unit
            }
            10 -> {
                state.value = obj as String
                Unit
            }
            11 -> {
                state.value = obj as Pair<*, *>
                Unit
            }
            12 -> {
                state.value = (obj as FocusState).hasFocus
                Unit
            }
            13 -> {
                state.value = (obj as FocusState).hasFocus
                Unit
            }
            14 -> {
                val context = obj as Context
                // Creates the view for the given context with its own controls off and without
                // focus of its own, then binds it to the shared player for that context before
                // storing it in state.
                val view = PlayerView(context)
                view.useController = false
                view.isFocusable = false
                BufferingIndicator.bind(view, SharedPlayer.get(context))
                state.value = view
                // keepScreenOn is set once, from the player's state at creation. For example,
                // playWhenReady true in STATE_BUFFERING gives true, while STATE_ENDED or a null
                // player gives false.
                val player = view.player
                // Keep the screen on only while playback is running or buffering
                view.keepScreenOn =
                    player != null && player.playWhenReady &&
                        (player.playbackState == Player.STATE_READY || player.playbackState == Player.STATE_BUFFERING)
                // Unlike every other branch, this returns the view rather than Unit.
                view
            }
            15 -> {
                state.value = obj as String
                Unit
            }
            16 -> {
                // This branch accepts null, unlike the other string branches, whose casts throw on
                // null.
                state.value = obj as String?
                Unit
            }
            17 -> {
                state.value = (obj as FocusState).isFocused
                Unit
            }
            18 -> {
                state.value = obj as String
                Unit
            }
            19 -> {
                state.value = obj as String
                Unit
            }
            20 -> {
                state.value = obj as String
                Unit
            }
            else -> {
                // Every kind above 20 lands here and must pass a String.
                state.value = obj as String
                Unit
            }
        }
    }
}
