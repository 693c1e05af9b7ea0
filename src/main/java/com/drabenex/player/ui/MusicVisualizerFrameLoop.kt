/*
 * Runs the per-frame update for the visualizer: on each frame of the coroutine's clock it builds a
 * VisualizerFrameLambda with the given lifecycle, lite flag, style state and frame state.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.monotonicFrameClock
import androidx.lifecycle.Lifecycle

import com.drabenex.player.ui.screens.VisualizerFrameLambda

import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

// Waits for every frame of the coroutine's frame clock and hands it to VisualizerFrameLambda;
// the flag is shared between all frames. Runs until the coroutine is cancelled.
@OptIn(ExperimentalComposeApi::class)
internal suspend fun musicVisualizerFrameLoop(
    lifecycle: Lifecycle,
    lite: Boolean,
    currentStyle: State<VisualStyle>,
    frame: MutableLongState,
) {
    // The ref is created once outside the loop, and every new VisualizerFrameLambda receives the same
    // instance.
    val didInvalidate = Ref.BooleanRef()
    while (true) {
        // monotonicFrameClock throws if the context has no frame clock, and withFrameNanos
        // suspends until the next frame, which is where cancellation ends the loop.
        coroutineContext.monotonicFrameClock
            .withFrameNanos(
                VisualizerFrameLambda(lifecycle, lite, didInvalidate, currentStyle, frame)
            )
    }
}
