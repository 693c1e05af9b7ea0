/*
 * Types shared with the system transport controls. NowPlaying describes what the media session
 * shows for the current item; ChannelPlayer reads it to fill metadata, filter commands and, for a
 * live programme with known times, draw a bounded seek bar.
 */
package com.drabenex.player.player

object PlayerControls {

    /**
     * The item shown to the transport controls.
     *
     * @property title Channel or item name.
     * @property subtitle Current programme or episode line, if any.
     * @property artwork Logo or poster URL; only http(s) addresses are used.
     * @property live True for a live channel, where seeking inside the stream is not offered.
     * @property programStart Start of the current programme in epoch ms; 0 when unknown.
     * @property programEnd End of the current programme in epoch ms; 0 when unknown.
     * @property canPrevious Whether a previous item or channel exists.
     * @property canNext Whether a next item or channel exists.
     */
    data class NowPlaying(
        val title: String,
        val subtitle: String? = null,
        val artwork: String? = null,
        val live: Boolean = false,
        val programStart: Long = 0L,
        val programEnd: Long = 0L,
        val canPrevious: Boolean = false,
        val canNext: Boolean = false,
    )
}
