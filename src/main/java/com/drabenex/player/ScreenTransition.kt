/*
 * The transition between shell screens and tabs.
 */
package com.drabenex.player

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import com.drabenex.player.data.Library

/**
 * reduceMotion is read each time a transition starts, so changing it affects the next tab switch.
 * Otherwise content enters with a 200 ms fade and a scale from 97%, and leaves with a 120 ms fade.
 */
fun screenTransition(): ContentTransform =
    if (Library.reduceMotion) {
        EnterTransition.None togetherWith ExitTransition.None
    } else {
        (fadeIn(tween(200)) + scaleIn(tween(200), initialScale = 0.97f)) togetherWith fadeOut(tween(120))
    }
