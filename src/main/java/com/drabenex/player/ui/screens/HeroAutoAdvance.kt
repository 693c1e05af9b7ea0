/*
 * Coroutine that moves the hero slide index forward every eight seconds unless a hero control has
 * focus.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Movie
import kotlinx.coroutines.delay

internal suspend fun heroAutoAdvance(movies: List<Movie>, buttonsFocused: MutableState<Boolean>, dotsFocused: MutableState<Boolean>, index: MutableIntState) {
    // No automatic advance while the user is on the hero controls
    if (buttonsFocused.value || dotsFocused.value) {
        // Focus is checked only on entry; once past this check, the loop runs until the coroutine
        // is cancelled.
        return
    }
    delay(8000L)
    while (true) {
        // Wraps back to the first slide, so 5 movies at index 4 give 0; movies must not be empty,
        // or the modulo throws.
        index.intValue = (index.intValue + 1) % movies.size
        delay(8000L)
    }
}
