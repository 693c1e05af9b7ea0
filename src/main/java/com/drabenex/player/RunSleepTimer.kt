/*
 * Works out an end time, updates the minutes-left count until that time passes, then saves
 * progress, stops the shared player and closes the activity.
 */
package com.drabenex.player

import android.widget.Toast
import com.drabenex.player.data.Session
import com.drabenex.player.player.SharedPlayer
import kotlinx.coroutines.delay

/**
 * Sleep timer: counts down the minutes left and stops playback when time is up.
 * A choice of -1 means the end of the programme airing now.
 */
internal suspend fun PlayerActivity.runSleepTimer(choice: Int) {
  // For example, a choice of 30 gives now plus 1,800,000 ms.
  val endAt = if (choice != -1) System.currentTimeMillis() + choice * 60_000L else {
    val ch = current.channel
    val lia = Session.api?.let { a ->
      if (ch == null) null else runCatching { a.shortEpg(ch) }.getOrNull()
    }?.firstOrNull { it.isNow() }
    if (lia == null) {
      Toast.makeText(this, getString(R.string.px_sleep_no_epg), Toast.LENGTH_SHORT).show()
      return
    }
    lia.end
  }
  sleepChoice = choice
  while (true) {
    val left = endAt - System.currentTimeMillis()
    if (left <= 0) break
    // This rounds up, so 61,000 ms left shows as 2 minutes.
    sleepLeftMin = ((left + 59_999) / 60_000).toInt()
    // Wakes at least every 15 seconds, or exactly at the end when less time remains.
    delay(minOf(left, 15_000L))
  }
  sleepChoice = 0
  sleepLeftMin = null
  saveProgress()
  fromPreview = false
  SharedPlayer.stop()
  Toast.makeText(this, getString(R.string.px_sleep_stopped), Toast.LENGTH_LONG).show()
  finish()
}
