/*
 * Links one numbered audio source to the shared VizEngine source collection and to AudioTap for as
 * long as the disposable effect stays active.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.drabenex.player.player.AudioTap

// Registers the source with the visualizer engine and points the AudioTap at it.
// On dispose the source is removed again; the tap falls back to the last remaining
// source, or is switched off when none is left.
internal class SourceEffect(
    private val source: Int,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        val key = source
        val value = key
        // The source is registered before the tap is pointed at it and switched on.
        VizEngine.sources.add(value)
        AudioTap.source = key
        AudioTap.active = true
        return object : DisposableEffectResult {
            override fun dispose() {
                VizEngine.sources.remove(key)
                // The emptiness check runs after the removal, so removing the only source turns
                // the tap off.
                if (VizEngine.sources.isEmpty()) {
                    AudioTap.active = false
                } else {
                    // last() takes the final element of VizEngine.sources, so the tap follows
                    // whichever remaining entry that collection holds last.
                    AudioTap.source = VizEngine.sources.last()
                }
            }
        }
    }
}
