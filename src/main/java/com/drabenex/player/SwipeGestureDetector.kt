/*
 * Turns a fling into a player action only while no panel is open, and sets the shared flag when it
 * consumes the gesture. Vertical swipes zap during live play, and horizontal swipes either seek or
 * open a panel.
 */
package com.drabenex.player

import android.view.GestureDetector
import android.view.MotionEvent
import com.drabenex.player.PlayerActivityPanel as Panel
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/** Picks the action by the dominant axis of the swipe. */
internal class SwipeGestureDetector(
  private val activity: PlayerActivity,
  private val minDistance: Float,
  private val swiped: Ref.BooleanRef,
) : GestureDetector.SimpleOnGestureListener() {
  override fun onFling(down: MotionEvent?, up: MotionEvent, vx: Float, vy: Float): Boolean {
    val d = down ?: return false
    if (activity.panel != Panel.NONE) return false
    val dx = up.x - d.x
    val dy = up.y - d.y
    // Live means a channel is playing and no catch-up replay is active.
    val live = activity.current.channel != null && activity.replay == null
    when {
      abs(dy) > abs(dx) && abs(dy) > minDistance && live ->
        activity.zap(if (dy < 0) 1 else -1)
      // Horizontal swipes outside live play always seek 10 s, so the two branches below are
      // reached only while live.
      abs(dx) > abs(dy) && abs(dx) > minDistance && !live ->
        activity.seekBy(if (dx > 0) 10_000L else -10_000L)
      // A leftward swipe opens the options.
      abs(dx) > abs(dy) && abs(dx) > minDistance && dx < 0 -> {
        activity.playerView?.hideController()
        activity.showOptions = true
      }
      abs(dx) > abs(dy) && abs(dx) > minDistance && activity.queueChannels != null -> {
        // A rightward swipe opens the channel list, when there is one.
        activity.playerView?.hideController()
        activity.panel = Panel.CHANNELS
      }
      else -> return false
    }
    swiped.element = true
    return true
  }
}
