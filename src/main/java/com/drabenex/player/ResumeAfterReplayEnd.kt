/*
 * Picks what follows an ended catch-up programme: one from the channel's full guide that has
 * already started, or the live stream when none qualifies.
 */
package com.drabenex.player

import com.drabenex.player.data.Session

/**
 * The captured catch-up window ran out. When a newer programme has since started on the channel,
 * continue with that one; otherwise go back to the live stream.
 */
internal suspend fun PlayerActivity.resumeAfterReplayEnd(r: Replay) {
  val now = System.currentTimeMillis()
  val nextLia = Session.api?.let { a -> runCatching { a.fullEpg(r.channel) }.getOrNull() }?.firstOrNull {
    // A follower may start up to one minute before this entry ends, but only after its start and
    // before now.
    it.start >= r.entry.end - 60_000 && it.start > r.entry.start && it.start < now
  }
  if (nextLia != null) startReplay(r.channel, nextLia)
  else { replay = null; load() }
}
