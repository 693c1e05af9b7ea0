/*
 * Runs per-channel player actions: cycling the stream format, cycling the decoder, or toggling
 * favourite. Both cycles store the new choice, bump a tick the UI can observe, and reset retries,
 * open attempts and error text. They then set opening and call load last, so the reload starts
 * from a clean state.
 */
package com.drabenex.player

import com.drabenex.player.data.Channel
import com.drabenex.player.data.Library

class PlayerActivityChannelAction(
    val activity: PlayerActivity,
    val channel: Channel,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // Format cycles null, ts, m3u8, null; any other stored value also becomes null. For
            // example, ts becomes m3u8. A non-null choice is added to fallbackTried after
            // resetFallback.
            0 -> { val newSource = when (Library.formatFor(channel.id)) {
                null -> "ts"; "ts" -> "m3u8"; else -> null }; Library.setFormatFor(channel.id, newSource); activity.sourceTick = activity.sourceTick + 1; activity.resetFallback(); if (newSource != null) activity.fallbackTried.add(channel.id); activity.retries = 0; activity.openAttempts = 0; activity.opening = true; activity.errorText = null; activity.load(); return Unit }
            // Decoder cycles null, hw, sw, null. A null choice removes the dec_ key instead of
            // writing it, and the decauto_ key is always removed.
            1 -> { val newDecoder = when (Library.decoderFor(channel.id)) {
                null -> "hw"; "hw" -> "sw"; else -> null }
                val editor = Library.sp.edit()
                if (newDecoder == null) editor.remove(Library.k("dec_${channel.id}")) else editor.putString(Library.k("dec_${channel.id}"), newDecoder)
                editor.remove(Library.k("decauto_${channel.id}")); editor.apply(); activity.decoderTick = activity.decoderTick + 1; activity.retries = 0; activity.openAttempts = 0; activity.opening = true; activity.errorText = null; activity.load(); return Unit }
            else -> { activity.toggleFavorite(channel); return Unit }
        }
    }
}
