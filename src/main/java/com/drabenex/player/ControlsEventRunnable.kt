/*
 * Runs a deferred control event chosen by kind: 0 seeks the player activity by value, and any
 * other kind hands value to an analytics collector reached through target.
 */
package com.drabenex.player

import androidx.compose.ui.platform.WeakCache
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.analytics.`DefaultAnalyticsCollector$$ExternalSyntheticLambda1`
import androidx.media3.exoplayer.audio.AudioRendererEventListener

class ControlsEventRunnable(
  private val kind: Int,
  private val value: Long,
  private val target: Any,
) : Runnable {

  override fun run() {
        when (kind) {
            // For kind 0, target must be a PlayerActivity or the cast throws.
            0 -> (target as PlayerActivity).seekBy(value)
            else -> {
                // Reports event 1010 with the given time to the player's analytics collector
                val cache = target as WeakCache
                Util.SDK_INT
                // Any failed cast in this chain throws ClassCastException.
                val analyticsCollector =
                    ((cache.referenceQueue as AudioRendererEventListener) as ExoPlayerImpl.ComponentListener).`this$0`.analyticsCollector
                // The same event time is passed both to sendEvent and to the event's payload.
                val time = analyticsCollector.generateReadingMediaPeriodEventTime()
                analyticsCollector.sendEvent(time, 1010, `DefaultAnalyticsCollector$$ExternalSyntheticLambda1`(time, value))
            }
        }
    }}
