/*
 * Sends a chosen list of playables either into a pending Multi-View slot or into the full-screen
 * player. It does this by writing queue and replay state into Session and then starting an
 * activity. start is the single path, and play calls it with no replay entry or queue title.
 */
package com.drabenex.player

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.compose.runtime.staticCompositionLocalOf
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Movie
import com.drabenex.player.data.Playable
import com.drabenex.player.data.Session
import com.drabenex.player.data.STREAM_KEY
import com.drabenex.player.data.Series
import com.drabenex.player.data.XtreamApi
import com.drabenex.player.player.SharedPlayer

/**
 * Static local with no default: reading it outside the provider in Shell throws, so only content
 * under Shell may use it.
 */
val LocalNav = staticCompositionLocalOf<Nav> { error("No Nav provided") }

class Nav(
    val openMovie: (Movie) -> Unit,
    val openSeries: (Series) -> Unit,
    val goTab: (Tab) -> Unit,
    val logout: () -> Unit,
    val context: Context,
) {
    /**
     * Elapsed-realtime milliseconds of the last launch that was accepted. Rejected calls leave it
     * unchanged, and the debounce applies per Nav instance.
     */
    var lastStart = 0L

    suspend fun resumeLastPlayed(api: XtreamApi) = ResumeLastPlayedAction(this, api).run()

    suspend fun playPendingChannel(api: XtreamApi) = playPendingChannel(this, api)

    fun play(list: List<Playable>, i: Int = 0) = start(list, i, null, null)

    fun start(list: List<Playable>, i: Int, pendingReplay: EpgEntry?, queueTitle: String?) {
        if (list.isEmpty()) return
        // Ignore any launch within 1s of the last one, so a double tap can't open
        // the player twice.
        val now = SystemClock.elapsedRealtime()
        if (now - lastStart < 1_000) return
        lastStart = now
        // Multi-View picked a channel for one of its slots — assign it there and go
        // back to Multi-View instead of opening the player.
        val slot = Session.multiviewPick
        if (slot != null) {
            // The index is clamped, so i=5 on a 3-item list picks index 2 and a negative i picks
            // 0. With a replay entry and a channel, the catchup playable is used, falling back to
            // the channel when the api or catchup gives null.
            val picked = list[i.coerceIn(0, list.lastIndex)].let { ch ->
                if (pendingReplay != null && ch.channel != null) Session.api?.catchup(ch.channel, pendingReplay) ?: ch else ch
            }
            Session.multiviewPicked = picked
            Session.multiviewPickedSlot = slot
            // Clearing the pick means the next start goes to the player.
            Session.multiviewPick = null
            // Bring the existing MultiViewActivity forward.
            SharedPlayer.stop()
            context.startActivity(
                Intent(context, MultiViewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
            return
        }
        // On a Lara account, rewrite each URL's stream key to the one in the account's
        // live playback template. The replacement is a function, so "$" stays literal.
        val key = STREAM_KEY
        Session.queue = list.map { c ->
            val url = Session.api?.let {
                if (it.isLara) {
                    // A missing template or one without a key match leaves every URL unchanged.
                    val from = key.find(it.lara!!.config?.playback?.optString("live") ?: "")
                    if (from != null) key.replace(c.url) { from.value } else c.url
                } else c.url
            }
            // Items are copied only when their URL actually changed.
            if (url != null && url != c.url) c.copy(url = url) else c
        }.toMutableList()
        Session.queueIndex = i.coerceIn(0, list.lastIndex)
        Session.queueTitle = queueTitle
        Session.pendingReplay = pendingReplay

        // Hand off without relaunching playback when the shared player is already
        // tuned to the selected item's stream.
        val first = Session.queue[Session.queueIndex]
        // For a replay, the handoff check compares against the catchup URL. An item without a
        // channel has no URL here, so it never hands off.
        val firstUrl = when {
            pendingReplay == null -> first.url
            first.channel != null -> Session.api?.catchup(first.channel, pendingReplay)?.url
            else -> null
        }
        val handoff = firstUrl != null && SharedPlayer.url == firstUrl
        SharedPlayer.handoff = handoff
        // No animation on a handoff.
        val opts = if (handoff) {
            ActivityOptions.makeCustomAnimation(context, 0, 0)
        } else {
            ActivityOptions.makeCustomAnimation(context, R.anim.player_open, R.anim.hold)
        }
        context.startActivity(
            Intent(context, PlayerActivity::class.java),
            opts.toBundle(),
        )
    }
}
