/*
 * Runs a caption's entrance in order: a short pause, the headline and then the meta line animating
 * to 1 one after the other, and then words revealed one every 70 ms through shownWords.
 */
package com.drabenex.player.ui

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun animateCaption(animate: Boolean, head: Animatable<Float, AnimationVector1D>, meta: Animatable<Float, AnimationVector1D>, words: List<String>, shownWords: MutableState<Int>) {
    // When animate is false nothing changes, so head, meta and shownWords keep whatever values the
    // caller gave them.
    if (animate) {
        delay(500L)
        head.animateTo(1.0f, tween(durationMillis = 700, easing = FastOutSlowInEasing))
        meta.animateTo(1.0f, tween(durationMillis = 500))
        delay(200L)
        // Counting resumes from the current value of shownWords, so a 10-word list starting at 0
        // takes about 700 ms, and the loop is skipped if the count already reaches the list size.
        while (shownWords.value < words.size) {
            delay(70L)
            shownWords.value++
        }
    }
}
